/*
 * Builds a fixed catalog of IOFormat entries once, when the class loads, and answers queries over
 * it. Ids come from a counter in creation order, starting at 1, but the list holds the entries in
 * a different order. Callers can filter any list by import or export support, select the catalog
 * formats holding all of B, L, H or all of X, Y, Z, or look a format up by id.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.R;
import cn.altarex.io.api.FileType;

import java.util.ArrayList;
import java.util.List;

/**
 * IO格式支持定义
 *
 */
public class IOSupport implements PointField,FileType,IOSplitType{

    private static List<IOFormat> definedTypeList = new ArrayList<IOFormat>();
    static{
        // Ids follow creation order: cassType 1, type1 to type9 2 to 10, type11 to type16 11 to
        // 16, and type10 17.
        int firstId = 1;

        Field[] fs1 = new Field[]{NAME,CODE,X,Y,Z};
        Field[] fs2 = new Field[]{NAME,X,Y,Z};
        Field[] fs3 = new Field[]{X,Y,Z,NAME};
        // fs4 to fs6 put Y before X, unlike fs1 to fs3.
        Field[] fs4 = new Field[]{NAME,CODE,Y,X,Z};
        Field[] fs5 = new Field[]{NAME,Y,X,Z};
        Field[] fs6 = new Field[]{Y,X,Z,NAME};

        // The CASS entry uses the .dat extension with comma columns, and shows its alias instead
        // of the generated name.
        IOFormat cassType = new IOFormat(firstId++,".dat",COLUMN_SPLIT_COMMA);
        cassType.addColumns(fs4);
        cassType.setAliasNameResId(R.string.CASS);

        IOFormat type1 = new IOFormat(firstId++,".csv",COLUMN_SPLIT_COMMA);
        type1.addColumns(fs1);

        IOFormat type2 = new IOFormat(firstId++,".txt",COLUMN_SPLIT_SPACE);
        type2.addColumns(fs1);

        IOFormat type3 = new IOFormat(firstId++,".csv",COLUMN_SPLIT_COMMA);
        type3.addColumns(fs2);

        IOFormat type4 = new IOFormat(firstId++,".txt",COLUMN_SPLIT_SPACE);
        type4.addColumns(fs2);

        IOFormat type5 = new IOFormat(firstId++,".txt",COLUMN_SPLIT_SPACE);
        type5.addColumns(fs3);

        IOFormat type6 = new IOFormat(firstId++,".txt",COLUMN_SPLIT_SPACE);
        type6.addColumns(new Field[]{NAME,B,L,H});

        IOFormat type7 = new IOFormat(firstId++,".txt",COLUMN_SPLIT_SPACE);
        type7.addColumns(new Field[]{B,L,H,NAME});

        IOFormat type8 = new IOFormat(firstId++,".csv",COLUMN_SPLIT_COMMA);
        type8.addColumns(new Field[]{NAME,CODE,B,L,H});

        IOFormat type9 = new IOFormat(firstId++,".csv",COLUMN_SPLIT_COMMA);
        type9.addColumns(new Field[]{B,L,H,NAME,CODE});

        IOFormat type11 = new IOFormat(firstId++, ".csv", COLUMN_SPLIT_COMMA);
        type11.addColumns(fs4);

        IOFormat type12 = new IOFormat(firstId++, ".dat", COLUMN_SPLIT_SPACE);
        type12.addColumns(fs4);

        IOFormat type13 = new IOFormat(firstId++, ".csv", COLUMN_SPLIT_COMMA);
        type13.addColumns(fs5);

        IOFormat type14 = new IOFormat(firstId++, ".dat", COLUMN_SPLIT_SPACE);
        type14.addColumns(fs5);

        IOFormat type15 = new IOFormat(firstId++, ".csv", COLUMN_SPLIT_COMMA);
        type15.addColumns(fs6);

        IOFormat type16 = new IOFormat(firstId++, ".dat", COLUMN_SPLIT_SPACE);
        type16.addColumns(fs6);

        // Created last, so its id is 17. Export only, with extra columns for antenna height,
        // survey count and start time.
        IOFormat type10 = new IOFormat(firstId ++,".txt", COLUMN_SPLIT_COMMA);
        type10.addColumns(new Field[]{NAME, X, Y, Z,TOTAL_ANT_HEIGHT,SURVEY_COUNT,START_TIME});
        type10.setAliasNameResId(R.string.process_verify);
        type10.setSupportImport(false);

        // List order differs from id order, with type11 to type16 placed before type6, so a list
        // position is not id minus 1; use getIOFormat to find by id.
        definedTypeList.add(cassType);
        definedTypeList.add(type1);
        definedTypeList.add(type2);
        definedTypeList.add(type3);
        definedTypeList.add(type4);
        definedTypeList.add(type5);
        definedTypeList.add(type11);
        definedTypeList.add(type12);
        definedTypeList.add(type13);
        definedTypeList.add(type14);
        definedTypeList.add(type15);
        definedTypeList.add(type16);
        definedTypeList.add(type6);
        definedTypeList.add(type7);
        definedTypeList.add(type8);
        definedTypeList.add(type9);
        definedTypeList.add(type10);
    }

    /**
     * 获取所有定义的格式类型
     * @return
     */
    public static List<IOFormat> getAllDefinedType(){
        // Returns the shared static list itself, so changes made by a caller alter the catalog for
        // everyone.
        return definedTypeList;
    }

    /**
     * 获取所有支持的定义的格式类型
     * @param isImport true-导入，false-导出
     * @return
     */
    public static List<IOFormat> getAllSupportDefinedType(List<IOFormat> allList, boolean isImport){
        // Filters the list it is given, not the catalog, and keeps that list's order.
        List<IOFormat> retList = new ArrayList<IOFormat>();
        for(int i = 0; i< allList.size(); i++){
            IOFormat io;
            io = allList.get(i);
            if(isImport){
                if(io.isSupportImport()){
                    retList.add(io);
                }
            }else{
                if(io.isSupportExport()){
                    retList.add(io);
                }
            }
        }

        return retList;
    }

    /**
     * 获取所有支持B,L,H的格式类型
     * @return
     */
    public static List<IOFormat> getAllWGS84Type(){
        List<IOFormat> wgs84TypeList = new ArrayList<IOFormat>();
        for(IOFormat ioFormat:definedTypeList){
            List<Field> columns = ioFormat.getColumns();
            // Field does not override equals, so contains matches only the same PointField
            // constants, not a new Field with equal name.
            if(columns.contains(B) && columns.contains(L) && columns.contains(H)){
                wgs84TypeList.add(ioFormat);
            }
        }
        return  wgs84TypeList;
    }

    /**
     * 获取所有支持X,Y,Z的格式类型
     * @return
     */
    public static List<IOFormat> getAllPlaneType(){
        List<IOFormat> planeTypeList = new ArrayList<IOFormat>();
        for(IOFormat ioFormat:definedTypeList){
            List<Field> columns = ioFormat.getColumns();
            if(columns.contains(X) && columns.contains(Y) && columns.contains(Z)){
                planeTypeList.add(ioFormat);
            }
        }
        return  planeTypeList;
    }

    /**
     * 获取定义类型
     * @param id
     * @return
     */
    public static IOFormat getIOFormat(int id){
        // A linear search that returns null when no id matches; ids are unique because each comes
        // from a single firstId++.
        int len = definedTypeList.size();
        for(int i = 0;i < len;i ++){
            IOFormat format = definedTypeList.get(i);
            if(format.getId() == id){
                return format;
            }
        }
        return null;
    }
}
