/*
 * Exports and imports middle-line data through the server actions "exportLine" and "importLine".
 * Export splits the extension off the given file name and sends the base name, extension and a
 * comma separator. Import reads the local file into a "content" parameter. Replies from both go
 * through the IOBase dispatchers, which fire the matching callbacks.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.web.ImportOrExportAction;

import com.AltaRex.framework.servlet.ParameterKeys;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 中线导入导出管理器
 */

public class LineIOManager extends IOBase implements ParameterKeys.PK_IO{

    /**
     * 获取中线导出的默认文件名(当前任务名称_line)
     * @return
     */
    public static final String getExportLineFileName(){
        // For example, a task named "T1" gives "T1_line".
        return TemporaryCache.getInstance().getCurrentTaskName() + "_line";
    }

    /**
     * 导出中线
     * @param callBack
     */
    public void exportData(final String filePath, String fileName, final ExportCallback callBack) {

        // Splits at the last dot: "road.csv" sends "road" and ".csv", "a.b.txt" sends "a.b" and
        // ".txt", and "road" or null keeps ".txt".
        String fileType = ".txt";
        if (fileName != null) {
            int lastIdx = fileName.lastIndexOf(".");
            if (lastIdx != -1) {
                fileType = fileName.substring(lastIdx);
                fileName = fileName.substring(0, lastIdx);
            }
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileName", fileName);
        params.put("fileType", fileType);
        // The separator is always a comma, whatever extension the name carries.
        params.put("split", ",");

        HttpUtil.request(new ImportOrExportAction("exportLine", params), new ExecuteResultCallBack() {
            @Override
            public void onResult(String data) {
                dispatchExportCallback(callBack, data, filePath);
            }
        });
    }

    /**
     * 导入中线
     * @param callBack
     */
    public void importData(final String filePath,final ImportCallback callBack) {
        // A missing file or a read error returns before any request is sent, so only
        // onNotExistFile or onFailed fires.
        Map<String, Object> params = new HashMap<>();
        try {
            File importFile = new File(filePath);
            if(!importFile.exists()){
                callBack.onNotExistFile();
                return;
            }else{
                String content = getFileContent(importFile);
                params.put("content", content);
            }
        }catch(Exception e){
            e.printStackTrace();
            callBack.onFailed();
            return;
        }

        // The callback fires asynchronously once the server replies, through
        // dispathImportCallback.
        HttpUtil.request(new ImportOrExportAction("importLine", params), new ExecuteResultCallBack() {
            @Override
            public void onResult(String data) {
                dispathImportCallback(callBack, data);
            }
        });
    }

}
