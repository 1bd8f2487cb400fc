// Stand-in for android.support.multidex.MultiDexApplication (multidex 1.0.3): a plain Application.
// Platform multidex exists since API 21, and the served library's install step fails under
// Robolectric, whose sourceDir is a directory.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application
{
}
