package com.AltaRex.ilip.gisbook.importexport;

import java.util.List;

/**
 * <p>
 * Description:线放样数据导出<br/>
 * </p>
 */
public interface LineStakeResultExportManage {

    /**
     * 线放样数据导出
     */
    String exportData(String taskCode,List<Integer> ids, int format,String fileName, String fileType);
}
