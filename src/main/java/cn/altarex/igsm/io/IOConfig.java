/*
 * Describes one import or export data type: the type code given at construction, a default file
 * name taken from the current task name, default import and export folders from TemporaryCache,
 * and a new IOAction executor on each call. Subclasses supply the file suffix and the title
 * resource.
 */
package cn.altarex.igsm.io;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.web.IOAction;

import java.io.File;

/**
 * 导出导入操作配置信息
 * 包含： 
 *  1. 输入输出文件名称,
 *  2. 输入输出路径 
 */
public abstract class IOConfig {
	
	public IOConfig(int dataType) {
		this.dataType = dataType;
	}
	
	private int dataType;
	
	/**
	 * 默认的导入导出文件名。 以任务名为默认文件名
	 * @return
	 */
	public String getDefaultName() {
		return TemporaryCache.getInstance().getCurrentTaskName();
	}
	
	
	/**
	 * 获取文件后缀
	 */
	public abstract String getFileType();
	/**
	 * 获取标题的资源id
	 * @return
	 */
	public abstract int getTitleResId();
	
	/**
	 * 获取导入操作执行对象
	 * @return
	 */
	public IOAction getIOExecutor() {
		return new IOAction();
	}
	
	/**
	 * 获取数据类型 
	 */
	public int getDataType() {
		return dataType;
	}
	
	public File getImportDefaultPath() {
		return TemporaryCache.APP_DATA_LOCATION;
	}
	public File getExportDefaultPath() {
		return TemporaryCache.EXPORT_DATA_PATH;
	}
	
	
	
}
