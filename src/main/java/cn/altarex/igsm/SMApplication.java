/*
 * Sets up app-wide services at startup and follows activity lifecycles for the whole process.
 * onCreate stores the singleton, registers the lifecycle callback, takes the shared ActivityStack
 * and then runs initApp, which prepares app info, preferences, the ArcGIS client id, the data
 * location, crash reporting and analytics. The callback adds created activities to the stack and
 * removes destroyed ones. It also records the resumed activity in a static field and broadcasts
 * whether a floating view should show. The static status-bar and action-bar heights are kept here
 * so other classes can set and read them.
 */
package cn.altarex.igsm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.View;

import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.edge.log.BuglyCrashReport;
import cn.altarex.igsm.util.SharedPreferencesUtil;

import com.esri.android.runtime.ArcGISRuntime;

public class SMApplication extends MultiDexApplication {
    private static final String TAG = "SMApplication";

    /**
     * Built while the application object is constructed, so posted runnables run on that thread's
     * looper; used only to defer the hide check after a pause.
     */
    private Handler mHandler = new Handler();
    /**
     * Assigned in onCreate, so getInstance returns null before that.
     */
    private static SMApplication instance;

    private final Application.ActivityLifecycleCallbacks mActivityLifeCallback = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                                                Bundle outState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            sCurrentActivity = activity;
            // Every resume asks the floating view to show, including a return from another
            // activity.
            sendBroadcastChangeFloatViewVisibility(View.VISIBLE);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Clearing this before posting the delayed check lets the check see whether another
            // activity resumed in between. For example, when A pauses and B resumes within the 5
            // ms delay, the field holds B, so no GONE broadcast is sent.
            sCurrentActivity = null;
            // Hide the float view only if no other activity resumes shortly after
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (sCurrentActivity == null) {
                        sendBroadcastChangeFloatViewVisibility(View.GONE);
                    }
                }
            }, 5);

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.d(TAG, "onActivityDestroyed:" + activity);
            mStack.onActivityDestroyed(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mStack.addActivity(activity);
        }

    };

    /**
     * The visibility is one of the View constants, passed under "status_key" to receivers
     * registered for this action.
     */
    private void sendBroadcastChangeFloatViewVisibility(int visibility) {
        Intent intent = new Intent("cn.altarex.intent.action.CHANGE_FLOAT_BOX_STATUS");
        intent.putExtra("status_key", visibility);
        sendBroadcast(intent);
    }

    /**
     * Holds the resumed activity, and is null from a pause until the next resume; the delayed hide
     * check reads it.
     */
    private static Activity sCurrentActivity;
    /**
     * Both heights stay 0 until some caller sets them.
     */
    private static int sStatusBarPlusActionBarHeight = 0;
    private static int sActionBarHeight = 0;

    public static void setActionBarHeight(int mActionBarHeight) {
        sActionBarHeight = mActionBarHeight;
    }

    public static int getActionBarHeight() {
        return sActionBarHeight;
    }

    public static void setStatusBarPlusActionBarHeight(int mStatusBarPlusActionBarHeight) {
        sStatusBarPlusActionBarHeight = mStatusBarPlusActionBarHeight;
    }

    public static int getStatusBarPlusActionBarHeight() {
        return sStatusBarPlusActionBarHeight;
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }

    private ActivityStack mStack;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        instance = this;
        // The callback is registered here before any activity of the process is created, so the
        // stack sees each one.
        registerActivityLifecycleCallbacks(mActivityLifeCallback);
        mStack = ActivityStack.getActivityStack();
        initApp();
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        // Unregisters the callback and stops the app service before the framework teardown.
        this.unregisterActivityLifecycleCallbacks(mActivityLifeCallback);
        AppManager.stopService();
        super.onTerminate();
    }

    private void initApp() {
        // Steps run in this order: app info and the preferences helper are set before the data
        // location is initialised and before crash reporting and analytics start.
        APPInfo.init(this);
        AppManager.setSharedPreferencesUtil(new SharedPreferencesUtil(this));
        ArcGISRuntime.setClientId("YOUR_ARCGIS_CLIENT_ID");

        AppManager.initAppDataLocation();

        BuglyCrashReport.openCrashReport(this, false);
        BuglyCrashReport.startCopyLog(this, false);
        AppAnalyticsUtil.openAnalytics(this);
    }

    public static SMApplication getInstance() {
        return instance;
    }

}
