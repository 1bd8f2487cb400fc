/*
 * Contract for exporting point stake results for given ids to a file in a chosen format.
 */
package com.AltaRex.ilip.gisbook.importexport;

import java.util.List;

public interface PointStakeResultExportManage {

    /**
     * 导出数据
     */
    String exportData(String exportFile, List<Integer> convertIds, int exportType, String strAppName, String strAppVersion);

}
