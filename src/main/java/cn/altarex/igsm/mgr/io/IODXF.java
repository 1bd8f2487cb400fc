/*
 * Asks the server to export a DXF file, sending whether to include points and lines together with
 * the file name. The reply goes to dispatchExportCallback, which saves the exported files into
 * filePath.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.web.ImportOrExportAction;

import com.AltaRex.framework.servlet.ParameterKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * DXF 文件导入导出 [内部只包含导出功能]
 */
public class IODXF extends IOBase implements ParameterKeys.PK_IO{

    /**
     * 获取默认文件名- 使用当前任务名称即可
     * @return
     */
    public static final String getDefaultFileName(){
        // The current task name is used as is, with no extension added.
        return TemporaryCache.getInstance().getCurrentTaskName();
    }


    /**
     *导出
     * @param filePath   导出路径
     * @param fileName   文件名称
     * @param exportPoint 　是否导出点
     * @param exportLine 　是否导出线
     * @param callback 回调
     */
    public void exportData(final String filePath, String fileName, boolean exportPoint, boolean exportLine,
                           final ExportCallback callback){

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("exportPoint", exportPoint);
        params.put("exportLine", exportLine);
        params.put("fileName", fileName);

        // The request completes asynchronously; filePath is final so that the callback can capture
        // it as the local save directory.
        HttpUtil.request(new ImportOrExportAction("exportDxf", params), new ExecuteResultCallBack() {
            @Override
            public void onResult(String data) {
                dispatchExportCallback(callback, data, filePath);
            }
        });
    }




}
