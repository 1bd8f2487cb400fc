/*
 * Vibrates the device for the given number of milliseconds through the system vibrator service of
 * the given activity.
 */
package cn.altarex.igsm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
	
	public static void vibrate(final Activity activity, long milliseconds) {
		Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

}
