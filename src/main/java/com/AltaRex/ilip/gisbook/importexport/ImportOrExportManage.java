package com.AltaRex.ilip.gisbook.importexport;

import com.AltaRex.framework.entity.ExportFile;

import java.io.File;
import java.util.List;

/**
 * 点数据导入导出管理接口
 */
@Deprecated
public interface ImportOrExportManage extends IOConstant {

    //字符串常量 列分隔符号
    String DEFAULT_COLUMN_SPLIT = ",";
    //字符串常量 Y坐标列常量
    String Y = "y";
    //字符串常量 X坐标列常量
    String X = "x";
    //字符串常量 纬度列常量
    String B = "b";
    //字符串常量 经度列常量
    String L = "l";

    //数据来源 表示从通用点表导出数据/导出数据到通用点表中
    int SOURCE_POINT_STORE = 1;
    //数据来源 表示从桩点表中导出数据/导出数据到桩点表中
    int SOURCE_STAKE_POINT_STORE = 2;
    //数据来源 表示从线元素表中导出数据/导出数据到线元素表中
    int SOURCE_LINE_STORE = 3;

    /**
     * 导出符合解码方式约定的文件
     * @param taskCode  任务编号
     * @param haveTitle  是否有标题行
     * @param split   列分隔符
     * @param columns  需要导出的列信息
     * @param fileName  导出的文件名称
     * @param fileType  导出的文件类型
     * @param dataSource 数据来源：1点表 2桩点表
     * @return  生成的文件
     */
    public File exportFile(String taskCode, String split, String columns, boolean haveTitle,
                           String fileName, String fileType, int dataSource) throws Exception;

    /**
     * 生成的导出文件内容
     * @param taskCode  任务编号
     * @param haveTitle  是否有标题行
     * @param split   列分隔符
     * @param columns  需要导出的列信息
     * @param fileName  导出的文件名称
     * @param fileType  导出的文件类型
     * @param dataSource 数据来源：1点表 2桩点表
     * @return  生成的文件内容
     */
    public String generateExportContent(String taskCode, String split, String columns, boolean haveTitle,
                                        String fileName, String fileType, int dataSource) throws Exception;

    /**
     * 导出文件
     * @param split   列分隔符
     * @param columns  需要导出的列信息
     * @param fileName  导出的文件名称
     * @param fileType  导出的文件类型
     * @param dataSource 数据来源：1点表 2桩点表
     * @return  生成的文件
     */
    public File exportFile(String split, String columns, boolean haveTitle, String fileName,
                           String fileType, int dataSource) throws Exception;

    /**
     * 生成的导出文件内容
     * @param split   列分隔符
     * @param columns  需要导出的列信息
     * @param fileName  导出的文件名称
     * @param fileType  导出的文件类型
     * @param dataSource 数据来源：1点表 2桩点表
     * @return  生成的文件内容
     */
    public String generateExportContent(String split, String columns, boolean haveTitle, String fileName,
                                        String fileType, int dataSource) throws Exception;


    /**
     * 导入点数据
     * @param columns  该导入文件点数据本身附带的列内容
     * @param split  该导入文件点数据的列分隔符号
     * @param content  点数据内容
     * @param targetSource  需要导入的点数据表
     * @return  是否导入成功
     */
    public boolean importData(String split, String columns, String content, int targetSource) throws Exception;


    /**
     * 根据任务编号和文件名称来下载任务生成的指定文件
     * @param taskCode  任务编号
     * @param fileName  任务生成的文件名称
     * @return   任务生成文件对象
     */
    public File download(String taskCode, String fileName) throws Exception;

    /**
     * 根据任务编号获取该任务生成的文件列表
     * @param taskId  任务编号
     * @return  文件列表
     */
    public List<ExportFile> getTaskExportFileList(int taskId) throws Exception;

}
