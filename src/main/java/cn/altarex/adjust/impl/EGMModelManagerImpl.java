/*
 * A thin bridge to the native library. setEGMModel passes the flag and the file path straight
 * through and logs them. getEGMAdjustResult fetches the native result text and parses it as JSON
 * into ResultData with fastjson.
 */
package cn.altarex.adjust.impl;

import android.util.Log;

import cn.altarex.adjust.api.EGMModelManager;
import cn.altarex.entity.ResultData;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

/**
 * EGM模型管理类
 * 
 * 
 */
public class EGMModelManagerImpl implements EGMModelManager
{
	/**
	 * The tag is taken from the interface name, so log lines read EGMModelManager.
	 */
	private static final String TAG = EGMModelManager.class.getSimpleName();

	@Override
	public void setEGMModel(boolean userEGMModel, String EGMFullFile)
	{
		AltaRexGisBookDll.SetEGMModel(userEGMModel, EGMFullFile);

		Log.d(TAG, "setEGMModel(userEGMModel:" + userEGMModel + ",EGMFile:" + EGMFullFile + ")");
	}

	@Override
	public ResultData getEGMAdjustResult()
	{
		String res = AltaRexGisBookDll.GetEGMAdjustResult();

		Log.d(TAG, "getEGMAdjustResult()=" + res);

		return JSON.parseObject(res, ResultData.class);
	}
}
