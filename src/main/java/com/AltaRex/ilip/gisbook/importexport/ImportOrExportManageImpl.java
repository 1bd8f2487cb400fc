/*
 * Writes feature points, stake points or lines as delimited text rows into a file in the current
 * task's folder, and reads delimited text back into feature-point or stake-point records. On
 * export, exportFile recreates the file and can first write a title whose b, l, h and z columns
 * are renamed B, L, H and h. writeData then picks a paged query loop, and getRowData builds each
 * row by reflection. On import, importData detects a title row, decodes rows in batches of
 * PAGESIZE by reflection, fills defaults and the second coordinate set, and saves each batch.
 * Every file path is resolved through childOf under the SYSTEMDATAPATH folder.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.CoordinateException;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.receiver.DiffType;
import cn.altarex.util.DateUtil;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.ExportFile;
import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManage;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskManagerImpl;
import com.AltaRex.ilip.gisbook.results.LineManage;
import com.AltaRex.ilip.gisbook.results.LineManageImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.AltaRex.ilip.gisbook.results.StakePointManage;
import com.AltaRex.ilip.gisbook.results.StakePointManageImpl;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManage;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * <p>
 * Description:数据导入导出管理实现类<br/>
 * </p>
 */
@Deprecated
public class ImportOrExportManageImpl implements ImportOrExportManage
{


    /**
     * Page size for every export query and batch size for import; for example, 2500 imported rows
     * are decoded and saved as batches of 1000, 1000 and 500.
     */
    private final static int PAGESIZE=1000;
    private ResultsManage resultsMgr;
    private SystemParamManage systemParamMgr;
    private TaskManage missionMgr;
    private StakePointManage stakePointMgr;

    /**
     * <p>
     * Title:ImportOrExportManageImpl[构造函数] <br/>
     * </p>
     *
     * @throws Exception a
     */
    public ImportOrExportManageImpl()throws Exception
    {
        // The managers are built directly here and shared by the methods below; the stake-point
        // field serves import, while writeStakePointData builds its own local instance.
        resultsMgr=new ResultsManageImpl();
        systemParamMgr=new SystemParamManageImpl();
        missionMgr=new TaskManagerImpl();
        stakePointMgr=new StakePointManageImpl();
    }

    /**
     * Builds the export file and returns it. pointTypes is a comma list that only filters
     * feature-point categories; null or empty exports every category. Errors from path lookup or
     * writing propagate, but a failure while closing the writer is only printed, and the file is
     * still returned.
     */
    @SuppressWarnings("resource")
    @Override
    public File exportFile(String pointTypes, String columnNames, String rowDataSplit, boolean haveTitle,String fileName, String fileType, int dataSource)throws Exception
    {
        // rowDataSplit is quoted so String.split treats it as literal text, just as rows and the
        // title are joined with it.
        String[] columnNameArr=columnNames.split(Pattern.quote(rowDataSplit));
        BufferedWriter bw=null;
        File exportFile;
        try
        {
            exportFile=generateFile(fileName,fileType);//创建文件

            // Append mode does not keep old content here, because generateFile has just deleted
            // and recreated the file empty.
            bw=new BufferedWriter(new FileWriter(exportFile,true));
            if(haveTitle)
            {
                // The title is the requested column string with stored names renamed for display;
                // for example, "b,l,h,name" with "," is written as "B,L,H,name".
                String title= repalceTitleColumns(false,columnNames,rowDataSplit);
                bw.write(title);//写入标题
                bw.write("\r\n");//换行

            }
            String[] pointTypeArr=null;
            //当数据源为特征点时，给出查询的点类别
            if(pointTypes!=null&&!"".equals(pointTypes)){
                // Entries are not trimmed here; containsPointType trims each one when comparing.
                pointTypeArr=pointTypes.split(",");
            }
            writeData(pointTypeArr,rowDataSplit, dataSource, columnNameArr, bw);//写数据
        }
        finally
        {
            if(bw!=null)
            {
                try
                {
                    bw.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return exportFile;
    }

    /**
     * <p>
     * Title:exportFile[创建导出文件] <br/>
     * </p>
     * @param columnNames 导出字段
     * @param rowDataSplit 行数据分割符
     * @param haveTitle 是否有列标题
     * @param fileName 文件名
     * @param fileType 文件类型
     * @param dataSource 数据源
     * @throws Exception a
     * @return File 导出文件
     */
    @Override
    public File exportFile(String columnNames, String rowDataSplit, boolean haveTitle,String fileName, String fileType, int dataSource)throws Exception
    {
        // Passing null point types makes a feature-point export cover every category.
        return exportFile(null,columnNames, rowDataSplit, haveTitle, fileName, fileType, dataSource);
    }

    /**
     * Chooses the loop by data source; an unmatched value writes no rows, so the file holds at
     * most the title.
     */
    private void writeData(String[] pointTypeArr,String rowDataSplit, int dataSource,String[] columnNameArr,BufferedWriter bw)throws Exception
    {
        switch(dataSource){
            case SOURCE_POINT_STORE:
                writePointData(pointTypeArr,columnNameArr, rowDataSplit, bw);
                break;
            case SOURCE_STAKE_POINT_STORE:
                writeStakePointData(columnNameArr, rowDataSplit, bw);
                break;
            case SOURCE_LINE_STORE:
                writeLineData(columnNameArr, rowDataSplit, bw);
                break;
            default:
                break;
        }
    }

    /**
     * Pages stake points until pageNo exceeds the reported total. Each page is written before the
     * check, so with totalPage 2 pages 1, 2 and 3 are each queried and written, and with totalPage
     * 0 only page 1 is.
     */
    private void writeStakePointData(String[] columnNameArr,String rowDataSplit,BufferedWriter bw)throws Exception
    {
        StakePointManage stakePointMgr=new StakePointManageImpl();
        int pageNo=1;
        while(true)
        {
            PageModel<Stake_pointTO> pageModel=stakePointMgr.queryResults(pageNo, PAGESIZE, null, null);
            int totalPage=pageModel.getTotalPage();
            List<Stake_pointTO> pointList=pageModel.getData();
            writeData(columnNameArr, rowDataSplit, pointList, bw);//写数据
            if(totalPage<pageNo)
            {
                break;
            }
            pageNo++;
        }
    }

    /**
     * Uses the same write-then-check paging as writeStakePointData, reading LineTO rows with null
     * for both the filter and the order arguments.
     */
    private void writeLineData(String[] columnNameArr, String rowDataSplit, BufferedWriter bw)throws Exception
    {
        LineManage lineMgr=new LineManageImpl();
        int pageNo=1;
        while(true)
        {
            PageModel<LineTO> pageModel=lineMgr.queryData(LineTO.class, pageNo,PAGESIZE, null, null);
            int totalPage=pageModel.getTotalPage();
            List<LineTO> dataList=pageModel.getData();
            writeData(columnNameArr, rowDataSplit, dataList, bw);//写数据
            if(totalPage<pageNo)
            {
                break;
            }
            pageNo++;
        }
    }
    /**
     * <p>
     * Title:writePointData[写入特征点数据] <br/>
     * </p>
     * @param pointTypeArr 点类别型型
     * @param columnNameArr 字段名称数组
     * @param rowDataSplit 行数据分割符
     * @param bw 缓冲区字符输出流
     * @throws Exception a
     * @return void void
     */
    private void writePointData(String[] pointTypeArr,String[] columnNameArr,String rowDataSplit,BufferedWriter bw)throws Exception
    {
        // Walks the categories in turn and skips any not in pointTypeArr when that array is given.
        // It pages each category's points with the same write-then-check loop as the other
        // sources.
        List<PointCategory> pointCatList=resultsMgr.queryPointCategoryList();
        int catLen=pointCatList.size();
        for(int i=0;i<catLen;i++)
        {
            PointCategory cat=pointCatList.get(i);
            if(pointTypeArr!=null&&!containsPointType(pointTypeArr,cat.getPointType()))
            {
                continue;
            }
            int pageNo=1;
            while(true)
            {
                PageModel<View_feature_pointTO> pageModel=resultsMgr.queryCategoryOfPoints(pageNo, PAGESIZE, cat.getPointType(), cat.getId());
                int totalPage=pageModel.getTotalPage();
                List<View_feature_pointTO> pointList=pageModel.getData();
                writeData(columnNameArr, rowDataSplit, pointList, bw);//写数据
                if(totalPage<pageNo)
                {
                    break;
                }
                pageNo++;
            }
        }
    }
    /**
     * Matching is by text: each requested type is trimmed and compared with String.valueOf of the
     * category's type, so " 3" matches 3 but "03" does not.
     */
    private boolean containsPointType(String[] pointTypeArr,Object pointType)
    {
        for(String type:pointTypeArr)
        {
            if(type.trim().equals(String.valueOf(pointType)))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Each record becomes one line ended with CRLF, the same terminator importData splits on.
     */
    private <T> void writeRowData(String[] columnNameArr,String rowDataSplit,T data,BufferedWriter bw)throws Exception
    {
        String rowData=getRowData(columnNameArr, rowDataSplit, data).toString();
        bw.write(rowData);
        bw.write("\r\n");//换行
    }
    /**
     * Flushing after each list pushes every page to the file before the next query runs.
     */
    private <T> void writeData(String[] columnNameArr,String rowDataSplit,List<T> dataList,BufferedWriter bw)throws Exception
    {
        int len=dataList.size();
        for(int i=0;i<len;i++)
        {
            T data=dataList.get(i);
            writeRowData(columnNameArr, rowDataSplit, data, bw);
        }
        bw.flush();
    }

    /**
     * <p>
     * Title:getImportDataCoordniateType[获取导入数据的坐标类型] <br/>
     * </p>
     * @param columnArr 列数据
     * @return int int 导入数据的坐标类型(大地坐标[纬度，经度，大地高]／国家坐标[北坐标，东坐标，高程])
     */
    private int getImportDataCoordniateType(String[] columnArr)
    {
        // Defaults to the plane type. Lowercase b and l anywhere in the list select WGS84 and take
        // precedence over x and y. Matching is exact, so "B" and "L" leave the plane type, and the
        // x/y branch sets the same value as the default.
        int coordType=CoordinateType.CURRENT_PLANE.coordinateType;
        if(columnArr!=null&&columnArr.length!=0)
        {
            List<String> columnList=Arrays.asList(columnArr);
            if(columnList.contains("b")&&columnList.contains("l"))
            {
                coordType=CoordinateType.WGS84.coordinateType;
            }
            else if(columnList.contains("x")&&columnList.contains("y"))
            {
                coordType=CoordinateType.CURRENT_PLANE.coordinateType;
            }
        }
        return coordType;
    }

    /**
     * <p>
     * Title:setImportPointDefaultValues[导入特征点数据时把增加默认数据] <br/>
     * </p>
     * @param coordType 坐标类型
     * @param dataList 数据列表
     * @throws Exception a
     * @return void void
     */
    private void setImportPointDefaultValues(int coordType,List<View_feature_pointTO> dataList)throws Exception
    {
        // Marks each imported feature point. Time, start and end take the UTC time read for that
        // point; the coordinate type comes from the column set, the point type is 9 and the
        // difference type is NONE. Then the coordinate set that was not imported is computed.
        int len=dataList.size();
        for(int i=0;i<len;i++)
        {
            View_feature_pointTO point=dataList.get(i);
            Date utcDate=DateUtil.getCurrentUTCTime();
            point.setTime(utcDate);
            point.setStarttime(utcDate);
            point.setEndtime(utcDate);
            point.setCoord_type(coordType);
            point.setPointType(9);//导入的数据的类型是：其他坐标(不是测量点也不是放样点)
            point.setDiffType(DiffType.NONE.intVal());//导入的点默认为无差分模式
            convertPointCoord(point, CoordinateType.valueOf(coordType));//坐标转换
        }
    }

    /**
     * Stake points only receive the coordinate type and the converted second coordinate set; no
     * times or types are set.
     */
    private void setImportStakePointDefaultVaues(int coordType,List<Stake_pointTO> dataList)throws Exception
    {
        int len=dataList.size();
        for(int i=0;i<len;i++)
        {
            Stake_pointTO point=dataList.get(i);
            point.setCoord_type(coordType);
            convertPointCoord(point, CoordinateType.valueOf(coordType));//坐标转换
        }
    }
    /**
     * <p>
     * Title:convertPointCoord[点坐标转换] <br/>
     * </p>
     * @param p 点
     * @param currentCoordType 当前的坐标类型
     * @throws CoordinateException a
     * @return void void
     */
    private void convertPointCoord(Point p,CoordinateType currentCoordType)throws CoordinateException
    {
        // Converts to the other of the two systems: WGS84 input fills the plane coordinates via
        // setXYZ, and any other input fills BLH via setBLH, so after import a point holds both
        // sets. A converter failure throws CoordinateException and stops the import.
        CoordinateType toCoordType;
        if (currentCoordType == CoordinateType.WGS84) {
            toCoordType = CoordinateType.CURRENT_PLANE;
        } else {
            toCoordType = CoordinateType.WGS84;
        }
        cn.altarex.coord.Point convertedPnt = CoordinateConverter.convert(p,
                toCoordType);
        if (toCoordType.coordinateType == CoordinateType.WGS84.coordinateType) {

            p.setBLH(convertedPnt);
        } else if (toCoordType.coordinateType == CoordinateType.CURRENT_PLANE.coordinateType) {

            p.setXYZ(convertedPnt);
        }
    }


    /**
     * <p>
     * Title:decodeData[解析数据] <br/>
     * </p>
     * @param dataType 数据类型
     * @param rowDataSplit 行数据分割标志
     * @param columnNameArr 列明
     * @param dataArr 数据
     * @throws Exception a
     * @return <T> List<T> 解析数据之后的数据列表
     */
    private <T> List<T> decodeData(Class<T> dataType,String rowDataSplit,String[] columnNameArr,String[] dataArr)throws Exception
    {
        // Rows whose decode gives null are left out; each row's value count must match the column
        // count, or decodeRowData throws.
        int len=dataArr.length;
        List<T> dataList=new ArrayList<T>(len);
        //把数据行拆分之后逐个解析
        for(int i=0;i<len;i++)
        {
            // The -1 limit keeps trailing empty fields, so "1,2," with "," yields three values and
            // is checked against three columns instead of two.
            String[] columnValArr=dataArr[i].split(Pattern.quote(rowDataSplit),-1);
            T t=decodeRowData(dataType, columnNameArr, columnValArr);
            if(t!=null)
            {
                dataList.add(t);
            }
        }
        return dataList;
    }

    /**
     * <p>
     * Title:checkTitle[检查标题] <br/>
     * </p>
     * @param columns 列名
     * @param firstLine 第一行标题
     * @param split 列标题分割符
     * @throws Exception a
     * @return boolean boolean
     */
    private boolean checkTitle(String columns,String firstLine,String split)throws Exception
    {
        // Returns true only when the first line, after B, L, H and h are renamed back to b, l, h
        // and z, equals columns exactly; an empty first line gives false. A first line whose field
        // count differs from the columns throws, even when it is a data row.
        boolean equals=false;
        if(firstLine!=null&&!"".equals(firstLine))
        {
            String[] columnArr=columns.split(Pattern.quote(split));
            String[] firstLineArr=firstLine.split(Pattern.quote(split));
            if(columnArr.length==firstLineArr.length)
            {
                // For example, columns "b,l,name" and first line "B,L,name" give true, while a
                // data line "30,120,A" has the same count but differs, so it gives false and is
                // decoded as data.
                equals=columns.equals(repalceTitleColumns(true,firstLine,split));
            }
            else
            {
                throw new Exception();
            }
        }
        return equals;
    }

    /**
     * <p>
     * Title:decodeRowData[解析行数据] <br/>
     * </p>
     * @param dataType 数据类型
     * @param columnNameArr 列名
     * @param columnValArr 单行数据
     * @throws Exception a
     * @return T 经过解析的数据
     */
    private <T> T decodeRowData(Class<T> dataType,String[] columnNameArr,String[] columnValArr)throws Exception
    {
        // Fails when the value count differs from the column count. The data type needs an
        // accessible no-argument constructor for newInstance, and each column name must be a field
        // that ReflectUtil.getDeclaredField finds on it.
        int columnNameLen=columnNameArr.length;
        int pointAttrLen=columnValArr.length;
        if(columnNameLen!=pointAttrLen)
        {
            throw new Exception();
        }
        T t=dataType.newInstance();
        for(int i=0;i<columnNameLen;i++)
        {
            String columnName=columnNameArr[i];
            String columnVal=columnValArr[i];
            setFieldValue(t,columnName,columnVal);
        }
        return t;
    }

    /**
     * <p>
     * Title:setFieldValue[给对象的指定字段赋值] <br/>
     * </p>
     * @param data 对象
     * @param fieldName 字段名
     * @param fieldVal 字段的值
     * @throws Exception a
     * @return void void
     */
    private void setFieldValue(Object data,String fieldName,String fieldVal)throws Exception
    {

        // The string is first converted to the field's declared type, and accessibility is opened
        // only for the assignment and reset afterwards.
        Class<?> clazz=data.getClass();
        Field field=ReflectUtil.getDeclaredField(clazz, fieldName);
        field.setAccessible(true);
        Class<?> filedType=field.getType();
        Object fieldTypeVal= castStringFieldValToFieldTypeValue(fieldName, filedType, fieldVal);
        field.set(data, fieldTypeVal);
        field.setAccessible(false);
    }

    /**
     * <p>
     * Title:castStringFieldValToFieldTypeValue[把字符串类型字段的值转化成字段的原类型的值] <br/>
     * </p>
     * @param fieldName 字段名
     * @param fieldType 字段类型
     * @param fieldVal 字段值
     * @throws Exception 错误时抛出异常
     * @return Object 转换后的字段值
     */
    private Object castStringFieldValToFieldTypeValue(String fieldName,Class<?> fieldType,String fieldVal)throws Exception
    {
        // Fields named b and l are always read as degree-minute-second text, whatever their type.
        // Other values follow the field type: the literal text "null" becomes null for String
        // fields, int and double types are parsed and throw on empty or malformed text, Date uses
        // DateUtil.parse, and every other type gets null.
        Object o=fieldVal;
        if("b".equals(fieldName)||"l".equals(fieldName))
        {
           o= DegreeConvertUtil.DMSToDegree(fieldVal);
        }
        else
        {
            if(fieldType==String.class)
            {
                if("null".equals(fieldVal))
                {
                    o=null;
                    fieldVal=null;
                }
            }
            else if(fieldType==int.class||fieldType==Integer.class)
            {
                o=Integer.parseInt(fieldVal);
            }
            else if(fieldType==double.class||fieldType==Double.class)
            {
                o=Double.parseDouble(fieldVal);
            }
            else if(fieldType==Date.class)
            {
                o=DateUtil.parse(fieldVal);
            }
            else
            {
                o=null;
                fieldVal=null;
            }
        }
        return o;
    }


    /**
     * <p>
     * Title:getTaskLocation[根据任务编号获取任务文件路径] <br/>
     * </p>
     * @param taskCode 任务编号
     * @throws Exception a
     * @return File 任务的存放路径
     */
    private File getTaskLocation(String taskCode)throws Exception
    {
        // Resolves the task folder as a child of the SYSTEMDATAPATH parameter and throws if either
        // folder is missing, so exports, downloads and listings all need an existing task folder.
        String systemDataPath=systemParamMgr.selectValue("SYSTEMDATAPATH").get("SYSTEMDATAPATH");
        File systemDataFile=new File(systemDataPath);
        if(!systemDataFile.exists())
        {
            throw new Exception();
        }
        File exportPath=childOf(systemDataFile,taskCode);
        if(!exportPath.exists())
        {
            throw new Exception();
        }
        return exportPath;
    }

    /**
     * Builds base/name and throws unless its canonical path lies under the canonical base path.
     * The separator is appended so that a sibling sharing the prefix fails: with base /data,
     * "../data2/x" resolves to /data2/x, which starts with /data but not /data/, and is rejected,
     * and "../etc" is rejected too.
     */
    private File childOf(File base,String name)throws Exception
    {
        File child=new File(base.getPath()+"/"+name);
        String basePath=base.getCanonicalPath();
        if(!basePath.endsWith(File.separator))
        {
            basePath=basePath+File.separator;
        }
        if(!child.getCanonicalPath().startsWith(basePath))
        {
            throw new Exception();
        }
        return child;
    }

    /**
     * <p>
     * Title:replaceTitleColumns[替换指定标题列] <br/>
     * </p>
     * @param columns 列名
     * @param split 分隔符
     * @param originalColumns 替换的目的指定列
     * @param currentColumns 需要替换的列
     * @throws Exception a
     * @return String String
     */
    private String replaceTitleColumns(String columns,String split,String[] originalColumns,String[] currentColumns)throws Exception
    {
        // Renames each column equal to currentColumns[i] to originalColumns[i], pairing the two
        // arrays by index. The flags stop a column from being renamed twice: importing "B,L,H,h"
        // turns H into h at step three, and without the flag step four would turn that column into
        // z as well, giving "b,l,z,z" instead of "b,l,h,z".
        if(originalColumns==null||originalColumns.length==0)
        {
            throw new Exception();
        }

        String[] columnArr=columns.split(Pattern.quote(split));
        int len=columnArr.length;
        boolean[] replacedArr=new boolean[len];
        for(int i=0;i<currentColumns.length;i++)
        {
            for(int j=0;j<len;j++)
            {
                if(currentColumns[i].equals(columnArr[j])&&!replacedArr[j])
                {
                    replacedArr[j]=true;
                    columnArr[j]=originalColumns[i];
                }
            }
        }
        return appendColumns(columnArr, split);
    }

    /**
     * Puts the separator between items only, so ["a","b"] gives "a,b" and an empty array gives an
     * empty string.
     */
    private String appendColumns(String[] columnArr,String split)
    {
        StringBuffer newColumnBuff=new StringBuffer();
        int len=columnArr.length;
        for(int i=0;i<len;i++)
        {
            String cmn=columnArr[i];
            newColumnBuff.append(cmn);
            if(i!=len-1)
            {
                newColumnBuff.append(split);
            }
        }
        return newColumnBuff.toString();
    }

    /**
     * <p>
     * Title:repalceTitleColumns[替换标题列] <br/>
     * </p>
     * @param importFlag 是否为导入
     * @param columns 列名
     * @param split 列的分隔符
     * @throws Exception a
     * @return String String
     */
    private String repalceTitleColumns(boolean importFlag,String columns,String split)throws Exception
    {
        // The arrays pair by index: stored b, l, h and z appear in titles as B, L, H and h, and
        // the flag picks the direction of the renaming.
        String[] originalColumns=new String[]{"B","L","H","h"};
        String[] currentColumns=new String[]{"b","l","h","z"};
        return importFlag?replaceTitleColumns(columns, split, currentColumns, originalColumns):replaceTitleColumns(columns, split, originalColumns, currentColumns);
    }

    /**
     * The name is fileName followed directly by fileType with no dot added, so "pts" and ".txt"
     * give pts.txt. Any existing file of that name is deleted, then an empty one is created.
     */
    private File generateFile(String fileName,String fileType)throws Exception
    {

        File currentTaskPath=getTaskLocation(systemParamMgr.getCurrentTaskCode());
        File exportFile=childOf(currentTaskPath,fileName+fileType);
        exportFile.delete();
        exportFile.createNewFile();

        return exportFile;
    }

    /**
     * Reads each named field by reflection and joins the values with split. b and l are parsed
     * from their text and written in degree-minute-second form, and other doubles go through
     * NumberFormatUtil. Remaining values are appended as text, so a null String field is written
     * as "null", which import turns back into null.
     */
    private StringBuffer getRowData(String[] columsArr,String split,Object data)throws Exception
    {
        StringBuffer rowDataBuff=new StringBuffer();
        int len=columsArr.length;
        Class<?> clazz=data.getClass();
        for(int i=0;i<len;i++)//获取行数据
        {
            String fieldName=columsArr[i];
            Field field=ReflectUtil.getDeclaredField(clazz, fieldName);
            Class<?> fieldType=field.getType();
            field.setAccessible(true);
            Object val=field.get(data);
            if("l".equals(fieldName)||"b".equals(fieldName))
            {
                val=DegreeConvertUtil.degreeFormatToDMS1(Double.parseDouble(val.toString()));
            }
            else
            {
                if(fieldType==double.class||fieldType==Double.class)
                {
                    val=NumberFormatUtil.formatNormalDouble(val.toString());
                }
            }
            rowDataBuff.append(val);
            field.setAccessible(false);
            //最后一个字段名不需要行数据分隔符连接其他的字段名
            if(i!=len-1)
            {
                rowDataBuff.append(split);
            }
        }
        return rowDataBuff;
    }

    /**
     * Builds the filter text from non-deleted rows plus an optional type list. Each type is parsed
     * as an int before it is appended, so "1, 3" gives "pointType in (1,3)" and a non-numeric
     * entry throws NumberFormatException. Results are ordered by id.
     */
    public PageModel<View_feature_pointTO> queryPoints(int pageNo,int pageSize,String pointTypes)throws Exception
    {
        StringBuffer strWhereBuff=new StringBuffer();
        strWhereBuff.append(" delete_mark=0 ");
        if(pointTypes!=null&&!"".equals(pointTypes)){
            //点类别只允许整数，避免SQL注入
            StringBuffer typeBuff=new StringBuffer();
            String[] typeArr=pointTypes.split(",");
            for(int i=0;i<typeArr.length;i++)
            {
                if(i>0)
                {
                    typeBuff.append(",");
                }
                typeBuff.append(Integer.parseInt(typeArr[i].trim()));
            }
            strWhereBuff.append(" and pointType in (").append(typeBuff).append(")");
        }
        return resultsMgr.queryPointResults(pageNo, pageSize, false, strWhereBuff.toString(), "id");
    }

    @Override
    public String generateExportContent(String columnNames,String rowDataSplit,boolean haveTitle,String fileName, String fileType, int dataSource)throws Exception
    {
        // Null point types export every feature-point category.
        return generateExportContent(null,columnNames, rowDataSplit, haveTitle, fileName, fileType, dataSource);
    }

    @SuppressWarnings("resource")
    @Override
    public String generateExportContent(String pointTypes,String columnNames,String rowDataSplit,boolean haveTitle,String fileName, String fileType, int dataSource)throws Exception
    {

        // Writes the export file through exportFile and then returns its full text, so the file
        // also stays on disk in the task folder.
        File file= exportFile(pointTypes,columnNames, rowDataSplit, haveTitle, fileName, fileType, dataSource);

        return generateExportContent(file);
    }

    /**
     * Rebuilds the text line by line with CRLF after each line, so the result ends with CRLF and
     * any line-end style in the file comes back as CRLF.
     */
    @SuppressWarnings("resource")
    public String generateExportContent(File exportFile) throws IOException
    {
        StringBuffer contentBuff=new StringBuffer();
        BufferedReader br=new BufferedReader(new FileReader(exportFile));
        String line;
        while((line=br.readLine())!=null)
        {
            contentBuff.append(line).append("\r\n");
        }
        br.close();
        return contentBuff.toString();
    }

    /**
     * Looks up a file by task code and name through childOf, so a name leading out of the task
     * folder throws, as does a file that does not exist.
     */
    @Override
    public File download(String code, String fileName) throws Exception {
        File taskPath=getTaskLocation(code);
        File exportFile=childOf(taskPath,fileName);
        if(!exportFile.exists())
        {
            throw new Exception();
        }
        return exportFile;
    }


    /**
     * Lists the regular files ending in .txt, .csv or .dat, ignoring case, in the folder found
     * from the task's code. The list is empty when nothing matches or the listing returns null.
     */
    @Override
    public List<ExportFile> getTaskExportFileList(int taskId) throws Exception
    {
        View_taskManageTO task=missionMgr.selectById(taskId);
        File taskPath=getTaskLocation(task.getCode());
        File[] subFiles=taskPath.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return new File(dir,name).isFile()&&(name.toLowerCase(Locale.ROOT).endsWith(".txt")||name.toLowerCase().endsWith(".csv")||name.toLowerCase().endsWith(".dat"));
            }
        });
        List<ExportFile> exportFileList=new ArrayList<>();
        if (subFiles != null&&subFiles.length>0){
            int len=subFiles.length;
            for(int i=0;i<len;i++)
            {
                File subFile=subFiles[i];
                ExportFile exFile=new ExportFile();
                exFile.name=subFile.getName();
                exFile.date=DateUtil.format(new Date(subFile.lastModified()));
                exFile.code=task.getCode();
                exportFileList.add(exFile);
            }
        }
        return exportFileList;
    }

    /**
     * Columns are split with the given separator, but rows only on CRLF, so text with bare LF line
     * ends is read as one row. Text made only of CRLFs returns true at once, while an empty string
     * still yields one empty row.
     */
    @Override
    public boolean importData(String dataRowSplit,String columns, String data,int targetSource)throws Exception {
        String[] columnArr=columns.split(Pattern.quote(dataRowSplit));
        String[] dataArr=data.split("\r\n");
        int dataLen=dataArr.length;
        if(dataArr.length==0)
        {
            return true;
        }
        // The title check decides whether batches start at row 0 or row 1.
        boolean haveTitle=checkTitle(columns,dataArr[0],dataRowSplit);
        int titleOffsetNum=haveTitle?1:0;
        int totalCount=dataLen-titleOffsetNum;
        // Ceiling division: 2501 data rows after a title give 3 batches, covering indexes 1-1000,
        // 1001-2000 and 2001-2501 of 2502 rows, with the last batch clipped to dataLen.
        int totalPage=(totalCount+PAGESIZE-1)/PAGESIZE;
        // One coordinate type, taken from the column names, applies to every row.
        int coordType=getImportDataCoordniateType(columnArr);
        for(int i=0;i<totalPage;i++)
        {
            int start=i*PAGESIZE+titleOffsetNum;
            int end=start+PAGESIZE;
            if(end>dataLen)
            {
                end=dataLen;
            }
            String[] subPointDataArr = Arrays.copyOfRange(dataArr, start, end);
            List dataList;
            // Only the point and stake-point stores are handled; any other target, the line store
            // included, skips each batch, and the method still returns true. Batches are saved one
            // by one, so when a later batch throws, the earlier ones have already been passed to
            // the save call.
            switch (targetSource){
                case SOURCE_POINT_STORE:
                    dataList=decodeData(View_feature_pointTO.class,dataRowSplit,columnArr,subPointDataArr);//解析数据
                    setImportPointDefaultValues(coordType,dataList);//导入数据时设置一些特殊的默认值
                    resultsMgr.saveResults(dataList);
                    break;
                case SOURCE_STAKE_POINT_STORE:
                    dataList=decodeData(Stake_pointTO.class,dataRowSplit,columnArr,subPointDataArr);//解析数据
                    setImportStakePointDefaultVaues(coordType,dataList);
                    stakePointMgr.saveData(dataList,Stake_pointTO.class);
                    break;
                default:
                    break;
            }

        }
        return true;
    }
}
