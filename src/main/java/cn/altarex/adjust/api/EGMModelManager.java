package cn.altarex.adjust.api;

import cn.altarex.entity.ResultData;

/**
 * EGM模型管理类
 * 
 * 
 */
public interface EGMModelManager
{
	/**
	 * 配置EGM模型参数
	 * 
	 * @param userEGMModel 是否使用EGM模型
	 * @param EGMFullFile EGM模型文件名绝对路径
	 */
	public void setEGMModel(boolean userEGMModel,String EGMFullFile);
	
	/**
	 * EGM模型运行的结果
	 */
	public ResultData getEGMAdjustResult();
}
