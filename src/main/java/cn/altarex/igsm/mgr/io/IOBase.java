/*
 * Base for the import and export managers. On the export side, a subclass sends a request and
 * passes the reply to dispatchExportCallback. That method reads "code" and, on 1, copies each path
 * listed in "exportURL" from an export source into the local directory. The source is a local app
 * location or a remote prefix, chosen by SysConstant.Requset.isLocalRequest. Each copied file is
 * then handed to the media scanner. On the import side, getFileContent reads the file into a
 * "content" parameter and dispathImportCallback maps the reply code to ImportCallback methods.
 * Both dispatchers finish with onCode whenever a reply was parsed.
 */
package cn.altarex.igsm.mgr.io;

import android.media.MediaScannerConnection;

import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SysConstant;
import cn.altarex.igsm.util.TextUtil;

import com.AltaRex.ilip.gisbook.importexport.IOConstant;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * 导入导出类
 *
 */
public abstract class IOBase implements IOConstant{

    /**
     * 写出导出数据到指定本地导出文件
     * @param fullPath 导出文件全路径(可选:/mnt/sdcard/igsm/export/xxx.txt)
     * @param content 导出内容
     * @throws Exception
     */
    protected void writeExportDataToLocal(String fullPath, String content) throws Exception {
        //创建导出文件
        File exportFile = new File(fullPath);
        //创建导出文件夹
        createExportDir(exportFile);
        //创建文件
        exportFile.createNewFile();

        // FileWriter replaces any existing contents. The close in finally runs even if write
        // throws.
        FileWriter fw = new FileWriter(exportFile);
        try{
            fw.write(content);
            fw.flush();
        }finally{
            fw.close();
        }
    }

    /**
     * 批量写出导出文件(如导出点附带的照片)
     * @param sourceURLArr  导出结果的URL路径集合(如["/123/export/a.jpg","/123/export/b.jpg"])
     * @param targetDirectory   写入的本地文件夹(如:"/mnt/sdcard/igsm/export/")
     * @throws Exception
     */
    protected void writeExportFileToLocal(JSONArray sourceURLArr, String targetDirectory) throws Exception {
        // A missing or empty URL list copies nothing and returns normally, so the caller still
        // reports success.
        if(sourceURLArr == null || sourceURLArr.size() == 0){
            return;
        }
        int len = sourceURLArr.size();

        File targetDir = new File(targetDirectory);

        // Each entry is resolved against the export prefix and copied in order; the first
        // exception stops the remaining copies and propagates.
        for(int i = 0;i < len;i ++){
            String subURI = sourceURLArr.getString(i);
            File exportSourceFile = getExportServerFile(subURI);

            writeExportFileToLocal(exportSourceFile, targetDir);
        }
    }

    /**
     * 写出导出文件
     * @param sourceFile    导出的结果文件(位于服务端)
     * @param targetDir     写入的本地文件夹
     * @throws Exception
     */
    protected void writeExportFileToLocal(File sourceFile, File targetDir) throws Exception {
        if(!targetDir.exists()){
            targetDir.mkdirs();
        }

        // The copy keeps the source file name, so a file of the same name already in targetDir is
        // overwritten.
        File targetFile = new File(targetDir, sourceFile.getName());

        // The input is opened before the try, so a failed open leaves nothing to close; fos stays
        // null if its own open fails, hence the check.
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = null;
        // Copies in 1024-byte chunks: a 2500-byte file is written as 1024, 1024 and 452 bytes,
        // then read returns -1.
        byte[] buffer = new byte[1024];
        int len;
        try{
            fos = new FileOutputStream(targetFile);
            while((len = fis.read(buffer)) != -1){
                fos.write(buffer, 0, len);
            }
        }finally{
            fis.close();
            if(fos != null){
                fos.close();
            }
        }
        // The scan runs only after both streams are closed, so the scanner sees the finished file.
        MediaScannerConnection.scanFile(SMApplication.getInstance(),
                new String[]{targetFile.getPath()}, null, null);
    }


    /**
     * 获取导出的服务端路径,location下为*.PRJ,http:IP:端口下/subURI下为地址
     * @param subURI
     * @return
     * @throws Exception
     */
    private File getExportServerFile(String subURI) throws URISyntaxException {
        // subURI is resolved as a child path of the prefix returned below.
        return new File(getExportFileURIPrefix(), subURI);
    }

    /**
     * 导出文件URI开头
     * @return
     * @throws Exception
     */
    private File getExportFileURIPrefix() throws URISyntaxException {
        return SysConstant.Requset.isLocalRequest() ?
                TemporaryCache.APP_IGSM_LOCATION : new File(new URI("http://", "export-server.example:9105", "/", ""));
    }

    /**
     * 创建导出文件夹[若不存在则创建]
     * @param file
     */
    private void createExportDir(File file){
        // Parent folders are created only when the file itself does not exist yet.
        if(!file.exists()){
            File dir = file.getParentFile();
            dir.mkdirs();
        }
    }
    
    /**
     * 获取导入文件内容
     * @param importFile
     * @return
     */
    protected String getFileContent(File importFile) throws Exception{
        StringBuffer contentBuff = new StringBuffer();
        BufferedReader br = null;
        try{
            br = new BufferedReader(new FileReader(importFile));
            String line = null;
            while ((line = br.readLine()) != null) {
                // Only exactly empty lines are dropped; every kept line ends with CRLF. For
                // example "a\n\nb" yields "a\r\nb\r\n", while a line of spaces is kept.
                if(!"".equals(line)){//排除空行
                    contentBuff.append(line).append("\r\n");
                 }
            }
        }finally{
            if(br != null){
                br.close();
            }
        }
        return contentBuff.toString();
    }

    /**
     * 导出回调接口
     *
     */
    public interface ExportCallback{

        /**
         * 返回结果码时的回调
         * @param code
         */
        void onCode(int code);

        /**
         * 失败回调
         */
        void onFailed();

        /**
         * 成功回调
         */
        void onSuccess();
    }
    
    /**
     * 派发导出回调
     * @param data
     * @param exportDir 导出结果文件存放的本地目录
     */
    public void dispatchExportCallback(ExportCallback callback, String data, String exportDir){
        int code;
        JSONObject resObj = null;
        // An empty reply is treated as code -1, and resObj stays null.
        if(TextUtil.isEmpty(data)){
            code = -1;
        }else{
        	resObj = JSONUtil.parseObject(data);
        	code = resObj.getIntValue("code");
        }
        
        // Code 1 copies the files, then fires onSuccess, or onFailed if copying throws. Code -1
        // fires onFailed. Any other code fires neither.
        switch(code){
            case 1:{
                //导出成功
                try{
                    //导出另存到本地位置
                    writeExportFileToLocal(resObj.getJSONArray("exportURL"), exportDir);
                    callback.onSuccess();
                }catch(Exception e){
                    e.printStackTrace();
                    callback.onFailed();
                }
                break;
            }
            case -1:{
                //失败
                callback.onFailed();
                break;
            }
        }
        
        // Reached on every path, so onCode follows onSuccess or onFailed for codes 1 and -1.
        callback.onCode(code);
    }

    /**
     * 导入回调接口
     *
     */
    public interface ImportCallback{
        /**
         * 返回结果码时的回调
         * @param code
         */
        void onCode(int code);

        /**
         * 文件不存在回调
         */
        void onNotExistFile();

        /**
         * 失败回调
         */
        void onFailed();

        /**
         * 文件格式错误回调
         */
        void onFormatError();

        /**
         * 成功回调
         */
        void onSuccess();
    }
    
    /**
     * 派发导入回调
     * @param data
     */
    public void dispathImportCallback(ImportCallback callback, String data){
        int code ;
        // Unlike the export dispatcher, an empty reply fires only onFailed, and onCode is not
        // called.
        if(TextUtil.isEmpty(data)){
            //失败
            callback.onFailed();
        }else{
        	JSONObject resultObj = JSONUtil.parseObject(data);
            code = resultObj.getIntValue("code");
            // 1 gives success, -1 failure and -2 format error; any other code fires only onCode.
            switch(code){
                case 1:{
                    //导入成功
                    callback.onSuccess();
                    break;
                }
                case -1:{
                    //失败
                    callback.onFailed();
                    break;
                }
                case -2:{
                    //文件格式 错误
                    callback.onFormatError();
                    break;
                }
            }
            
            callback.onCode(code);
        }
    }

    /**
     * 加载导入数据到post请求参数中
     * @param filePath  导入文件路径
     * @param params    填充内容的post请求参数
     */
    public boolean putImportDataToParams(String filePath, JSONObject params, ImportCallback importCallback){
        // Returns true only after "content" is in params. A missing file fires onNotExistFile and
        // a read error fires onFailed; both return false.
        boolean ret = false;
        try{
            File importFile = new File(filePath);
            if(!importFile.exists()){
                importCallback.onNotExistFile();
                return ret;
            }else{
                String content = getFileContent(importFile);
                params.put("content", content);
                ret = true;
            }
        }catch(Exception e){
            e.printStackTrace();
            importCallback.onFailed();
        }
        return ret;
    }

}
