/*
 * Shows toasts centred on screen through the application context, in short or long duration, from
 * text or a string resource ID. A resource ID of 0 is ignored by the resource-based overloads.
 */
package cn.altarex.igsm.base;

import android.view.Gravity;
import android.widget.Toast;

import cn.altarex.igsm.SMApplication;

/**
 * <b>类功能描述:公共可调用的Toast</b><br>
 * 
 */
public class MyToast {
	
	public static void showToast(String msg, int duration) {
	    
		Toast toast = Toast.makeText(SMApplication.getInstance(), msg, duration);

		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public static void showToast(int resId, int duration) {
		if(resId != 0){
			showToast(SMApplication.getInstance().getString(resId), duration);
		}
	}
	
	public static void showToast(String msg){
		showToast(msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Only this overload catches exceptions from the resource lookup, such as an unknown ID, and
	 * prints them instead of passing them on.
	 */
	public static void showToast(int resId) {
		if (resId != 0){
		    try {
	            showToast(SMApplication.getInstance().getString(resId));
		    } catch (Exception e) {
                e.printStackTrace();
            }
		}
	}
	
	/**
	 * 显示时间比较长的Toast
	 */
	public static void showLongToast(int resId){
		if (resId != 0){
			showLongToast(SMApplication.getInstance().getString(resId));
		}
	}
	
	public static void showLongToast(String msg){
		showToast(msg, Toast.LENGTH_LONG);	
	}
	
	
}
