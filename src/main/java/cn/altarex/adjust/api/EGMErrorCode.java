/*
 * Integer result codes for the EGM model, written through byte casts: 0 plus the codes -1 through
 * -4.
 */
package cn.altarex.adjust.api;

public interface EGMErrorCode {

	//表示EGM模型已经成功使用
	public int ERROR_EGM_NOT_USE = (byte)0;
	
	//文件不存在
	public int ERROR_FILE_NOT_EXIST = (byte)-1;
	
	//文件格式错误
	public int ERROR_FILE_FORMAT_ERROR  = (byte)-2;
	
	//文件格式不支持
	public int ERROR_FILE_FORMAT_NOT_SUPPORT = (byte)-3;
	
	//数据越界
	public int ERROR_ADJUST_VALUE_OUT = (byte)-4;
	
}
