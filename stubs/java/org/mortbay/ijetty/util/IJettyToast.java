// Stand-in for i-jetty's org.mortbay.ijetty.util.IJettyToast: shows a long toast from a service,
// on the main looper.
package org.mortbay.ijetty.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class IJettyToast {
	private IJettyToast() {
	}

	public static void showServiceToast(final Context context, final int resId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
			}
		});
	}
}
