/*
 * Provides line import and export on top of IOBase, supplying it with paged queries and saves that
 * delegate to LineManageImpl. Its column list is the LineTO field names that lack the Transient
 * and ID annotations, in the order ReflectUtil returns them.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Transient;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.util.ReflectUtil;
import com.AltaRex.ilip.gisbook.results.LineManage;
import com.AltaRex.ilip.gisbook.results.LineManageImpl;

import java.util.List;

/**
 * <p>
 * Description:线数据导入导出实现类<br/>
 * </p>
 */
public class LineIOManageImpl extends IOBase implements LineIOManage {


    private LineManage lineMgr=new LineManageImpl();

    /**
     * Reports a title row for every input, whatever its first line holds.
     */
    @Override
    protected boolean checkHaveTitle(String[] columnArr, String[] firstDataArr) {
        return true;
    }

    @Override
    <T> PageModel<T> queryData(Class<T> clazz,int pageNo,int pageSize,String strWhere,String orderby) throws Exception
    {
        return lineMgr.queryData(clazz,pageNo,pageSize,strWhere,orderby);
    }


    @Override
    <T> long saveData(List<T> dataList,Class<T> clazz)throws Exception
    {
        return lineMgr.saveData(dataList,clazz);
    }


    /**
     * Import always uses the comma separator, and the column string it passes on is the full field
     * list joined with commas.
     */
    @Override
    public String importData(String content)throws Exception {
        String split=LineIOManage.DEFAULT_COLUMN_SPLIT;
        List<String> fList=getLineExportFields();
        String columnStr=getTitle(fList, split);
        String[] columnArr=new String[fList.size()];
        fList.toArray(columnArr);
        return importData(split, columnStr, content, LineTO.class);
    }

    private List<String> getLineExportFields()
    {
        return ReflectUtil.getFieldNamesByNotHaveAnnotation(LineTO.class,Transient.class,ID.class);
    }

    /**
     * Joins the names with the separator between items only, so an empty list gives an empty
     * string.
     */
    private String getTitle(List<String> fields,String split)
    {
        StringBuffer fieldBuff=new StringBuffer();
        for(int i=0;i<fields.size();i++)
        {
            fieldBuff.append(fields.get(i));
            if(i!=fields.size()-1)
            {
                fieldBuff.append(split);
            }
        }
        return fieldBuff.toString();
    }
    /**
     * The column list is joined with commas whatever split is, while split itself is passed on
     * separately.
     */
    @Override
    public String exportData(String fileName,String fileType,String split)throws Exception {
        List<String> fList=getLineExportFields();
        String columnStr=getTitle(fList, ",");
        return exportData(columnStr, split, true, fileName, fileType, LineTO.class);
    }



}
