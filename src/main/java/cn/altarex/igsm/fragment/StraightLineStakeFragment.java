/*
 * Runs the straight-line stakeout screen on top of the point-stake fragment. It takes the current
 * line from LineStakeManager, draws its begin and end points on a guide layer and the line on a
 * line layer, then starts a StraightLineStakeController. The controller's four decoders report
 * back through listeners held here: guide updates, segment points, target mileage and segment
 * number. Line choice, stake method and settings come from other activities, and onActivityResult
 * restarts or refreshes staking when they return OK. The controller is built lazily once and
 * shared by the toolbar buttons, the start/stop paths and onDestroy.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.LineStoreActivity;
import cn.altarex.igsm.activity.survey.LineStakeSettingActivity;
import cn.altarex.igsm.activity.survey.StakeLineDetailActivity;
import cn.altarex.igsm.activity.survey.StraightLineStakeMethodActivity;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.layer.PointStakeGuideLayer;
import cn.altarex.igsm.map.layer.StraightLineStakeGuideLayer;
import cn.altarex.igsm.map.layer.StraightLineStakeLayer;
import cn.altarex.igsm.mgr.survey.LineManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.LineUtil;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.controller.StakeResultPointNameListener;
import cn.altarex.igsm.survey.controller.StraightLineStakeController;
import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;
import cn.altarex.igsm.survey.decoder.ChangedStakePointDecoder;
import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder;
import cn.altarex.igsm.survey.decoder.StraightLineStakeDecoder;
import cn.altarex.igsm.survey.listener.ChangedStakeListener;
import cn.altarex.igsm.survey.listener.ChangedStakePointListener;
import cn.altarex.igsm.survey.listener.InitStraightLineListener;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.SpatialReference;

import java.util.List;

public class StraightLineStakeFragment extends PointStakeFragment implements StraightLineStakeMethod {

	/**
	 * Request codes matched in onActivityResult. The settings screen uses the literal 2000, so
	 * these must stay distinct from it.
	 */
	private static final int REQUEST_STRAIGHT_LINE_METHOD_CODE = 1;
	private static final int REQUEST_LINE_STORE_CODE = 2;
	private MyTextView mTxtTopLeftName;
	private MyTextView mTxtCurrentStakeNo;
	private ImageView mIvStakeMethod;
	private MyTextView mTvMessage;
	private ImageView mIvPlus;
	private ImageView mIvMinus;
	private LinearLayout mLlMethod;
	private StraightLineStakeController mLineStakeController;
	private StraightLineStakeGuideLayer mLineStakeGuideLayer;
	private StraightLineStakeLayer mLineLayer;
	
	private StraightLineStakeListener mLineStakeListener;
	
	public static BaseFragment newInstance() {
		return new StraightLineStakeFragment();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops any items already in the menu before the stake menu is inflated.
		// The store item is then retitled so it opens the line store.
		menu.clear();
		inflater.inflate(R.menu.stake, menu);
		menu.findItem(R.id.store).setTitle(R.string.line_store);
	}
	
	/**
	 * The name is derived from the target mileage cached by mChangedStakeListener, not from the
	 * current GPS point.
	 */
	@Override
	protected String getResumePointName() {
		return LineStakeUtil.getStakePointResultName(LineStakeManager.getTargetStakeMileage());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true only for the two items handled here; any other item lets the superclass
		// decide.
		boolean intercepted = true;
		switch (item.getItemId()) {
		case R.id.stake_setting:
			toStakeSettingActivity();
			break;
		case R.id.store:
			toLineStoreActivity();
			break;
		default:
			intercepted = super.onOptionsItemSelected(item);
			break;
		}
		return intercepted;
	}
	
	@Override
	protected void onNeedPanorama(int supportDirection) {
		// A support direction of 2 turns panorama off, and every other value turns it on. The
		// isNeedPanorama checks skip setter calls that would change nothing.
		if(2 != supportDirection){
			if(!isNeedPanorama()){
				setNeedPanorama(true);
			}
		}else{
			if(isNeedPanorama()){
				setNeedPanorama(false);
			}
		}
	}
	
	@Override
	protected String getSurveySucceedNextPointName(String currentName) {
		int useStakePoint = TemporaryCache.getInstance().getLineStakeSetting().getUse_stake_point();
		// The stake number is built from the cached target mileage only when use_stake_point is 2
		// and the method is 1, 4 or 5. Every other case falls back to the superclass naming.
		if (2 == useStakePoint) {
			int stakeMethod = LineStakeManager.getStakeMethod();
			switch (stakeMethod) {
			case 1:
			case 4:
			case 5:
				double mileage = LineStakeManager.getTargetStakeMileage();
				return StakeNoUtil.getStakeNoByMileage(mileage);
			}
		}
		return super.getSurveySucceedNextPointName(currentName);
    }
	
	@Override
	protected void toStakeSettingActivity() {
		Intent intent = new Intent();
		intent.setClass(activity, LineStakeSettingActivity.class);
		// Request code 2000 is handled in onActivityResult by refreshing guide height, point name
		// and direction sensor.
		startActivityForResult(intent, 2000);
	}
	
	@Override
	protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup layout) {
		View view = inflater.inflate(R.layout.straight_line_stake_right_toolbar, layout, true);
		mLlMethod = (LinearLayout) view.findViewById(R.id.ll_method);
		initRightToolbar();
	}

	/**
	 * Icon per stake method, indexed by method number 0 to 5. Methods 0 to 2 share the in-line
	 * icon, and getStakeMethodDrawableId maps out-of-range numbers to entry 0.
	 */
	private static final int[] sStakeMethodImage = new int[] {
	        R.drawable.ic_stake_method_in_line
	        , R.drawable.ic_stake_method_in_line
	        , R.drawable.ic_stake_method_in_line
	        , R.drawable.ic_stake_method_offset_distance
	        , R.drawable.ic_stake_method_offset_angle
	        , R.drawable.ic_stake_method_segments
	        };
	
	/**
	 * Rebuilds the method panel from scratch. Only methods 1 and 5 get plus/minus controls; any
	 * other method leaves the panel empty.
	 */
	private void initMethodRightToolbar(int stakeMethod) {
		mLlMethod.removeAllViews();
		switch (stakeMethod) {
		case 1:
			initOnLineStakeNoRightToolbar();
			break;
		case 5:
			initOnSegmentsRightToolbar();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected int getNavigateBaseVisibility() {
		return View.GONE;
	}
	
	/**
	 * Inflates the panel shared by the method toolbars and caches its message, plus and minus
	 * views. This must run before a method setup attaches its click listeners to mIvPlus and
	 * mIvMinus.
	 */
	private void initStakeMethodPublicRightToolbar() {
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(R.layout.stake_method_right_toolbar, mLlMethod, true);
		mTvMessage = (MyTextView) findViewById(R.id.tv_message);
		mIvPlus = (ImageView) findViewById(R.id.iv_plus);
		mIvMinus = (ImageView) findViewById(R.id.iv_minus);
	}

	/**
	 * Plus and minus ask the controller to move one segment point forward or back. The result
	 * comes back through mChangedStakePointListener, which either updates the counter or reports
	 * out of range.
	 */
	private void initOnSegmentsRightToolbar() {
		initStakeMethodPublicRightToolbar();
		findViewById(R.id.split).setVisibility(View.VISIBLE);
		mIvPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStraightLineStakeController().changeStakePoint(1);
			}
		});
		mIvMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStraightLineStakeController().changeStakePoint(-1);
			}
		});
		// The counter starts at segment 1 whenever the panel is rebuilt.
		displayCurrentSegmentNo(1);
	}

	private void displayCurrentSegmentNo(int currentSegmentNo) {
		// The total shown is the "segments" parameter plus one; for example, segments 4 with
		// current 2 displays "2" over "5". The null check covers calls that arrive before any
		// method panel has been inflated.
		int segments = LineStakeManager.getStakeMethodOfParams(5).getIntValue("segments") + 1;
		if (mTvMessage != null) {
			mTvMessage.setRawValue(currentSegmentNo + "\r\n" + segments);
		}
	}

	/**
	 * In-line stake-number mode: plus and minus step the stake through the controller. The message
	 * shows the configured stakeDistance parameter.
	 */
	private void initOnLineStakeNoRightToolbar() {
		initStakeMethodPublicRightToolbar();
		mIvPlus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStraightLineStakeController().plusStake();
			}
		});
		mIvMinus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getStraightLineStakeController().minusStake();
			}
		});
		JSONObject paramsObj = LineStakeManager.getStakeMethodOfParams(1);
		mTvMessage.setRawValue(paramsObj.getDoubleValue("stakeDistance"));
	}
	
	@Override
	protected void onPanorama() {
		Point currentPoint = getCurrentPoint();
		Point stakePoint = getTargetPoint();
		LineTO currentLine = LineStakeManager.getCurrentStakeLine();
		// Any missing point or line means there is nothing to frame, so the full view is left
		// untouched.
		if(currentPoint == null || stakePoint == null || currentLine == null){
			return;
		}

		// All four points are converted into the stake track layer's spatial reference so they
		// share one coordinate system. fillView then fits the current position, the target, and
		// both line ends.
		SpatialReference sr = mStakeTrackLayer.getSpatialReference();
		com.esri.core.geometry.Point cp = ArcgisMapUtil.pointToGeoPoint(currentPoint, sr);
		com.esri.core.geometry.Point sp = ArcgisMapUtil.pointToGeoPoint(stakePoint, sr);
		
		Point beginPoint = LineUtil.getBeginPoint(currentLine);
		Point endPoint = LineUtil.getEndPoint(currentLine);
		
		com.esri.core.geometry.Point bp = ArcgisMapUtil.pointToGeoPoint(beginPoint, sr);
		com.esri.core.geometry.Point ep = ArcgisMapUtil.pointToGeoPoint(endPoint, sr);
		
		if(mFullView != null){
			mFullView.clear();
			mFullView.addGraphic(cp);
			mFullView.addGraphic(sp);
			mFullView.addGraphic(bp);
			mFullView.addGraphic(ep);
			mFullView.fillView();
		}
	}
	
	@Override
	protected void onInitMiddleLayer(Context context, MapView mapView) {
		// The line layers are added after the superclass's middle layers. The listener built here
		// wraps the guide layer and is captured by the controller's line decoder.
		super.onInitMiddleLayer(context, mapView);
		mLineStakeGuideLayer = new StraightLineStakeGuideLayer(context, mapView);
		mLineLayer = new StraightLineStakeLayer(mapView);
		mapView.addLayers(new Layer[] { mLineStakeGuideLayer, mLineLayer });
		mLineStakeListener = new StraightLineStakeListener(mLineStakeGuideLayer);
	}
	
	@Override
	public void onInit() {
		super.onInit();
		// Built here through the lazy getter. The getter passes mLineStakeListener's value at that
		// moment, so onInitMiddleLayer must already have set it, or the line decoder gets null.
		mLineStakeController = getStraightLineStakeController();
	}
	
	@Override
	protected void onDispatchNextOperation() {
		LineTO currentLine = LineStakeManager.getCurrentStakeLine();
		// With no line the user is sent to the line store. If they cancel there and still have no
		// line, onActivityResult finishes the activity.
		if(currentLine == null){
			showMessage(R.string.not_have_stake_line);
			toLineStoreActivity();
		}else{
			resetSettingAndStartStake();
		}
	}
	
	private void toLineStoreActivity(){
		Intent intent = new Intent(activity, LineStoreActivity.class);
		startActivityForResult(intent, REQUEST_LINE_STORE_CODE);
	}
	
	@Override
	protected void onCreateTopInfo(LayoutInflater inflater, RelativeLayout topInfoLayout) {
		inflater.inflate(R.layout.straight_line_stake_top, topInfoLayout, true);
		mTxtTopLeftName = (MyTextView) findViewById(R.id.name_txt);
		mTxtCurrentStakeNo = (MyTextView) findViewById(R.id.current_stake_no_txt);
		mTxtTopLeftName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toCurrentStakeLineDetailActivity();
			}
		});
	}
	
	private void toCurrentStakeLineDetailActivity(){
		Intent intent = new Intent(activity, StakeLineDetailActivity.class);
		startActivity(intent);
	}
	
	private StraightLineStakeController getStraightLineStakeController() {
		if (mLineStakeController == null) {
			// Each decoder receives the listener object held in its field at construction time.
			// Replacing a listener field later does not reach an existing controller.
			mLineStakeController = new StraightLineStakeController(
					new StraightLineStakeDecoder(mLineStakeListener),
					new InitStraightLineDecoder(mInitLineListener),
					new ChangedStakeDecoder(mChangedStakeListener),
					new ChangedStakePointDecoder(mChangedStakePointListener));
			mLineStakeController.setStakeResultPointNameListener(mResultNameListener);
		}
		return mLineStakeController;
	}
	
	@Override
	protected void onResumeDisplayData() {
		super.onResumeDisplayData();
		// After the superclass refresh, the point name is overwritten with the one derived from
		// target mileage.
		setPointName(getResumePointName());
	}

	@Override
	protected void initRightToolbar() {
		initCommRightToolbar();
		mIvStakeMethod = (ImageView) findViewById(R.id.iv_stake_method);
		// The method icon opens the method picker. A confirmed choice returns with
		// REQUEST_STRAIGHT_LINE_METHOD_CODE and rebuilds the method panel.
		mIvStakeMethod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StraightLineStakeMethodActivity.class);
				startActivityForResult(intent, REQUEST_STRAIGHT_LINE_METHOD_CODE);						
			}
		});
		// The icon must be set here because initRightToolbar runs when the toolbar is created,
		// before any method result arrives.
		resetStakeMethodImage();
	}

	@Override
	protected void onStore() {
		toLineStoreActivity();
	}
	
	@Override
	protected void onNext() {
		nextLine();
	}

	@Override
	protected void onPre() {
		preLine();
	}
	
	private void nextLine(){
		LineStakeManager.nextLine(mGetLineCallback);
	}
	
	private void preLine(){
		LineStakeManager.preLine(mGetLineCallback);
	}
	
	/**
	 * Shared by next and previous line. A null line means the store has no further line to stake;
	 * otherwise the line becomes current and staking restarts on it.
	 */
	private LineManager.GetLineCallback mGetLineCallback = new LineManager.GetLineCallback() {
		
		@Override
		public void onLine(LineTO line) {
			if(line == null){
				showMessage(R.string.line_store_not_stake_line);
			}else{
				LineStakeManager.setCurrentStakeLine(line);
				startStake();
			}
		}

		@Override
		public void onFailed() {
			showMessage(R.string.get_data_failed);
		}
	};
	
	@Override
	protected JSONObject getStakeSurveyParameters() {
		// lid stays 0 if reading the id throws, for example when there is no current line.
		int lineId = 0;
		try {
			lineId = LineStakeManager.getCurrentStakeLine().getId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("lid", lineId);
		return jsonObject;
	}

	@Override
	protected int getStakeSurveyType() {
		return 11;
	}

	@Override
	protected void startStake() {
		// Point staking is stopped first so the two modes never run together. A running line stake
		// is stopped before the layers are pointed at the new line.
		stopPointStake();
		LineTO currentLine = LineStakeManager.getCurrentStakeLine();
		// Without a current line nothing is started and the guide info keeps its previous
		// visibility.
		if(currentLine != null){
			if(SurveyStakeStatusManager.staking()){
				stopStake();
			}
			Point beginPoint = LineUtil.getBeginPoint(currentLine);
			Point endPoint = LineUtil.getEndPoint(currentLine);
			mLineStakeGuideLayer.setBeginPoint(beginPoint);
			mLineStakeGuideLayer.setEndPoint(endPoint);
			mLineLayer.setLine(currentLine);
			// switchStakeTarget runs after the begin and end points are set, so the guide layer
			// switches using the new line.
			mLineStakeGuideLayer.switchStakeTarget();
			mTxtTopLeftName.setRawValue(LineStakeUtil.getTopStakeLineInfo(currentLine));
			// The controller starts only after the layers and top name are ready, since its
			// callbacks update them.
			getStraightLineStakeController().startStake();
			setGuideInfoVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void restartStake() {
		stopStake();
		startStake();
	}

	@Override
	protected void stopStake() {
		stopStake(false);
	}
	
	private void stopStake(boolean clear) {
		// Goes through the lazy getter, so a controller is built if none exists yet. Passing true
		// also clears the current line from LineStakeManager.
		getStraightLineStakeController().stopStake();
		if(clear){
			LineStakeManager.setCurrentStakeLine(null);
		}
		setGuideInfoVisibility(View.GONE);
	}
	
	@Override
	protected void onStoppedSurvey() {}
	
	@Override
	public void onStartNavigation() {
		// Staking stops before navigation begins. onStopNavigation restarts it on the same current
		// line.
		stopStake();
		super.onStartNavigation();
	}
	
	@Override
	public void onStopNavigation() {
		stopPointStake();
		startStake();
	}
	
	private void resetStakeMethodImage() {
		int stakeMethod = LineStakeManager.getStakeMethod();
		mIvStakeMethod.setImageResource(getStakeMethodDrawableId(stakeMethod));
	}
	
	/**
	 * Order matters: icon, then method panel, then restart so the controller runs with the new
	 * method, then guide height, which depends on the method.
	 */
	private void resetSettingAndStartStake() {
		int stakeMethod = LineStakeManager.getStakeMethod();
		resetStakeMethodImage();
		initMethodRightToolbar(stakeMethod);
		restartStake();
		resetGuideLayoutHeight();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_STRAIGHT_LINE_METHOD_CODE:
				// A new method needs the panel rebuilt and staking restarted. A new line only
				// needs staking restarted.
				resetSettingAndStartStake();
				break;
			case REQUEST_LINE_STORE_CODE:
				startStake();
				break;
			case 2000:
				resetGuideLayoutHeight();
				setPointName(getResumePointName());
				dispatchSupportDirectionSensor();
				break;
			}
		}else if(resultCode == Activity.RESULT_CANCELED){
			// Leaving the line store without choosing, while no line is current, closes the screen
			// because nothing can be staked.
			if(requestCode == REQUEST_LINE_STORE_CODE){
				LineTO currentLine = LineStakeManager.getCurrentStakeLine();
				if(currentLine == null){
					getActivity().finish();
				}
			}
		}
	}
	
	@Override
	protected void resetGuideLayoutHeight() {
		int directionGuide = TemporaryCache.getInstance().getLineStakeSetting().getDirection_guide();
		// The taller guide layout is used when direction_guide is 2 or the stake method is 2.
		resetGuideLayoutHeight(directionGuide == 2 || LineStakeManager.getStakeMethod() == 2);
	}
	
	private int getStakeMethodDrawableId(int stakeMethod) {
		int methodIndex = stakeMethod;
		// For example, method 4 gives the offset-angle icon, while 7 or -1 falls back to entry 0.
		return methodIndex < 0 || sStakeMethodImage.length <= methodIndex ? sStakeMethodImage[0]
		        : sStakeMethodImage[methodIndex];
	}
	
	@Override
	public int getTitle() {
		return R.string.straight_line_stake;
	}
	
	@Override
	protected boolean getRightToolbarVisibility() {
		return true;
	}
	
	@Override
	protected boolean getCompassEnable() {
		return true;
	}
	
	@Override
	protected boolean getLocationEnable() {
		return true;
	}
	
	@Override
	protected void onBeforeStartNavToBase() {
		stopStake();
		super.onBeforeStartNavToBase();
	}
	
	@Override
	public void onDestroy() {
		// Staking is stopped before the guide layer and controller are torn down. The field is
		// nulled so later getter calls would build a fresh controller.
		stopStake();
		mLineStakeGuideLayer.onDestroy();
		if(mLineStakeController != null){
			mLineStakeController.destroy();
			mLineStakeController = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Segment stake points computed by the init decoder are drawn on the guide layer.
	 */
	private InitStraightLineListener mInitLineListener = new InitStraightLineListener() {
		
		@Override
		public void onResult(List<InitStraightLineDecoder.StakeNoPoint> stakeNoPoints) {
			mLineStakeGuideLayer.addSegmentsPoints(stakeNoPoints);
		}
	};

	/**
	 * The controller's resolved stake number becomes the displayed point name.
	 */
	private StakeResultPointNameListener mResultNameListener = new StakeResultPointNameListener() {
		@Override
		public void onResultName(String stakeNo) {
			setPointName(stakeNo);
		}
	};
	
	private ChangedStakeListener mChangedStakeListener = new ChangedStakeListener() {
		@Override
		public void outRange(int stakeParam) {
		}
		@Override
		public void onTargetPoint(ChangedStakeDecoder.TargetStake targetPoint) {
			// Caches the mileage read back by getResumePointName and
			// getSurveySucceedNextPointName. Out-of-range stake changes are ignored here.
			LineStakeManager.cacheTargetMileage(targetPoint.targetMileage);
		}
		@Override
		public void onChangedError(int errorCode) {
			showMessage(R.string.changed_stake_error);
		}
	};
	
	private ChangedStakePointListener mChangedStakePointListener = new ChangedStakePointListener() {
		@Override
		public void onOutRange() {
			showMessage(R.string.out_range_total_segments);
		}
		@Override
		public void onTarget(ChangedStakePointDecoder.TargetPoint targetPoint) {
			// A successful segment move updates the current-of-total counter in the method panel.
			int currentSegNo = targetPoint.targetSegmentNo;
			displayCurrentSegmentNo(currentSegNo);
		}
		
		@Override
		public void onChangedError() {
			showMessage(R.string.changed_stake_point_error);
		}
	};
	
	/**
	 * Keeps the point-stake guide handling from PointStakeListener and routes the line-specific
	 * callbacks to the top stake number, the guide layer and the current-to-stake layer.
	 */
	class StraightLineStakeListener extends PointStakeListener implements cn.altarex.igsm.survey.listener.StraightLineStakeListener {

		public StraightLineStakeListener(PointStakeGuideLayer guideLayer) {
			super(guideLayer);
		}
		
		@Override
		public void onCurrentStakeNo(String currentStakeNo) {
			mTxtCurrentStakeNo.setRawValue(currentStakeNo);
		}
		
		@Override
		public void onPilePoint(Point pilePoint) {
			mLineStakeGuideLayer.setPilePoint(pilePoint);
		}
		
		@Override
		public void onStakePoint(Point stakePoint) {
			// The stake point goes to both layers so the current-to-target line and the guide
			// marker stay in step.
			mCurrentToStakeLineLayer.setStakePoint(stakePoint);
			mLineStakeGuideLayer.setStakePoint(stakePoint);
		}

		@Override
		public void onCurrentStakePosition(int currentStakePosition) {
			mLineStakeGuideLayer.setCurrentStakePosition(currentStakePosition);
		}

		@Override
		public void onPerPoint(Point prePoint) {
			mLineStakeGuideLayer.setPrePoint(prePoint);
		}

		@Override
		public void onGuideInfo(String guideInfo) {
			setGuideInfo(guideInfo);
		}
		
	}
}
