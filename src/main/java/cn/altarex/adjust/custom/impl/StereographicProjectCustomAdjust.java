/*
 * A lazily created singleton that points the native library at the app's data directory for
 * stereographic adjustment files when the projection id is 16 or 17. The native call is made only
 * if the directory exists, and its boolean result is logged. setAdjustParameter does not use that
 * result and only prints exceptions, so a failure never reaches the caller.
 */
package cn.altarex.adjust.custom.impl;

import android.util.Log;

import cn.altarex.gisbook.config.Config;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;

import java.io.File;

// 立体投影方式的坐标系校正
public class StereographicProjectCustomAdjust
{
	private static StereographicProjectCustomAdjust instance;

	private StereographicProjectCustomAdjust()
	{
	}

	public static StereographicProjectCustomAdjust getInstance()
	{
		if (instance == null)
		{
			instance = new StereographicProjectCustomAdjust();
		}

		return instance;
	}

	/**
	 * 设置校正参数
	 */
	public void setAdjustParameter(int projectionID)
	{
		switch (projectionID)
		{
		case 16:
		case 17:
			try
			{
				// 设置立体投影坐标系的调整文件存放目录
				setStereographicProjectionAdjustFileDirectory(Config.getDataPath());
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 设置立体投影坐标系的调整文件存放目录
	 * 
	 * @param adjustFileDirectory 立体投影坐标系的调整文件存放目录
	 */
	private boolean setStereographicProjectionAdjustFileDirectory(File adjustFileDirectory)
	{
		boolean result = false;

		if (adjustFileDirectory != null && adjustFileDirectory.exists())
		{
			// The path is passed with a trailing separator, for example data path plus "/" on
			// Android.
			result = AltaRexGisBookDll.SetStereographicProjectionAdjustFileDirectory(adjustFileDirectory.getPath() + File.separator);

			Log.d(StereographicProjectCustomAdjust.class.getSimpleName(), "setStereographicProjectionAdjustFileDirectory(" + adjustFileDirectory.getPath() + ")=" + result);
		}

		// The result is false when the directory is null or missing and no native call was made.
		return result;
	}

}
