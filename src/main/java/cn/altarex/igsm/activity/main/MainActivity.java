/*
 * Builds the app's main screen: a three-page ViewPager of function menus kept in step with a
 * RadioGroup of tabs, where the selected tab is stored in activity-private preferences and
 * restored on the next start. Each page is a FunctionFragment built from categories of Item
 * entries, and clicks on those items come back to onMenuItemClick. That method reads Connected and
 * OpenedTask annotations to decide whether to launch the target, send the user to connect a
 * device, or send them to pick a task. At start-up it also starts the background service and
 * checks for an app update. Accepting an update binds and starts DownloadService, and the download
 * begins once the binder arrives in mConn.
 */
package cn.altarex.igsm.activity.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.AboutActivity;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.HyperterminalActivity;
import cn.altarex.igsm.activity.LanguageActivity;
import cn.altarex.igsm.activity.StaticSurveyActivity;
import cn.altarex.igsm.activity.calc.RadarPreloadedActivity;
import cn.altarex.igsm.activity.coord.CoordinateActivity;
import cn.altarex.igsm.activity.device.AntennaSettingActivity;
import cn.altarex.igsm.activity.device.BaseStationActivity;
import cn.altarex.igsm.activity.device.ConnectDeviceActivity;
import cn.altarex.igsm.activity.device.CurrentBaseStationPositionActivity;
import cn.altarex.igsm.activity.device.DeviceInfoActivity;
import cn.altarex.igsm.activity.device.PositionInfoActivity;
import cn.altarex.igsm.activity.device.RoverStationActivity;
import cn.altarex.igsm.activity.element.AdjustBaseStationActivity;
import cn.altarex.igsm.activity.element.PointAdjustActivity;
import cn.altarex.igsm.activity.io.SaveOriginalDataFragment;
import cn.altarex.igsm.activity.io.SimpleExportActivity;
import cn.altarex.igsm.activity.io.SimpleImportActivity;
import cn.altarex.igsm.activity.task.EditTaskActivity;
import cn.altarex.igsm.activity.task.TaskManageActivity;
import cn.altarex.igsm.activity.user.LoginActivity;
import cn.altarex.igsm.activity.user.UserCenterActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AnalyticsEvent;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.igsm.fragment.AreaCalculateFragment;
import cn.altarex.igsm.fragment.AreaSurveyFragment;
import cn.altarex.igsm.fragment.AutoSurveyFragment;
import cn.altarex.igsm.fragment.CommonSurveyFragment;
import cn.altarex.igsm.fragment.ElementManageFragment;
import cn.altarex.igsm.fragment.NMEA0183OutputFragment;
import cn.altarex.igsm.fragment.PPKSurveyFragment;
import cn.altarex.igsm.fragment.PointStakeFragment;
import cn.altarex.igsm.fragment.ResultExportFragment;
import cn.altarex.igsm.fragment.SkyViewFragment;
import cn.altarex.igsm.fragment.StraightLineStakeFragment;
import cn.altarex.igsm.fragment.calc.CalculateGuideFragment;
import cn.altarex.igsm.fragment.custom.RadarSetupStakeFragment;
import cn.altarex.igsm.fragment.road.CrossSectionStakeFragment;
import cn.altarex.igsm.fragment.road.CrossSectionSurveyFragment;
import cn.altarex.igsm.fragment.road.RoadDesignFragment;
import cn.altarex.igsm.fragment.road.RoadResultStoreFragment;
import cn.altarex.igsm.fragment.road.RoadStakeFragment;
import cn.altarex.igsm.mgr.update.UpdateManager;
import cn.altarex.igsm.mgr.update.VersionInfo;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.service.DownloadService;
import cn.altarex.igsm.service.IDownloadManager;
import cn.altarex.igsm.widget.ViewUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the menu pages, so every Item tap on any of the three pages is
 * routed through onMenuItemClick here.
 */
public class MainActivity extends FrameActivity implements FunctionFragment.OnMenuItemClickListener {

    private RadioGroup rgp;
    private ViewPager viewPager;
    /**
     * Filled once in initFunctionList in page order: task page, device page, survey page.
     * MainPagerAdapter reads it by position, so it must be filled before the adapter is set.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fm;
    /**
     * Index of the checked child in the RadioGroup and therefore of the pager page. It is restored
     * from preferences by initPreTab, changed only by the RadioGroup listener, and written back in
     * onSaveInstanceState.
     */
    private int currentTab; //当前页卡编号

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null,
     * downloadAPP does nothing.
     */
    private IDownloadManager mDownloadMgr;
    /**
     * Set in the "update now" handler and read in onServiceConnected. The connection callback is
     * delivered later on the main thread, so setting it after bindService still happens before it
     * is read.
     */
    private String mDownloadUrl;

    /**
     * Preference key for currentTab in getPreferences(MODE_PRIVATE), which is scoped to this
     * activity.
     */
    private String SELECT_TAB = "select_tab";

    private static final String TAG = "MainActivity";
    /**
     * Preference key holding an epoch time in milliseconds; update checks are skipped until the
     * clock passes it.
     */
    private static final String PRE_LATER_UPDATE_TIME = "later.update.time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in the overridden initialize rather than directly in onCreate.
        initialize(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initialize(int layoutId) {
        super.initialize(layoutId);
        // Replaces the action bar home button with a user icon that opens the login or user-center
        // screen.
        getSupportActionBar().setHomeAction(new ActionBar.HomeAction() {
            @Override
            public void performAction(View view) {
                toUserActivity();
            }

            // Starts from the login screen and switches to UserCenterActivity only when
            // UserManager returns a current user. If that lookup throws, the stack trace is
            // printed and the login screen is still opened.
            private void toUserActivity() {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                try {
                    if (new UserManager().getCurrentUser() != null) //已经登录
                        intent.setClass(MainActivity.this, UserCenterActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.ic_user;
            }
        });

        //恢复上次选中的页卡
        initPreTab();
        //初始化控件
        initView();
        // The fragment manager must be set before initFunctionList, which passes fm to
        // MainPagerAdapter. The tab is checked only after initFunctionList has registered the
        // RadioGroup listener, so that checking it also updates currentTab and moves the pager to
        // the restored page.
        fm = getSupportFragmentManager();

        //初始化列表，包括任务功能列表等
        initFunctionList();

        //初始化当前页卡
        selectButton(currentTab);

        // 运行后台服务
        AppManager.startService(this);

        //检查更新
        checkNeedUpdate();
    }

    /**
     * With the default of 0, a first run always schedules a check. After "later" is chosen at time
     * T, checks are skipped until T + 24h. The check runs one second after start-up through the
     * posted Runnable.
     */
    private void checkNeedUpdate(){
        //已过稍后更新的时间
        long preLaterUpdateTime = getPreferences(MODE_PRIVATE).getLong(PRE_LATER_UPDATE_TIME, 0);
        // Uses a strict comparison against the current wall-clock time, so the check resumes only
        // once the stored time has passed.
        if(preLaterUpdateTime < new Date().getTime()){
            // 延迟1秒后再检查更新
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpdate();
                }
            }, 1000);
        }
    }

    /**
     * UpdateManager decides whether a newer version exists; this method only reacts to
     * onConfirmUpdate. The version is formatted with Locale.ROOT, so digits are not localised.
     */
    private void checkUpdate(){
        new UpdateManager().checkUpdate(this, new UpdateManager.CheckUpdateCallback() {
            @Override
            public void onConfirmUpdate(final VersionInfo info) {
                // The positive button starts the bound download and the negative button postpones;
                // both dismiss the dialog.
                ViewUtil.showDialog(
                        MainActivity.this,
                        getString(R.string.new_version_publish),
                        String.format(Locale.ROOT, getString(R.string.new_version_desc), info.version),
                        getString(R.string.now_update),
                        getString(R.string.later),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //立即更新
                                Intent i = new Intent(MainActivity.this, DownloadService.class);
                                // Binding with flags 0 does not create the service, so the
                                // connection only completes because startService is called next.
                                // Started this way, the service keeps running after unbinding
                                // until stopService in onDestroy.
                                bindService(i, mConn, 0);
                                startService(i);
                                // Stored for onServiceConnected, which passes it to downloadAPP.
                                mDownloadUrl = info.apkUrl;

                                dialogInterface.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            // Postpones by 24*60*60*1000 = 86,400,000 ms; for example, choosing
                            // later at 09:00 blocks checks until 09:00 the next day. commit writes
                            // synchronously before the dialog closes.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //稍后更新
                                getPreferences(MODE_PRIVATE)
                                        .edit()
                                        .putLong(PRE_LATER_UPDATE_TIME, new Date().getTime() + 24*60*60*1000) //24h后再检测更新
                                        .commit();
                                dialogInterface.dismiss();
                            }
                        }
                        ,false);
            }
        });
    }

    /**
     * Wraps the binder with the AIDL Stub.asInterface and starts the download immediately. Every
     * connection, including a reconnection, calls downloadAPP again with the stored URL.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadMgr = IDownloadManager.Stub.asInterface(service);
            downloadAPP(mDownloadUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mDownloadMgr = null;
        }
    };

    /**
     * Only acts once the service is connected. It passes the URL, a fixed file name and a
     * localised title to the service, then tells the user the download runs in the background. A
     * RemoteException is printed and no message is shown.
     */
    private void downloadAPP(String apkUrl) {
        if (null != mDownloadMgr) {
            try {
                mDownloadMgr.download(
                        apkUrl,
                        "SurveyMaster2016.apk",
                        getString(R.string.download_sm));
                showMessage(R.string.background_downloading);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Falls back to currentTab's existing value, which is 0 for a fresh field, so a first launch
     * opens the first page.
     */
    private void initPreTab() {
        currentTab = getPreferences(MODE_PRIVATE).getInt(SELECT_TAB, currentTab);
    }

    @Override
    protected void initView() {
        rgp = (RadioGroup) findViewById(R.id.tabs_rg);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setPageMargin(12);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存tab
        saveCurrentSelectTab();
        super.onSaveInstanceState(outState);
    }

    /**
     * commit writes synchronously, so the value is on disk before the state save continues.
     */
    private void saveCurrentSelectTab() {
        getPreferences(MODE_PRIVATE).edit().putInt(SELECT_TAB, currentTab).commit();
    }

    /**
     * The index must be in range and the child must be a RadioButton, otherwise the cast or access
     * fails. Checking a new button fires onCheckedChanged, which updates currentTab and the pager.
     */
    private void selectButton(int index) {
        ((RadioButton)rgp.getChildAt(index)).setChecked(true);
    }

    /**
     * Builds the three pages from Category lists of Item entries. Items that open
     * FragmentContainerActivity or EleSurveySatActivity carry a Bundle whose
     * "cn.altarex.FROM_FRAGMENT" names the fragment class to show. Some of those bundles also
     * carry "cn.altarex.FROM_INDEX"; onMenuItemClick reads the fragment name to find the required
     * annotations.
     */
    private void initFunctionList() {
        /* 放入分类 */
        ArrayList<Category> taskCategoryList = new ArrayList<Category>();
        // Page 0, the task page; its categories are added to taskCategoryList below.
        Fragment taskItemFrg = FunctionFragment.newInstance(taskCategoryList);    //第1页
        //任务管理
        ArrayList<Item> taskSubList = new ArrayList<Item>();
        Bundle data = new Bundle();
        data.putInt("cn.altarex.extra.FROM", 3);
        taskSubList.add(new Item(
                R.drawable.ic_create_task,
                getString(R.string.create_task),
                EditTaskActivity.class,
                data));
        taskSubList.add(new Item(R.drawable.ic_task_manage, getString(R.string.task_mgr), TaskManageActivity.class));
        taskSubList.add(new Item(R.drawable.ic_coordinate, getString(R.string.coordinate_mgr), CoordinateActivity.class));
        Bundle data1 = new Bundle();
        data1.putInt("cn.altarex.FROM_INDEX", 0);
        data1.putString("cn.altarex.FROM_FRAGMENT", ElementManageFragment.class.getName());
        // Results management opens EleSurveySatActivity with index 0 and ElementManageFragment.
        taskSubList.add(new Item(R.drawable.ic_element_manage, getString(R.string.results_mgr), EleSurveySatActivity.class, data1));
        //导入导出
        ArrayList<Item> importExportSubList = new ArrayList<Item>();
        importExportSubList.add(new Item(R.drawable.ic_simple_import, getString(R.string.simple_import), SimpleImportActivity.class));
        importExportSubList.add(new Item(R.drawable.ic_simple_export, getString(R.string.simple_export), SimpleExportActivity.class));
        Bundle data2 = new Bundle();
        data2.putString("cn.altarex.FROM_FRAGMENT", ResultExportFragment.class.getName());
        importExportSubList.add(new Item(R.drawable.ic_custom_export, getString(R.string.result_export), FragmentContainerActivity.class, data2));

        //坐标计算
        ArrayList<Item> calcSubList = new ArrayList<Item>();
        calcSubList.add(new Item(R.drawable.ic_point_adjust, getString(R.string.point_adjust), PointAdjustActivity.class));
        calcSubList.add(new Item(R.drawable.ic_adjust_base_station, getString(R.string.adjust_base_station), AdjustBaseStationActivity.class));
        Bundle param = new Bundle();
        param.putString("cn.altarex.FROM_FRAGMENT", AreaCalculateFragment.class.getName());
        calcSubList.add(new Item(R.drawable.ic_area_calc, getString(R.string.area_calc), FragmentContainerActivity.class, param));
        Bundle param1 = new Bundle();
        param1.putString("cn.altarex.FROM_FRAGMENT", CalculateGuideFragment.class.getName());
        calcSubList.add(new Item(R.drawable.ic_calculate, getString(R.string.calculate_guide), FragmentContainerActivity.class, param1));

        Category taskCat = new Category(getString(R.string.task_mgr), taskSubList);
        // The category title is the import and export strings joined with no separator.
        Category importExportCat = new Category(getString(R.string._import) + getString(R.string._export), importExportSubList);
        Category calcCat = new Category(getString(R.string.coordinate_calc), calcSubList);

        // Display order differs from build order: task management, then coordinate calculation,
        // then import/export.
        taskCategoryList.add(taskCat);
        taskCategoryList.add(calcCat);
        taskCategoryList.add(importExportCat);

        ArrayList<Category> deviceCategoryList = new ArrayList<Category>();
        // Page 1, the device page.
        Fragment deviceItemFrg = FunctionFragment.newInstance(deviceCategoryList);    //第2页
        //设备设置
        ArrayList<Item> deviceSettingSubList = new ArrayList<Item>();
        deviceSettingSubList.add(new Item(R.drawable.ic_connect_device, getString(R.string.connect_device), ConnectDeviceActivity.class));
        deviceSettingSubList.add(new Item(R.drawable.ic_device_setting, getString(R.string.receiver_setting), RoverStationActivity.class));
        deviceSettingSubList.add(new Item(R.drawable.ic_antenna_setting, getString(R.string.antennaSetting), AntennaSettingActivity.class));
        Bundle data3 = new Bundle();
        data3.putString("cn.altarex.FROM_FRAGMENT", NMEA0183OutputFragment.class.getName());
        deviceSettingSubList.add(new Item(R.drawable.ic_nmea0183, getString(R.string.nmea_output), FragmentContainerActivity.class, data3));
        //信息查看
        ArrayList<Item> deviceInfoSubList = new ArrayList<Item>();
        Bundle data4 = new Bundle();
        data4.putInt("cn.altarex.FROM_INDEX", 2);
        data4.putString("cn.altarex.FROM_FRAGMENT", SkyViewFragment.class.getName());
        // Satellite info uses index 2 and SkyViewFragment in EleSurveySatActivity.
        deviceInfoSubList.add(new Item(R.drawable.ic_satellite_info, getString(R.string.satellite_info), EleSurveySatActivity.class, data4));
        deviceInfoSubList.add(new Item(R.drawable.ic_device_info, getString(R.string.device_info), DeviceInfoActivity.class));
        deviceInfoSubList.add(new Item(R.drawable.ic_position_info, getString(R.string.position_info), PositionInfoActivity.class));
        deviceInfoSubList.add(new Item(R.drawable.ic_nav_base, getString(R.string.navigation_base_station_short), CurrentBaseStationPositionActivity.class));
        //debug
        ArrayList<Item> debugSubList = new ArrayList<>();
        debugSubList.add(new Item(R.drawable.ic_hyperterminal, getString(R.string.hyperterminal), HyperterminalActivity.class));
        Bundle param2 = new Bundle();
        param2.putString("cn.altarex.FROM_FRAGMENT", SaveOriginalDataFragment.class.getName());
        debugSubList.add(new Item(R.drawable.ic_debug_data,getString(R.string.debug_data), FragmentContainerActivity.class, param2));

        // The variable names do not match the contents: taskCat1 holds device settings, ioCat
        // holds device info, and coordCat holds the debug tools.
        Category taskCat1 = new Category(getString(R.string.device_setting), deviceSettingSubList);
        Category ioCat = new Category(getString(R.string.device_info), deviceInfoSubList);
        Category coordCat = new Category(getString(R.string.debug_tools), debugSubList);

        deviceCategoryList.add(taskCat1);
        deviceCategoryList.add(ioCat);
        deviceCategoryList.add(coordCat);

        ArrayList<Category> surveyCategoryList = new FunctionArrayList<Category>();
        Fragment surveyItemFrg = FunctionFragment.newInstance(surveyCategoryList);    //第3页
        //作业模式
        ArrayList<Item> surveySubList = new ArrayList<Item>();
        Bundle data5 = new Bundle();
        // Base bundle for the survey items. Each item copies it with the Bundle copy constructor,
        // so adding a different FROM_FRAGMENT to one copy leaves the others and data5 itself
        // unchanged.
        data5.putInt("cn.altarex.FROM_INDEX", 1);

        Bundle param3 = new Bundle(data5);
        param3.putString("cn.altarex.FROM_FRAGMENT", CommonSurveyFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_common_survey, getString(R.string.common_survey), EleSurveySatActivity.class, param3));

        Bundle param4 = new Bundle(data5);
        param4.putString("cn.altarex.FROM_FRAGMENT", AutoSurveyFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_auto_survey, getString(R.string.auto_survey), EleSurveySatActivity.class, param4));

        Bundle param5 = new Bundle(data5);
        param5.putString("cn.altarex.FROM_FRAGMENT", AreaSurveyFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_area_survey, getString(R.string.area_survey), EleSurveySatActivity.class, param5));

        // Has no bundle, so only StaticSurveyActivity's own annotations are checked on click.
        surveySubList.add(new Item(R.drawable.ic_static_survey, getString(R.string.save_data), StaticSurveyActivity.class));

        Bundle param6 = new Bundle(data5);
        param6.putString("cn.altarex.FROM_FRAGMENT", PPKSurveyFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_ppk_survey, getString(R.string.ppk_survey), EleSurveySatActivity.class, param6));

        //放样
        data5.putInt("cn.altarex.FROM_INDEX", 1);

        // The stake items take the same index 1 from data5 as the survey items above them.
        Bundle param7 = new Bundle(data5);
        param7.putString("cn.altarex.FROM_FRAGMENT", PointStakeFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_point_stake,getString(R.string.point_stake), EleSurveySatActivity.class, param7));

        Bundle param8 = new Bundle(data5);
        param8.putString("cn.altarex.FROM_FRAGMENT", StraightLineStakeFragment.class.getName());
        surveySubList.add(new Item(R.drawable.ic_survey, getString(R.string.straight_line_stake), EleSurveySatActivity.class, param8));
        //自定义
        ArrayList<Item> customSubList = new ArrayList<Item>();
        customSubList.add(new Item(R.drawable.ic_radar, getString(R.string.radar_preloaded), RadarPreloadedActivity.class));
        Bundle param9 = new Bundle();
        param9.putInt("cn.altarex.FROM_INDEX", 1);
        param9.putString("cn.altarex.FROM_FRAGMENT", RadarSetupStakeFragment.class.getName());
        customSubList.add(new Item(R.drawable.ic_radar, getString(R.string.radar_setup), EleSurveySatActivity.class, param9));

        //行业测量
        ArrayList<Item> industrySubList = new FunctionArrayList<>();
        // Road design and the road point store open FragmentContainerActivity without an index.
        // The road stake and cross-section items open EleSurveySatActivity with index 1.
        Bundle param10 = new Bundle();
        param10.putString("cn.altarex.FROM_FRAGMENT", RoadDesignFragment.class.getName());
        industrySubList.add(new Item(R.drawable.ic_road_design,getString(R.string.road_design), FragmentContainerActivity.class, param10));
        Bundle param11 = new Bundle();
        param11.putInt("cn.altarex.FROM_INDEX", 1);
        param11.putString("cn.altarex.FROM_FRAGMENT", RoadStakeFragment.class.getName());
        industrySubList.add(new Item(R.drawable.ic_road_stake,getString(R.string.road_stake), EleSurveySatActivity.class, param11));
        Bundle param12 = new Bundle();
        param12.putInt("cn.altarex.FROM_INDEX", 1);
        param12.putString("cn.altarex.FROM_FRAGMENT", CrossSectionStakeFragment.class.getName());
        industrySubList.add(new Item(R.drawable.ic_road_cross_section_stake,getString(R.string.cross_section_stake), EleSurveySatActivity.class, param12));
        Bundle param13 = new Bundle();
        param13.putInt("cn.altarex.FROM_INDEX", 1);
        param13.putString("cn.altarex.FROM_FRAGMENT", CrossSectionSurveyFragment.class.getName());
        industrySubList.add(new Item(R.drawable.ic_road_cross_section_survey,getString(R.string.cross_section_survey), EleSurveySatActivity.class, param13));
        Bundle param14 = new Bundle();
        param14.putString("cn.altarex.FROM_FRAGMENT", RoadResultStoreFragment.class.getName());
        industrySubList.add(new Item(R.drawable.ic_element_manage,getString(R.string.road_point_store), FragmentContainerActivity.class, param14));

        // The survey page shows two categories: survey/stake, then industry survey.
        Category surveyStakeCat = new Category(getString(R.string.survey_stake), surveySubList);
        new Category(getString(R.string.custom_label), customSubList);
        Category industryCat = new Category(getString(R.string.industry_survey), industrySubList);
        surveyCategoryList.add(surveyStakeCat);
        surveyCategoryList.add(industryCat);

        // The add order fixes the page indices: 0 task, 1 device, 2 survey. These must match the
        // order of the RadioGroup children, because the same index is used for both.
        fragments.add(taskItemFrg);
        fragments.add(deviceItemFrg);
        fragments.add(surveyItemFrg);

        // An offscreen limit of 3 keeps all three pages alive, since there are only three.
        viewPager.setAdapter(new MainPagerAdapter(fm));
        viewPager.setOffscreenPageLimit(3);
        // Swiping a page checks the matching radio button. Its listener then sets currentTab and
        // calls setCurrentItem with the page already shown, so the two listeners do not loop.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectButton(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the checked button's position by scanning children for its id. If no child
                // matches, for example when the check is cleared and the id is -1, neither
                // currentTab nor the page changes.
                int len = rgp.getChildCount();
                for (int i = 0; i < len; i++) {
                    if (rgp.getChildAt(i).getId() == checkedId) {
                        currentTab = i;
                        viewPager.setCurrentItem(i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onMenuItemClick(Item item) {
        Class<? extends Activity> toActivity = item.toActivity;
        if(toActivity == null){
            showMessage(R.string.function_developing);
        }else{
            // 检测设备是否已经连接，否则提醒用户先连接设备
            Connected connected = toActivity.getAnnotation(Connected.class);
            // 需要先选择当前任务
            OpenedTask hadCurrentTask = toActivity.getAnnotation(OpenedTask.class);
            if (item.data != null && item.data.getString("cn.altarex.FROM_FRAGMENT") != null) {
                //外界功能携带的Fragment进行设备和任务的监测
                try {
                    // If the class cannot be loaded, the stack trace is printed and the
                    // annotations read from the activity are kept.
                    connected = Class.forName(item.data.getString("cn.altarex.FROM_FRAGMENT"))
                            .getAnnotation(Connected.class);
                    hadCurrentTask = Class.forName(item.data.getString("cn.altarex.FROM_FRAGMENT"))
                            .getAnnotation(OpenedTask.class);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if(connected != null && !Receiver.deviceConnected()){
                showMessage(R.string.please_connect_device);
                toConnectDeviceActivity();
            }else{
                // 未选择当前任务
                if(hadCurrentTask != null && TemporaryCache.getInstance().getCurrentTask() == null){
                    // Because this redirect happens before the station check below, a redirected
                    // click always opens TaskManageActivity.
                    toActivity = TaskManageActivity.class;
                    showMessage(R.string.please_setting_current_task);
                }

                // Either station screen is swapped for the one matching the receiver's mode: rover
                // mode gives RoverStationActivity, otherwise BaseStationActivity. So the
                // receiver-setting item opens BaseStationActivity when the receiver is not a
                // rover.
                if(toActivity == BaseStationActivity.class || toActivity == RoverStationActivity.class){
                    // 跳转到正确的界面
                    if(Receiver.isRover()){
                        toActivity = RoverStationActivity.class;
                    }else{
                        toActivity = BaseStationActivity.class;
                    }
                }

                // 事件统计
                AppAnalyticsUtil.onEvent(this, "clickNav", AnalyticsEvent.getEventMap("name", item.iconName));
                // The event is recorded only when an activity is actually started, under
                // "clickNav" with the item's iconName.
                startActivity(toActivity, item.data);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Class<?> toActivity = null;

        switch (id){
            case R.id.language_config_btn:
                toActivity = LanguageActivity.class;
                break;
            case android.R.id.home:
                return false;
            case R.id.about_btn:
                toActivity = AboutActivity.class;
                break;
            default:
                break;
        }

        Intent i = new Intent(this, toActivity);
        startActivity(i);

        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean ret = false;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            onBackPressed();
            ret = true;
        }else{
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        AppManager.confirmExit(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        try {
            unbindService(mConn);
            stopService(new Intent(this, DownloadService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Serves pages straight from fragments. FragmentPagerAdapter calls getItem only when the
     * fragment manager does not already hold the page for that position.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Defers to FragmentPagerAdapter, which detaches the page fragment rather than removing
         * it, so its instance is kept for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

}
