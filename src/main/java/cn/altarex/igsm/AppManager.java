/*
 * Central start-up and shutdown routines for the application. A one-time init, run when the
 * singleton is first built, loads client settings and sets the server address. It then restores
 * the last opened task and the survey, stake and antenna settings, and fills localized display
 * names into the DiffType and CoordType enums before reporting completion through the callback.
 * Other static helpers create the data directories, start and stop the background services and
 * show the exit dialog. They also run the ordered exit sequence: save data, stop services, finish
 * activities, then end the process.
 */
package cn.altarex.igsm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.altarex.gisbook.config.Config;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.AntennaManager;
import cn.altarex.igsm.mgr.ClientSettings;
import cn.altarex.igsm.mgr.survey.LineStakeSettingManager;
import cn.altarex.igsm.mgr.survey.PointStakeSettingManager;
import cn.altarex.igsm.mgr.survey.SurveySettingManager;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.service.DownloadService;
import cn.altarex.igsm.service.MessageDataService;
import cn.altarex.igsm.service.StatusBarService;
import cn.altarex.igsm.util.SharedPreferencesUtil;
import cn.altarex.igsm.widget.ViewUtil;

import java.io.File;
import java.util.List;

/**
 *   App manager, mainly use for application lifecycle management\business logic processing
 * <br>应用管理器，主要用于应用的生命周期管理\业务逻辑处理
 */
public class AppManager {

  /**
   * Created once by getInstance, and its constructor runs init, so initialization happens only on
   * the first call.
   */
  private static AppManager appMgr = null;

  public static final String ACTION_LANGUAGE_CHANGED = "cn.altarex.intent.action.language.CHANGED";

  public static String serverIp;
  public static String serverPort;
  public static String serverPath;
  private static SharedPreferencesUtil prefUtil;

  private AppManager(ExecuteResultCallBack loadedCallback){
    this.init(loadedCallback);
  }

  /**
   * The callback is used only on the first call, when the instance is built. Later calls return
   * the existing instance and never invoke the callback they are given.
   */
  public static final AppManager getInstance(ExecuteResultCallBack loadedCallback){
    if(appMgr == null) appMgr = new AppManager(loadedCallback);
    return appMgr;
  }

  /**
   * init AppManager
   * <br>初始化应用管理器
   */
  private void init(ExecuteResultCallBack callback){
    Context ctx = SMApplication.getInstance();
    ClientSettings.getInstance(ctx).init();
    loadServerParam(ctx);
    TaskManager.loadPreviousOpenedTask();
    SurveySettingManager.loadCurrentPPKFileName();
    PointStakeSettingManager.loadSetting(null);
    LineStakeSettingManager.loadSetting(null);
    AntennaManager.loadAntennaSetting(null);
    // The enum display names are set from the resources current at this moment. Calling
    // initDiffTypeNames and initCoordTypeNames again replaces them, for example after a language
    // change.
    initDiffTypeNames(ctx);
    initCoordTypeNames(ctx);
    // Completion is reported with a null result only after every loader above has returned, and
    // the callback itself must not be null.
    callback.onResult(null);
  }

  public static final void startService(Context context){
    context.startService(new Intent(context, DeviceService.class));
    context.startService(new Intent(context, StatusBarService.class));
  }

  /**
   * measure the status bar plus action bar height once the window is laid out
   * <br>初始化状态栏与标题栏的总高度
   *
   * @param context 初始化时的界面/上下文，须为Activity
   */
  public static void initActionHeight(Context context) {
    // Only an Activity has a window to measure. Any other Context is ignored, and the stored
    // height stays unchanged.
    if (context instanceof Activity) {
      final Activity acitivty = (Activity) context;
      // The measurement is delayed by 40 ms so the decor view has been laid out. Measured
      // immediately, the heights could still be zero.
      acitivty.getWindow().getDecorView().postDelayed(new Runnable() {
        @Override
        public void run() {
          View rootContent = acitivty.getWindow().getDecorView().getRootView();
          View contentView = rootContent.findViewById(android.R.id.content);
          // The root view height minus the content area height gives the combined status bar and
          // action bar height, e.g. 1920 - 1704 = 216 pixels.
          SMApplication.setStatusBarPlusActionBarHeight(rootContent.getHeight()
              - contentView.getHeight());
        }
      }, 40);
    }

  }

  public static void initCoordTypeNames(Context context){
    CoordType.PLANExyh_TYPE.setName(context.getString(R.string.local_grid_coord));
    CoordType.WGS84BLH_TYPE.setName(context.getString(R.string.wgs84_lat_lon_coord));
  }

  /**
   * Initialize data at runtime when the application data directory
   * <br>初始化应用运行时数据存放目录
   */
  public final static void initAppDataLocation(){
    // The external storage root is recorded in Config.SDCARD and logged before each application
    // directory is checked and created.
    Config.SDCARD = Environment.getExternalStorageDirectory();
    Log.d("SMAPP", Config.SDCARD.getPath());
    checkFileExistAndCreate(TemporaryCache.APP_LOCATON);
    checkFileExistAndCreate(TemporaryCache.APP_SYSTEM);
    checkFileExistAndCreate(TemporaryCache.APP_DATA_LOCATION);
    checkFileExistAndCreate(TemporaryCache.PPK_DATA_PATH);
    checkFileExistAndCreate(TemporaryCache.RAW_DATA_PATH);
    checkFileExistAndCreate(TemporaryCache.EXPORT_DATA_PATH);
    checkFileExistAndCreate(TemporaryCache.LOG_DATA_PATH);
    checkFileExistAndCreate(TemporaryCache.ROAD_PATH);
  }

  /**
   * Creates the directory together with any missing parent directories when it does not exist yet.
   * An existing path is left untouched.
   */
  public static void checkFileExistAndCreate(File dir){
    if(!dir.exists())
      dir.mkdirs();
  }

    /**
     * 初始化差分状态名称
     * @param context 上下文
     */
  public final static void initDiffTypeNames(Context context){
    /* diff status display names define */
    Receiver.DiffType.INVALID.setName(context.getString(R.string.searching_satellite));
    Receiver.DiffType.SINGLE.setName(context.getString(R.string.diffstatus_single));
    Receiver.DiffType.DIFF.setName(context.getString(R.string.diff));
    Receiver.DiffType.FLOAT.setName(context.getString(R.string.diffstatus_float));
    Receiver.DiffType.FIXED.setName(context.getString(R.string.diffstatus_fixed));
    Receiver.DiffType.BASE.setName(context.getString(R.string.baseStation));
    // NONE is what DiffType.valueOf returns for an unknown code, so its empty name shows nothing
    // for such a status. NOT_FIXED is not named here.
    Receiver.DiffType.NONE.setName("");
  }

  public static void loadServerParam(Context context){
    // The server address is fixed to the local loopback address on port 8080, and the context
    // argument is not used.
    setServerParam("127.0.0.1", "8080");
  }

  public static void setServerParam(String ip, String port){
    serverIp = ip;
    serverPort = port;
    serverPath = "http://"+serverIp+":"+port+"/IGSM/";
  }

  /**
   * save application data
   * <br>保存应用数据
   */
  public static void saveData(){
    TaskParameterManager.savePointAndLineName(null);
    SurveySettingManager.saveCurrentPPKFileName();
  }

  /**
   * open the Exit App prompt dialog
   * <br>打开退出应用提示弹出框
   * @param ctx  Context 上下文
   */
  public static void confirmExit(Context ctx){
    // The confirm button dismisses the dialog and then calls exit. The cancel button only
    // dismisses it.
    ViewUtil.showDialog(ctx, ctx.getString(R.string.exit_app),
        ctx.getString(R.string.is_exit_altarex),
        ctx.getString(R.string.confirm),
        ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            exit();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }, false);
  }

  /**
   * Posts three steps to a Handler on the calling thread's looper, so that thread must have a
   * looper. Posted messages run in order: data is saved before services stop and activities
   * finish, and the process ends last.
   */
  public static void exit(){
    Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override
      public void run() {
        saveData();
        /**save analytics data*/
        AppAnalyticsUtil.saveAnalyticesData(SMApplication.getInstance());
      }
    });
    handler.post(new Runnable() {
      @Override
      public void run() {
        stopService();
        ActivityStack.getActivityStack().finishAll();
      }
    });
    handler.post(new Runnable() {
      @Override
      public void run() {
        System.exit(0);
      }
    });
    Looper.getMainLooper();
    // Running the loop processes the queued steps. It does not return normally, because the last
    // step ends the process.
    Looper.loop();
  }

  /**
   * All five stops share one try block, so an exception from one stop skips the stops after it.
   */
  public static void stopService(){
    try {
      Context context = SMApplication.getInstance();
      context.stopService(new Intent(context, MessageDataService.class));
      context.stopService(new Intent(context, ControlService.class));
      context.stopService(new Intent(context, StatusBarService.class));
      context.stopService(new Intent(context,DeviceService.class));
      context.stopService(new Intent(context,DownloadService.class));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * check whether the service is running
   * <br>检测服务是否正在运行
   * @param context 上下文
   * @param serviceClass 需检测的服务
   * @return 服务是否正在运行
   */
  public static boolean checkServiceRunning(Context context, Class<?> serviceClass){
    ActivityManager myManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE asks for every running service, with no practical limit on the count.
    List<ActivityManager.RunningServiceInfo> serviceList = myManager.getRunningServices(Integer.MAX_VALUE);
    boolean isRunning = false;
    // Compares class names and stops at the first match. An empty list leaves the result false.
    for(int i=0;i<serviceList.size();i++){
      ActivityManager.RunningServiceInfo service = serviceList.get(i);
      isRunning = service.service.getClassName().equals(serviceClass.getName());
      if(isRunning){
        break;
      }
    }
    return isRunning;
  }

  /**
   * Stores a shared-preferences helper for global access. The getter returns null until this has
   * been called.
   */
  public static void setSharedPreferencesUtil(SharedPreferencesUtil sharedPreferencesUtil){
    prefUtil = sharedPreferencesUtil;
  }

  public static SharedPreferencesUtil getSharedPrefrencesUtil(){
    return prefUtil;
  }
}
