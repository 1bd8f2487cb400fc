// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.io.UserCredentials: only a parameter
// type of a MapView constructor here.
package com.esri.core.io;

public class UserCredentials {
}
