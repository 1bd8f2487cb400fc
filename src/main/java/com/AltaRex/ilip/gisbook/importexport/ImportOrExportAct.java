/*
 * Handles import and export requests for point, stake-point and line data by reading the "act"
 * request parameter and passing the other request values to the matching manager, which returns a
 * JSON string or a file. Every branch but "download" prints its result through the response writer
 * obtained before the branch is chosen, while "download" streams the file's bytes through the
 * response output stream instead. Any exception is printed and answered with an empty body, and
 * the writer is closed in the finally block.
 */
package com.AltaRex.ilip.gisbook.importexport;

import com.AltaRex.framework.entity.ExportFile;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 数据导入导出处理类
 */
public class ImportOrExportAct  extends BaseAction implements ParameterKeys.PK_IO {

    @Override
    protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        // A servlet response hands out either a writer or an output stream, not both, so no writer
        // is taken for a download, whose bytes go through the stream.
        PrintWriter out = "download".equals(req.getParameter("act")) ? null : resp.getWriter();
        String jsonStr = "";
        try{
            // This manager is used only by the download and file-list branches; the other branches
            // build their own manager objects.
            ImportOrExportManage ioMgr = new ImportOrExportManageImpl();
            String act = req.getParameter("act");
            //导出点数据
            if("export".equals(act)){
                String val = req.getParameter("haveTitle"); //生成的点文件是否带有标题行
                boolean haveTitle;
                if(RequestParamUtil.valueToBoolean(val)) { // the client sends "true" or "false"
                    haveTitle = true;
                }else{
                    haveTitle = false;
                }
                String split = req.getParameter("split"); //列分隔符
                String columns = req.getParameter("columns"); //导出列
                String fileType = req.getParameter("fileType");
                String fileName = req.getParameter("fileName");
                int dataSource = RequestParamUtil.valueToInt(req.getParameter("dataSource")); //数据来源

                // Only the values 1 and 2 pick a reader; any other value, such as 3
                // (SOURCE_LINE_STORE), leaves jsonStr as the empty string, and that empty string
                // is what gets printed.
                if(dataSource == ImportOrExportManage.SOURCE_POINT_STORE) { //从通用点表中读取数据
                    jsonStr = new PointIOManageImpl().exportData(columns, split, haveTitle, fileName, fileType);
                }else if(dataSource == ImportOrExportManage.SOURCE_STAKE_POINT_STORE){ //从桩点表中读取数据
                    jsonStr = new StakePointIOManageImpl().exportData(columns, split, haveTitle, fileName, fileType);
                }
                out.print(jsonStr);
            }else if("import".equals(act)){ //点数据导入
                String split = req.getParameter("split"); //列分隔符
                String columns = req.getParameter("columns"); //导入列
                String content = req.getParameter("content"); //点数据内容
                int targetSource = RequestParamUtil.valueToInt(req.getParameter("targetSource")); //导入点数据的数据存储表
                // Same mapping as for export: a target other than 1 or 2 imports nothing and
                // prints an empty string.
                if(targetSource == ImportOrExportManage.SOURCE_POINT_STORE){ //将点数据导入通用点表中
                    jsonStr = new PointIOManageImpl().importData(split, columns, content);
                }else if(targetSource == ImportOrExportManage.SOURCE_STAKE_POINT_STORE){ //将点数据导入桩点表中
                    jsonStr = new StakePointIOManageImpl().importData(split, columns, content);
                }
                out.print(jsonStr);
            }else if("download".equals(act)){
                //根据接口中的文件名称进行下载
                String fileName = req.getParameter("filename");
                String taskCode = req.getParameter("code");
                // The file name sent by the client is used both to look up the task's file and as
                // the attachment name in the header below.
                File targetFle = ioMgr.download(taskCode, fileName);
                //设置下载响应头
                resp.addHeader("Content-Disposition", "attachment;filename=" + new String(fileName.getBytes(), "UTF-8"));
                // The length comes from the file on disk, so it matches the number of bytes that
                // downloadFile writes.
                resp.addHeader("Content-Length", "" + targetFle.length());
                resp.setContentType("text/plain");
                downloadFile(targetFle, resp.getOutputStream());
            }else if("exportFileList".equals(act)){
                //根据任务id获取该任务的导出文件列表 将列表返回给界面
                int taskId = Integer.parseInt(req.getParameter("id"));
                // A missing or non-numeric id makes the parse above throw, and the catch then
                // answers with an empty body rather than a list.
                List<ExportFile> exportFileList = ioMgr.getTaskExportFileList(taskId);
                jsonStr = SysConstant.toJsonStr(exportFileList);
                out.print(jsonStr);
                out.flush();
            }else if("exportLine".equals(act)){
                String fileType = req.getParameter("fileType");
                String fileName = req.getParameter("fileName");
                String split = req.getParameter("split");

                String content = new LineIOManageImpl().exportData(fileName, fileType, split);
                out.print(content);
            }else if("importLine".equals(act)){
                String content = req.getParameter("content");
                jsonStr = new LineIOManageImpl().importData(content);
                out.print(jsonStr);
            }else if("exportPointStakeResult".equals(act)){ //导出放样点测量结果
                // Unlike the earlier branches, this one reads its settings from one JSON object
                // built from the request instead of from separate request parameters.
                JSONObject paramsObj = getDefaultParameter(req, JSONObject.class);
                String fileName = paramsObj.getString("fileName"); //文件名称
                JSONArray fileType = paramsObj.getJSONArray("fileType"); //文件类型
                List<Integer> fileFormatList = JSON.toJavaObject(fileType, List.class);

                // fastjson's getIntValue yields 0 when the key is absent, so a missing
                // contentFormat is passed on as 0.
                int contentFormat = paramsObj.getIntValue("contentFormat"); //导出文件内容格式
                PointStakeResultExportManage psreMgr = new PointStakeResultExportManageImpl();
                String appName = paramsObj.getString("app_name"); //名称等信息
                String appVersion = paramsObj.getString("app_version");

                jsonStr = psreMgr.exportData(fileName, fileFormatList, contentFormat, appName, appVersion);
                out.print(jsonStr);
            }else if("exportLineStakeResult".equals(act)){ //导出线元素放样计算结果
                // Same parameter layout as the point stake result export above, handed to the line
                // stake result manager instead.
                JSONObject paramsObj = getDefaultParameter(req, JSONObject.class);
                String fileName = paramsObj.getString("fileName"); //文件名称
                JSONArray fileType = paramsObj.getJSONArray("fileType"); //文件类型
                List<Integer> fileFormatList = JSON.toJavaObject(fileType, List.class);

                int contentFormat = paramsObj.getIntValue("contentFormat"); //导出文件内容格式
                LineStakeResultExportManage lsreMgr = new LineStakeResultExportManageImpl();
                String appName = paramsObj.getString("app_name"); //名称等信息
                String appVersion = paramsObj.getString("app_version");

                jsonStr = lsreMgr.exportData(fileName, fileFormatList, contentFormat, appName, appVersion);
                out.print(jsonStr);
            }else if("exportDxf".equals(act)){ //导出DXF文件 包括点与线
                String fileName = req.getParameter("fileName");
                // Each flag decides whether that kind of element is written into the DXF file.
                boolean exportPoint = RequestParamUtil.valueToBoolean(req.getParameter("exportPoint"));
                boolean exportLine = RequestParamUtil.valueToBoolean(req.getParameter("exportLine"));
                jsonStr = new IODXF().exportFile(exportPoint, exportLine, fileName);
                out.print(jsonStr);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Clients therefore see an empty body on any failure; for a download no writer exists,
            // so nothing is printed.
            if(out != null) out.print("");
        }finally{
            // Closing here runs after success and after failure alike, for every branch except the
            // download.
            if(out != null) out.close();
        }
        // The response body has already been written directly above, and null is returned as the
        // result string.
        return null;
    }

    /**
     * Copies the file to the stream in chunks of up to 1024 bytes; read returns -1 at end of file,
     * and only len bytes of each chunk are written, so a 2500-byte file goes out as 1024, 1024 and
     * 452 bytes.
     */
    private void downloadFile(File f, OutputStream os) throws IOException{
        FileInputStream fis = new FileInputStream(f);
        byte[] buffer = new byte[1024];
        int len = 0;
        while((len=fis.read(buffer))!=-1){
            os.write(buffer, 0, len);
        }
        // Flushing pushes the last chunk to the client before the method returns.
        os.flush();
    }

}
