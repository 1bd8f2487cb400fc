/*
 * Runs road stakeout on a map. Before any stake action it checks that a current road exists; if
 * none does, the user is sent to the road file page. When the road changes, stakeout is stopped,
 * the road's stake points and major points are loaded into the horizontal curve layer, and
 * stakeout is restarted. A lazily built RoadStakeController drives two decoders whose listeners
 * push the target point into the guide layers and the survey parameter collector. The current and
 * stake mileages are kept in the shared HORIZONTAL_CURVE_STAKE_MANAGER, which the search, settings
 * and plus/minus actions all update. Results from the road, settings and search pages restart
 * stakeout through onActivityResult.
 */
package cn.altarex.igsm.fragment.road;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.road.RoadFileActivity;
import cn.altarex.igsm.activity.survey.LineStakeSettingActivity;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.fragment.AbsStakeFragment;
import cn.altarex.igsm.map.layer.CurrentToStakeLineLayer;
import cn.altarex.igsm.map.layer.HorizontalCurveLayer;
import cn.altarex.igsm.map.layer.PointStakeGuideLayer;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.survey.controller.RoadStakeController;
import cn.altarex.igsm.survey.controller.RoadStakeSurveyParameterCollector;
import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;
import cn.altarex.igsm.survey.decoder.Decoder;
import cn.altarex.igsm.survey.decoder.HorizontalCurveStakeDecoder;
import cn.altarex.igsm.survey.decoder.RoadChangedStakeDecoder;
import cn.altarex.igsm.survey.listener.ChangedStakeListener;
import cn.altarex.igsm.survey.listener.HorizontalCurveStakeListener;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.road.calc.RoadCalculator;
import cn.altarex.road.entitiy.HorzStakeParam;
import cn.altarex.road.entitiy.StakePoint;

import com.AltaRex.framework.entity.Point;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;

import java.util.List;

/**
 * 道路放样
 *
 */
@FunctionSupport(Language.ZH)
public class RoadStakeFragment extends AbsStakeFragment implements
        FrameActivity.TitleCreator {

    /**
     * Request codes that onActivityResult uses to tell returning pages apart. The code 2000 used
     * by toStakeSettingActivity is not in the switch, so its result reaches only the superclass
     * handler.
     */
    private static final int REQUEST_CREATE_ROAD_CODE = 20;
    private static final int REQUEST_HORZ_STAKE_SETTING_CODE = 21;
    private static final int REQUEST_SEARCH_STAKE_CODE = 22;
    private MyTextView mTxtCurrentStakeNo;//当前桩号

    //点放样
    protected PointStakeGuideLayer mStakeGuideLayer;
    protected CurrentToStakeLineLayer mCurToStakeLayer;

    /**
     * Accumulates the mileage, pile point and stake point reported during stakeout.
     * getStakeSurveyParameters hands its parameter on when a point is surveyed.
     */
    protected RoadStakeSurveyParameterCollector surveyParameterCollector = new RoadStakeSurveyParameterCollector();

    /**
     * 道路显示管理
     */
    private HorizontalCurveLayer mHorzCurveLayer;

    /**
     * Receives callbacks from the RoadChangedStakeDecoder that getRoadStakeController pairs with
     * the stake decoder. It reports targets reached by plus/minus stepping, errors, and moves past
     * either end of the road.
     */
    protected ChangedStakeListener mChangedStakeListener = new ChangedStakeListener() {
        @Override
        public void onTargetPoint(ChangedStakeDecoder.TargetStake ts) {
            // Only a non-major target also updates the cached stake mileage. The current mileage
            // and the collector's mileage are updated for every target.
            if (!ts.isMajor) {
                RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                        .cacheStakeMileage(ts.targetMileage);
            }
            RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                    .cacheCurrentMileage(ts.targetMileage);
            surveyParameterCollector.setMileage(ts.targetMileage);
        }

        @Override
        public void onChangedError(int errType) {
            showMessage(R.string.changed_stake_error);
        }

        @Override
        public void outRange(int direction) {
            // A direction of 1 means the step went past the road's end; any other value is
            // reported as before its beginning.
            showMessage(direction == 1 ? R.string.out_range_road_end
                    : R.string.out_range_road_begin);
        }

    };

    /**
     * Fed by stakeDecoder. The same stake point goes to both guide layers and the collector, so
     * the map and the recorded parameters refer to one target.
     */
    private HorizontalCurveStakeListener curveStakeListener = new HorizontalCurveStakeListener() {
        @Override
        public void onCurrentStakeNo(String currentStakeNo) {
            displayTopInfo(currentStakeNo);

        }

        @Override
        public void onPilePoint(Point pilePoint) {
            surveyParameterCollector.setPilePoint(pilePoint);
        }

        @Override
        public void onStakePoint(Point stakePoint) {
            // Both layers are created in onInitMiddleLayer, so this callback relies on the map
            // layers being initialised before stakeout reports a point.
            mCurToStakeLayer.setStakePoint(stakePoint);
            mStakeGuideLayer.setStakePoint(stakePoint);
            surveyParameterCollector.setStakePoint(stakePoint);
        }

        @Override
        public void onScope(int range) {
            // One range value drives the guide layer's scope, the voice prompt and the panorama
            // decision together.
            mStakeGuideLayer.setScope(range);
            onNeedPlayVoice(range);
            onNeedPanorama(range);
        }

        @Override
        public void onGuideInfo(String guideInfo) {
            setGuideInfo(guideInfo);
        }
    };

    protected void displayTopInfo(String currentStakeNo) {
        mTxtCurrentStakeNo.setRawValue(currentStakeNo);
    }

    private ImageView mIvPlus, mIvMinus;
    private MyTextView mTvStakeDistance;

    /**
     * Wires the stake-distance label, plus, minus and search buttons before the superclass sets up
     * the rest of the toolbar. The distance label opens the settings page, which itself checks
     * that a road exists.
     */
    @Override
    protected void initRightToolbar() {

        mTvStakeDistance = (MyTextView) findViewById(R.id.tv_stake_distance);
        mIvPlus = (ImageView) findViewById(R.id.iv_plus);
        mIvMinus = (ImageView) findViewById(R.id.iv_minus);
        mTvStakeDistance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toRoadStakeSettingActivity();
            }
        });
        mIvPlus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPlusStake();
            }
        });
        mIvMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMinusStake();
            }
        });
        ImageView mIvSearchStake = (ImageView) findViewById(R.id.iv_search_stake);
        mIvSearchStake.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toSearchStake();
            }
        });

        super.initRightToolbar();
    }

    /**
     * Opens SearchStakeFragment inside the container activity. Its chosen stake comes back under
     * REQUEST_SEARCH_STAKE_CODE.
     */
    private void toSearchStake() {
        if (onValidateExistRoadToCreatePage()) {
            Intent intent = new Intent(getActivity(),
                    FragmentContainerActivity.class);
            intent.putExtra("cn.altarex.FROM_FRAGMENT",
                    SearchStakeFragment.class.getName());
            startActivityForResult(intent, REQUEST_SEARCH_STAKE_CODE);
        }
    }

    protected void onPlusStake() {
        if (onValidateExistRoadToCreatePage()) {
            getRoadStakeController().plusStake();
        }

    }

    /**
     * Gate used before every road-dependent action. With no current road it shows a message, opens
     * the road file page and returns false, so the caller skips its action.
     */
    protected boolean onValidateExistRoadToCreatePage() {
        if (!existRoad()) {
            showMessage(R.string.not_have_current_road);
            toCreateRoadActivity();
            return false;
        }
        return true;
    }

    protected void onMinusStake() {
        if (onValidateExistRoadToCreatePage()) {
            getRoadStakeController().minusStake();
        }

    }

    @Override
    protected void onResumeDisplayData() {
        super.onResumeDisplayData();
        displayStakeDistance(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                .getStakeDistance());
    }

    @Override
    protected void onPanorama() {
        // mHorzCurveLayer is null until onInitMiddleLayer runs. Before then the panorama request
        // does nothing; afterwards the full view is refitted to the road points.
        if (mHorzCurveLayer != null) {
            mFullView.clear();
            mFullView.addGraphic(mHorzCurveLayer.getRoadPoints());
            mFullView.fillView();
        }
    }

    @Override
    protected void onCreateTopInfo(LayoutInflater inflater,
                                   RelativeLayout container) {
        // inflate with attachToRoot true returns the container itself, so the lookup searches the
        // container that now holds the inflated layout.
        mTxtCurrentStakeNo = (MyTextView) inflater.inflate(
                R.layout.road_horz_stake_top, container, true).findViewById(
                R.id.current_stake_no_txt);
    }

    @Override
    protected void onDispatchNextOperation() {
        initRoadData();
    }

    @Override
    protected void onInitMiddleLayer(Context c, MapView mapview) {
        super.onInitMiddleLayer(c, mapview);
        mHorzCurveLayer = new HorizontalCurveLayer(mapview);

        mStakeGuideLayer = new PointStakeGuideLayer(c, mapview);
        mCurToStakeLayer = new CurrentToStakeLineLayer(c, mapview);
        mapview.addLayers(new Layer[]{mHorzCurveLayer, mStakeGuideLayer,
                mCurToStakeLayer});

        // A subclass returning false still gets both layers created and fed with points. They are
        // only hidden.
        if (!getStakeGuideLayerVisible()) {
            // 不提供可视化放样
            mStakeGuideLayer.setVisible(false);
            mCurToStakeLayer.setVisible(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; cancelled pages leave the stakeout unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_HORZ_STAKE_SETTING_CODE:
                    //左右偏距/步进设置的时候
                    onHorizontalStakeSettingChanged();
                    break;
                case REQUEST_CREATE_ROAD_CODE:
                    onRoadCreated();
                    break;
                case REQUEST_SEARCH_STAKE_CODE:
                    // The search page returns the chosen stake as a JSON string under this extra
                    // key, which is parsed back into a StakeItem.
                    RoadCalculator.StakeItem item = JSON.parseObject(
                            data.getExtras().getString("cn.altarex.EXTRA.STAKE_ITEM"),
                            RoadCalculator.StakeItem.class);
                    stakeSearchStakePoint(item);
                    break;
                default:
                    break;
            }
        }
    }

    protected void onHorizontalStakeSettingChanged() {
        if (onValidateExistRoadToCreatePage()) {

            restartStake();
        }

    }

    /**
     * 根据选定的里程进行搜索
     */
    private void stakeSearchStakePoint(RoadCalculator.StakeItem item) {
        // A null item is ignored. Otherwise the stake parameters are replaced with the item's
        // mileage and x offset, zeros for the other arguments and the current stake distance, and
        // stakeout is restarted at that stake.
        if (item != null) {
            RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.changeStakeParam(
                    new HorzStakeParam(item.mileage, 0, item.getxOffset(), 0.0,
                            0.0), RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                    .getStakeDistance());
            stopStake();
            startStake();
        }
    }

    /**
     * Any change of stake settings restarts stakeout so that the controller runs with the new
     * values.
     */
    protected void onStakeSettingChanged() {
        super.onStakeSettingChanged();
        stopStake();
        startStake();
    }

    /**
     * 刷新放样间距显示
     */
    private void displayStakeDistance(double distance) {
        if (mTvStakeDistance != null) {
            // The int cast truncates toward zero, so a distance of 20.9 shows as 20. The null
            // check covers calls made before initRightToolbar has bound the label.
            mTvStakeDistance.setRawValue((int) distance);
        }
    }

    /**
     * Called from onDispatchNextOperation. With no current road nothing is loaded and stakeout is
     * not started.
     */
    private void initRoadData() {
        if (existRoad()) {
            onChangedRoad();
        }
    }

    /**
     * Stakeout is stopped before the layer data is reloaded and started again afterwards, so the
     * controller always restarts against the newly loaded road.
     */
    protected void onChangedRoad() {
        stopStake();
        loadHorizontalCurveData();
        startStake();
    }

    protected boolean existRoad() {
        return RoadManager.getInstance().getCurrentRoad() != null;
    }

    /**
     * Stake points are requested at the stake distance currently held by the manager, and major
     * points are requested separately. Both results reach mHorzCurveLayer through the callbacks
     * below.
     */
    protected void loadHorizontalCurveData() {
        // 图面绘制 道路顶点 & 大中桩顶点
        RoadManager.getInstance().getStakePoints(
                RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                        .getStakeDistance(), mStakePointsCallback);
        RoadManager.getInstance().getMajorPoints(mMajorPointsCallback);
    }

    protected void onRoadCreated() {
        if (existRoad()) {
            onRoadCreateSuccess();
        }
    }

    protected void onRoadCreateSuccess() {
        onChangedRoad();
    }

    private RequestListCallback<StakePoint> mStakePointsCallback = new RequestListCallback<StakePoint>() {

        @Override
        public void onSuccess(List<StakePoint> dataList) {
            mHorzCurveLayer.addRoadPoints(dataList);
        }

        @Override
        public void onFailed(int errType) {
            showMessage(R.string.get_road_data_failed);
        }
    };

    /**
     * Besides drawing the major points, it seeds the current mileage from the first major point. A
     * current mileage of 0 counts as unset. For example, with current 0 and a first major point at
     * 1200, current becomes 1200; with current 1500 it stays. A failure is silently ignored.
     */
    private RequestListCallback<StakePoint> mMajorPointsCallback = new RequestListCallback<StakePoint>() {

        @Override
        public void onSuccess(List<StakePoint> dataList) {
            mHorzCurveLayer.addMajorPoints(dataList);
            if (dataList != null && !dataList.isEmpty()) {
                double startMileage = dataList.get(0).getMileage();
                if (RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                        .getCurrentMileage() == 0
                        || RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                        .getCurrentMileage() < startMileage) {
                    RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER
                            .cacheCurrentMileage(dataList.get(0).getMileage());
                }

            }

        }

        @Override
        public void onFailed(int errType) {

        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.road_stake, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected item is handled here and then still passed to the superclass, whose return
        // value is returned.
        switch (item.getItemId()) {
            case R.id.create_road:
                toCreateRoadActivity();
                break;
            case R.id.horz_stake_setting:
                toRoadStakeSettingActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void toStakeSettingActivity() {
        Intent intent = new Intent(getActivity(), LineStakeSettingActivity.class);
        startActivityForResult(intent, 2000);
    }

    /**
     * Passes true only when the line-stake setting's direction_guide equals 2; any other value
     * gives false.
     */
    @Override
    protected void resetGuideLayoutHeight() {
        // the guide text follows the line-stake setting, which this page's stake setting changes
        resetGuideLayoutHeight(TemporaryCache.getInstance().getLineStakeSetting().getDirection_guide() == 2);
    }

    private void toCreateRoadActivity() {
        Intent intent = new Intent(getActivity(), RoadFileActivity.class);
        startActivityForResult(intent, REQUEST_CREATE_ROAD_CODE);
    }

    /**
     * The settings fragment is chosen through an overridable method. Its OK result arrives as
     * REQUEST_HORZ_STAKE_SETTING_CODE and triggers restartStake.
     */
    protected void toRoadStakeSettingActivity() {
        if (onValidateExistRoadToCreatePage()) {
            Intent intent = new Intent(getActivity(),
                    FragmentContainerActivity.class);
            intent.putExtra("cn.altarex.FROM_FRAGMENT",
                    getRoadStakeSettingFragmentClassName());
            startActivityForResult(intent, REQUEST_HORZ_STAKE_SETTING_CODE);
        }
    }

    protected String getRoadStakeSettingFragmentClassName() {
        return HorizontalCurveStakeSettingFragment.class.getName();
    }

    /**
     * Must stay below curveStakeListener, because a simple-name reference to an instance field
     * declared later in an initializer does not compile.
     */
    private HorizontalCurveStakeDecoder stakeDecoder = new HorizontalCurveStakeDecoder(
            curveStakeListener);

    /**
     * The superclass starts first. The collector then takes the manager's current mileage, which a
     * search or a settings change may have just replaced. The controller starts last.
     */
    @Override
    protected void startStake() {
        super.startStake();
        // the point surveyed is stored at the mileage staked (a search or the settings change it)
        surveyParameterCollector.setMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
        getRoadStakeController().startStake();
    }

    /**
     * Returns whatever the guide layer last received in onStakePoint. That is null until the
     * decoder reports a point.
     */
    @Override
    protected Point getTargetPoint() throws NullPointerException {
        return mStakeGuideLayer.getStakePoint();
    }

    @Override
    protected int getStakeSurveyType() {
        return 21;
    }

    @Override
    protected JSONObject getStakeSurveyParameters() {
        return surveyParameterCollector.getParameter();
    }

    /**
     * The reverse of startStake: the controller stops before the superclass stops.
     */
    @Override
    protected void stopStake() {

        getRoadStakeController().stopStake();
        super.stopStake();
    }

    public static BaseFragment newInstance() {
        return new RoadStakeFragment();
    }

    @Override
    public int getTitle() {
        return R.string.road_stake;
    }

    /**
     * Built on first use from getStakeDecoder, a RoadChangedStakeDecoder and getStakeType.
     * Overrides of these are read only at creation. After onDestroy sets the field to null, the
     * next call builds a new controller.
     */
    protected RoadStakeController getRoadStakeController() {
        if (roadStakeController == null) {
            roadStakeController = new RoadStakeController(getStakeDecoder(),
                    new RoadChangedStakeDecoder(mChangedStakeListener));
            roadStakeController.setStakeType(getStakeType());
        }
        return roadStakeController;
    }

    private RoadStakeController roadStakeController;

    /**
     * The title shows the current road's name, or a create-road prompt when there is none. Tapping
     * it (onClick) opens the road file page.
     */
    @Override
    public String getMiddleTitle() {
        return RoadManager.getInstance().getCurrentRoad() == null ? getString(R.string.create_road)
                : RoadManager.getInstance().getCurrentRoad().getName();
    }

    @Override
    public void onClick() {
        toCreateRoadActivity();
    }

    @Override
    protected int getNavigateBaseVisibility() {
        return View.GONE;
    }

    /**
     * The guide layers are released here. The controller is destroyed and cleared so that a later
     * getRoadStakeController builds a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStakeGuideLayer.onDestroy();
        mCurToStakeLayer.onDestroy();
        if (roadStakeController != null) {
            roadStakeController.destroy();
        }
        roadStakeController = null;
    }

    /**
     * Override points that let a subclass swap the stake decoder, the stake type passed to the
     * controller and the guide layer visibility.
     */
    protected Decoder getStakeDecoder() {
        return stakeDecoder;
    }

    protected int getStakeType() {
        return 1;
    }

    protected boolean getStakeGuideLayerVisible() {
        return true;
    }

    @Override
    protected boolean getRightToolbarVisibility() {
        return true;
    }

    /**
     * The road toolbar layout is attached to the container (attachToRoot true) before the
     * superclass handler runs.
     */
    @Override
    protected void onCreateRightToolbar(LayoutInflater inflater,
                                        ViewGroup container) {
        inflater.inflate(R.layout.horz_stake_right_toolbar, container, true);
        super.onCreateRightToolbar(inflater, container);
    }

}
