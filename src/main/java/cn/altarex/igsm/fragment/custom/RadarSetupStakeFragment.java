/*
 * Runs stake guidance for radar setup on a map, drawing the middle line, a dashed parallel line, a
 * guide layer and a current-to-stake line. A StraightLineStakeController, built once on first use,
 * decodes stake events and hands them to the listener fields, which update those layers and the
 * top text views. startStake asks RadarSetupManager for the stake line through a callback, fills
 * the layers, syncs parameters and only then starts the controller. Editing the middle line
 * (through DefineMiddleLineFragment) or changing settings comes back through onActivityResult and
 * restarts staking. The layers must exist, from onInitMiddleLayer, before listeners or startStake
 * touch them.
 */
package cn.altarex.igsm.fragment.custom;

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
import cn.altarex.igsm.activity.survey.LineStakeSettingActivity;
import cn.altarex.igsm.fragment.AbsStakeFragment;
import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.layer.CurrentToStakeLineLayer;
import cn.altarex.igsm.map.layer.StraightLineStakeGuideLayer;
import cn.altarex.igsm.map.layer.StraightLineStakeLayer;
import cn.altarex.igsm.mgr.custom.RadarSetupManager;
import cn.altarex.igsm.mgr.survey.LineManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.LineUtil;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.controller.StakeResultPointNameListener;
import cn.altarex.igsm.survey.controller.StraightLineStakeController;
import cn.altarex.igsm.survey.decoder.ChangedStakeDecoder;
import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder;
import cn.altarex.igsm.survey.decoder.RadarSetupStakeDecoder;
import cn.altarex.igsm.survey.listener.ChangedStakeListener;
import cn.altarex.igsm.survey.listener.InitStraightLineListener;
import cn.altarex.igsm.survey.listener.StraightLineStakeListener;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSON;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.Arrays;
import java.util.List;

public class RadarSetupStakeFragment extends AbsStakeFragment {

	/**
	 * Draws the middle line solid; parallelLineLayer uses the same layer type with a dashed symbol
	 * for the parallel line.
	 */
	private StraightLineStakeLayer mLineLayer;
	private StraightLineStakeLayer parallelLineLayer;
	private StraightLineStakeGuideLayer mLineStakeGuideLayer;
	private CurrentToStakeLineLayer currentToStakeLineLayer;

	private StraightLineStakeController stakeCtrl;

	private RadarSetupManager setupMgr = new RadarSetupManager();

	public static RadarSetupStakeFragment newInstance() {
		return new RadarSetupStakeFragment();
	}

	@Override
	public int getTitle() {
		return R.string.radar_setup;
	}

	private InitStraightLineListener mInitLineListener = new InitStraightLineListener() {
		@Override
		public void onResult(List<InitStraightLineDecoder.StakeNoPoint> data) {
			mLineStakeGuideLayer.addSegmentsPoints(data);
		}
	};
	private StakeResultPointNameListener mResultNameListener = new StakeResultPointNameListener(){
		@Override
		public void onResultName(String name) {
			setPointName(name);
		}
	};
	/**
	 * Routes each decoded stake event to the matching layer or view.
	 */
	private StraightLineStakeListener mLineStakeListener = new StraightLineStakeListener() {

		@Override
		public void onGuideInfo(String info) {
			setGuideInfo(info);
		}

		@Override
		public void onCurrentStakeNo(String stakeNo) {
			displayTopCurrentStakeNo(stakeNo);
		}

		@Override
		public void onPilePoint(Point point) {
			mLineStakeGuideLayer.setPilePoint(point);
		}

		@Override
		public void onStakePoint(Point point) {
			currentToStakeLineLayer.setStakePoint(point);
			mLineStakeGuideLayer.setStakePoint(point);
		}

		@Override
		public void onScope(int scope){
			// One scope value drives both voice prompts and the panorama.
			onNeedPlayVoice(scope);
			onNeedPanorama(scope);
		}

		@Override
		public void onCurrentStakePosition(int position) {
			mLineStakeGuideLayer.setCurrentStakePosition(position);
		}

		@Override
		public void onPerPoint(Point point) {
			mLineStakeGuideLayer.setPrePoint(point);
		}
	};


	private ChangedStakeListener mChangedStakeListener = new ChangedStakeListener() {
		@Override
		public void onTargetPoint(ChangedStakeDecoder.TargetStake ts) {
			// Only the target mileage is kept, in LineStakeManager.
			LineStakeManager.cacheTargetMileage(ts.targetMileage);
		}

		@Override
		public void onChangedError(int errorCode) {
			showMessage(R.string.changed_stake_error);
		}

		@Override
		public void outRange(int scope) {
		}
	};
	/**
	 * Builds the controller on first call and reuses it; each of the three decoders reports to its
	 * own listener field, and the name listener is attached once.
	 */
	private StraightLineStakeController getStakeController() {
		if (stakeCtrl == null) {
			stakeCtrl = new StraightLineStakeController(new RadarSetupStakeDecoder(mLineStakeListener), new InitStraightLineDecoder(mInitLineListener), new ChangedStakeDecoder(mChangedStakeListener), null);
			stakeCtrl.setStakeResultPointNameListener(mResultNameListener);
		}

		return stakeCtrl;
	}

	/**
	 * The top text views stay null until this runs, which is why the display helpers check for
	 * null.
	 */
	@Override
	protected void onCreateTopInfo(LayoutInflater inflater, RelativeLayout container) {
		inflater.inflate(R.layout.straight_line_stake_top, container, true);

		mTxtTopLeftName = (MyTextView) findViewById(R.id.name_txt);
		mTxtCurrentStakeNo = (MyTextView) findViewById(R.id.current_stake_no_txt);
	}

	private MyTextView mTxtTopLeftName;
	private void displayTopLeftInfo(String info) {
		if (mTxtTopLeftName != null) {
			mTxtTopLeftName.setRawValue(info);
		}
	}

	private MyTextView mTxtCurrentStakeNo;

	private void displayTopCurrentStakeNo(String stakeNo) {
		if (mTxtCurrentStakeNo != null) {
			mTxtCurrentStakeNo.setRawValue(stakeNo);
		}
	}


	@Override
	protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.radar_setup_stake_right_toolbar, container, true);

		super.onCreateRightToolbar(inflater, container);
	}

	@Override
	protected boolean getRightToolbarVisibility() {
		return true;
	}

	@Override
	protected void initRightToolbar() {
		// Super runs first; the views below are then found in the right toolbar layout inflated by
		// onCreateRightToolbar.
		super.initRightToolbar();

		txtDistance = (MyTextView) findViewById(R.id.txt_distance);
		ImageView ivDefineLine = (ImageView) findViewById(R.id.iv_define_line);

		txtDistance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                toSettingPage();
			}
		});

		ivDefineLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                toDefineLinePage();
			}
		});
	}

    private static final int REQUEST_SETTING_CODE = 101;
    /**
     * Opens the settings fragment in a container activity; an OK result only restarts staking.
     */
    private void toSettingPage(){
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("cn.altarex.FROM_FRAGMENT", RadarSetupStakeSettingFragment.class.getName());
        startActivityForResult(intent, REQUEST_SETTING_CODE);
    }

	private static final int REQUEST_DEFINE_LINE_CODE = 100;
    /**
     * Sends the current middle line as JSON under the key DefineMiddleLineFragment reads, and
     * expects the edited line back under that same key.
     */
    private void toDefineLinePage(){
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("cn.altarex.FROM_FRAGMENT", DefineMiddleLineFragment.class.getName());
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSON.toJSONString(RadarSetupManager.getMiddleLine()));
        startActivityForResult(intent, REQUEST_DEFINE_LINE_CODE);
    }

	@Override
	protected Point getCurrentPoint() throws NullPointerException {
		// Returns null until onInitMiddleLayer has created the layer.
		return currentToStakeLineLayer != null ? currentToStakeLineLayer.getCurrentPoint() : null;
	}

	@Override
	protected Point getTargetPoint() throws NullPointerException {
		return currentToStakeLineLayer != null ? currentToStakeLineLayer.getStakePoint() : null;
	}

	/**
	 * Fits the full view to six points: current position, stake point, both ends of the current
	 * stake line and both ends of the line from getParallelLine. It does nothing unless all four
	 * inputs are present; every point is converted in the guide layer's spatial reference.
	 */
	@Override
	protected void onPanorama() {
		Point currentPoint = getCurrentPoint(), stakePoint = getTargetPoint();
		LineTO currentLine = null, middleLine = null;
		currentLine = LineStakeManager.getCurrentStakeLine();
		middleLine = RadarSetupManager.getParallelLine();

		if(currentPoint != null && stakePoint != null && currentLine != null && middleLine != null){
			SpatialReference sr = mLineStakeGuideLayer.getSpatialReference();
			com.esri.core.geometry.Point cp = ArcgisMapUtil.pointToGeoPoint(currentPoint, sr),
					sp = ArcgisMapUtil.pointToGeoPoint(stakePoint, sr);

			Point bpoint = LineUtil.getBeginPoint(currentLine),
					epoint = LineUtil.getEndPoint(currentLine);

			com.esri.core.geometry.Point bp = ArcgisMapUtil.pointToGeoPoint(bpoint, sr),
					ep = ArcgisMapUtil.pointToGeoPoint(epoint, sr);

			com.esri.core.geometry.Point pbp = ArcgisMapUtil.pointToGeoPoint(LineUtil.getBeginPoint(middleLine), sr),
					pep = ArcgisMapUtil.pointToGeoPoint(LineUtil.getEndPoint(middleLine), sr);

			mFullView.clear();
			mFullView.addGraphic(Arrays.asList(cp, sp, bp, ep, pbp, pep));
			mFullView.fillView();
		}
	}
    private MyTextView txtDistance;

    private void displayDistance(double distance){
        if(txtDistance != null){
            // The cast truncates, e.g. 12.7 shows as 12.
            txtDistance.setRawValue((int)distance);
        }
    }

    /**
     * Stores the returned line before restarting, so startStake reads the new middle line.
     */
    private void onChangedLine(LineTO line){
        setupMgr.setMiddleLine(line);

        startStake();
    }

	@Override
	protected void startStake() {
		// Super runs first. All later steps happen in the callback and only for a non-null line,
		// so a null line or onFailed leaves the layers and controller untouched.
		super.startStake();

		setupMgr.getStakeLine(new LineManager.GetLineCallback() {
			@Override
			public void onLine(LineTO line) {
				if (line != null) {
					LineStakeManager.setCurrentStakeLine(line);

					Point bpoint = LineUtil.getBeginPoint(line),
							epoint = LineUtil.getEndPoint(line);
					mLineStakeGuideLayer.setBeginPoint(bpoint);
					mLineStakeGuideLayer.setEndPoint(epoint);

					// The middle line arrives through its own callback, while the parallel line
					// below is read directly from the manager.
					setupMgr.getMiddleLine(new LineManager.GetLineCallback() {
						@Override
						public void onLine(LineTO line) {
							mLineLayer.setLine(line);
						}

						@Override
						public void onFailed() {
						}
					});
					parallelLineLayer.setLine(RadarSetupManager.getParallelLine());

					mLineStakeGuideLayer.switchStakeTarget();
					displayTopLeftInfo(LineStakeUtil.getTopStakeLineInfo(line));

					setupMgr.syncParameterToLineManager();

					// Started last, so decoded events find the stake line and layers already set.
					getStakeController().startStake();
				}
			}

			@Override
			public void onFailed() {
			}
		});

	}

	@Override
	protected void stopStake() {
		super.stopStake();

		getStakeController().stopStake();
	}

	@Override
	protected void onInitMiddleLayer(Context ctx, MapView map) {
		super.onInitMiddleLayer(ctx, map);

		// The four layers are added in this order in one call; every listener and startStake
		// relies on them existing.
		mLineLayer = new StraightLineStakeLayer(map);
		parallelLineLayer = new StraightLineStakeLayer(map, SimpleLineSymbol.STYLE.DASH);
		mLineStakeGuideLayer = new StraightLineStakeGuideLayer(ctx, map);
		currentToStakeLineLayer = new CurrentToStakeLineLayer(ctx, map);

		map.addLayers(new Layer[]{mLineLayer, parallelLineLayer, mLineStakeGuideLayer, currentToStakeLineLayer});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_DEFINE_LINE_CODE:
					// The edited line comes back under the same key toDefineLinePage used.
					LineTO line = JSON.parseObject(data.getStringExtra("cn.altarex.data.EXTRA.JSONOBJ"), LineTO.class);
					onChangedLine(line);
					break;
                // Settings changes carry no data; staking restarts to pick them up.
                case REQUEST_SETTING_CODE:
                    startStake();
                    break;
			}
		}
	}

	@Override
	protected void toStakeSettingActivity(){
        Intent intent = new Intent(getActivity(), LineStakeSettingActivity.class);
        startActivityForResult(intent, 2000);
	}

	@Override
	protected void onResumeDisplayData() {
		super.onResumeDisplayData();

		// Reads the distance again on each resume, so a value changed on the settings page appears
		// on return.
		displayDistance(RadarSetupManager.getDistanceD());
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the two layers that have their own teardown, then clears the middle line held
        // through setupMgr.
        mLineStakeGuideLayer.onDestroy();
        currentToStakeLineLayer.onDestroy();

		setupMgr.setMiddleLine(null);
    }
}
