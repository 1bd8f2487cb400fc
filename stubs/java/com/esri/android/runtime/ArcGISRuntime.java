// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.runtime.ArcGISRuntime: licensing.
// The stand-in needs no licence; it records the client id.
package com.esri.android.runtime;

public class ArcGISRuntime {
	private static volatile String sClientId;

	private ArcGISRuntime() {
	}

	public static void setClientId(String clientId) {
		sClientId = clientId;
	}
}
