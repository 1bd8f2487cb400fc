// Stand-in for the ZXing Android client's com.google.zxing.client.android.CaptureActivity. The
// camera is a device, so instead of decoding a frame it returns as SCAN_RESULT the text held in
// nextResult, which the host sets before the scan starts; with none it returns RESULT_CANCELED.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
	/** The text of the code in front of the camera; read and cleared by each scan. */
	public static volatile String nextResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = nextResult;
		nextResult = null;
		if (text == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent("com.google.zxing.client.android.SCAN");
			data.putExtra("SCAN_RESULT", text);
			data.putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
