/*
 * Describes one point-file layout: an id, a file extension, a column separator and an ordered list
 * of Field objects, plus import and export flags and an optional alias resource. getFormatHeader
 * joins the raw field names with the separator. getFormatName joins the localized field labels and
 * appends the extension in parentheses. getDisplayName uses the alias when one is set and the
 * generated name otherwise.
 */
package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.SMApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导入导出数据的文件格式定义
 *
 */
public class IOFormat {

    /** 文件格式所对应的id */
    private int id;

    /** 导入导出类型(如.csv、.txt) */
    private String fileType;

    /** 列分离方式 {@link IOSplitType#COLUMN_SPLIT_COMMA}  */
    private String split;

    /** 字段集合  */
    private List<Field> columns;

    /** 是否支持导入  */
    private boolean supportImport = true;

    /** 是否支持导出  */
    private boolean supportExport = true;

    /** 别名(如果定义此字段,那么界面展示此字段)
     * [默认格式即：.txt(x,y)]
     * [别名格式则为：北京格式]
     * */
    private int aliasNameResId;

    /**
     * Both flags start true and the column list starts empty; a format has no columns until
     * addColumns is called.
     */
    public IOFormat(int id, String fileType, String split) {
        this.supportImport = true;
        this.supportExport = true;

        this.columns = new ArrayList<Field>();
        this.id = id;
        this.fileType = fileType;
        this.split = split;
    }

    /**
     * 给文件格式添加字段(按照先后顺序添加)
     * @param columns
     */
    public void addColumns(Field[] columns){
        // Appends in the given order, so repeated calls extend the list, and duplicates are kept.
        this.columns.addAll(Arrays.asList(columns));
    }

    /**
     * 获取格式名称
     * @return
     */
    public String getFormatName(){
        StringBuffer formatNameBuff = new StringBuffer();
        int len = columns.size();
        for(int i = 0;i < len;i ++){
            // The separator goes before every field except the first.
            if(i != 0){
                formatNameBuff.append(split);
            }
            Field f = columns.get(i);
            formatNameBuff.append(SMApplication.getInstance().getString(f.nameResId));
        }

        // The extension is appended with no separator, giving text like "label1,label2(.csv)".
        formatNameBuff.append("(" + fileType + ")");
        return formatNameBuff.toString();
    }

    /**
     * 获取格式表头
     * @return
     */
    public String getFormatHeader(){
        StringBuffer formatBuff = new StringBuffer();
        int len = columns.size();
        for(int i = 0;i < len;i ++){
            if(i != 0){
                formatBuff.append(split);
            }
            Field f = columns.get(i);
            // Uses raw names: NAME, CODE, Y, X, Z with "," gives "name,code,y,x,z".
            formatBuff.append(f.name);
        }
        return formatBuff.toString();
    }

    /**
     * 获取列分隔符
     * @return
     */
    public String getSplit(){
        return this.split;
    }

    /**
     * 获取文件类型
     * @return
     */
    public String getFileType(){
        return fileType;
    }

    /**
     * 获取格式所对应的id
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 获取格式标识集合
     * @return
     */
    public List<Field> getColumns(){
        // Returns the live list, so changes made by a caller alter this format.
        return columns;
    }

    /**
     * 是否支持导入
     * @return
     */
    public boolean isSupportImport() {
        return supportImport;
    }

    public void setSupportImport(boolean supportImport) {
        this.supportImport = supportImport;
    }

    public boolean isSupportExport() {
        return supportExport;
    }

    public void setSupportExport(boolean supportExport) {
        this.supportExport = supportExport;
    }

    /**
     * 获取别名
     * @return
     */
    public String getAliasName() {
        // A resource id of 0 means no alias and yields null.
        return aliasNameResId != 0 ? SMApplication.getInstance().getString(aliasNameResId) : null;
    }

    public void setAliasNameResId(int resId) {
        this.aliasNameResId = resId;
    }

    /**
     * 获取格式名称，如果有别名则获取别名，否则获取默认
     * @return
     */
    public String getDisplayName(){
        // When an alias is set, the resource string is looked up twice.
        return getAliasName() == null ? getFormatName() : getAliasName();
    }
}
