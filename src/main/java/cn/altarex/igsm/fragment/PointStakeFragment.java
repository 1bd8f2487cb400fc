/*
 * Runs point stakeout on a map: a target point is chosen through PointStakeManager (the store
 * screen, next or previous, nearest, or a re-query by id), and startStake pushes it to the guide
 * layer, the line layer, the top info bar, the map centre and PointStakeController. The controller
 * wraps a PointStakeDecoder built on mStakeListener, whose callbacks drive the guide layer's
 * scope, the near-point voice, the panorama and the guide text. PointStakeManager's current stake
 * point is the shared state that most handlers read. Navigating to the base station swaps that
 * point for a converted base-station point with id 0, and mPreStakePoint keeps the user's point so
 * restartStake can return to it.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.activity.element.EditStakePointActivity;
import cn.altarex.igsm.activity.survey.StakePointStoreActivity;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.PointStakeResult;
import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.map.api.ILocationProvider;
import cn.altarex.igsm.map.layer.CurrentToStakeLineLayer;
import cn.altarex.igsm.map.layer.PointStakeGuideLayer;
import cn.altarex.igsm.map.layer.StakeTrackLayer;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.survey.controller.PointStakeController;
import cn.altarex.igsm.survey.decoder.PointStakeDecoder;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.ilip.gisbook.results.StakeSettingConstants;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.SpatialReference;

/**
 * 点放样的界面
 */
@OpenedTask
public class PointStakeFragment extends AbsStakeFragment implements StakeSettingConstants.NextPointType {
	/**
	 * Request codes for the two screens opened for a result; onActivityResult switches on them to
	 * decide whether to restake from the store or reload after a height edit.
	 */
	private static final int REQUEST_POINT_STORE_CODE = 1;
	private static final int REQUEST_EDIT_DESIGN_HEIGHT_CODE = 2;
    //放样轨迹图层
    protected StakeTrackLayer mStakeTrackLayer;

    //当前的位置和放样点的连线图层
    protected CurrentToStakeLineLayer mCurrentToStakeLineLayer;

	/**
	 * Declared with the qualified interface name because the inner class PointStakeListener at the
	 * bottom of this class shadows the simple name.
	 */
	private cn.altarex.igsm.survey.listener.PointStakeListener mStakeListener;
	private PointStakeGuideLayer mStakeGuideLayer;
	private PointStakeController mPointStakeController;
	private MyTextView mTxtStakePointName;
	private MyTextView mTxtAltitude;
	/**
	 * 之前要放样的点
	 */
	private Stake_pointTO mPreStakePoint;

    public static BaseFragment newInstance() {
        return new PointStakeFragment();
    }

	/**
	 * After the store screen, the manager's current point decides what happens. If it is null,
	 * nothing can be staked, so the host activity finishes. Otherwise the point is re-queried by
	 * id and staked through mGetPointCallBack. A cancel also finishes the activity, but only when
	 * no current point exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_POINT_STORE_CODE:
				Stake_pointTO sp1 = PointStakeManager.getCurrentStakePoint();
				if(sp1 == null) {
					getActivity().finish();
				}else{
					PointStakeManager.queryPointById(sp1.getId(), mGetPointCallBack);
				}
				break;
			case REQUEST_EDIT_DESIGN_HEIGHT_CODE:
				// 编辑设计高程后重新加载当前放样点并重新放样
				reloadCurrentStakeAndRestartStake();
				break;
			default:
				break;
			}
		} else if(resultCode == Activity.RESULT_CANCELED) {
			if(requestCode == REQUEST_POINT_STORE_CODE) {
				Stake_pointTO sp1 = PointStakeManager.getCurrentStakePoint();
				if(sp1 == null) {
					getActivity().finish();
				}
			}
		}
	}

	@Override
	protected void onStakeSettingChanged() {
		super.onStakeSettingChanged();
		// Changed settings can alter what the guide area shows, so its height is recomputed after
		// the base class applies them.
		resetGuideLayoutHeight();
	}

	/**
	 * Re-reads the point by id because the edit screen changed its stored design height. It needs
	 * a current point, since sp.getId() is called on it directly; the edit screen is only opened
	 * from onClickEditDesignHeight when one exists.
	 */
	private void reloadCurrentStakeAndRestartStake() {
		final Stake_pointTO sp = PointStakeManager.getCurrentStakePoint();
		PointStakeManager.queryPointById(sp.getId(), new PointStakeManager.GetPointCallback() {
			@Override
			public void onPoint(Stake_pointTO p) {
				PointStakeManager.setCurrentStakePoint(p);
				startStake(p);
			}

			@Override
			public void onFailed() {
				showMessage(R.string.get_data_failed);
			}
		});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu first so that only the stake menu's items are shown.
		menu.clear();
		inflater.inflate(R.menu.stake, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as handled; only ids other than the store item fall back to the base class.
		boolean handle= true;
		switch (item.getItemId()) {
			case R.id.store:
				toStakePointStoreActivity();
				break;
			default:
				handle = super.onOptionsItemSelected(item);
				break;
		}
		return handle;
	}

	private void toStakePointStoreActivity() {
		Intent intent = new Intent();
		intent.setClass(activity, StakePointStoreActivity.class);
		startActivityForResult(intent, REQUEST_POINT_STORE_CODE);
	}

	@Override
	protected void onCreateRightToolbar(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.point_stake_right_toolbar, container, true);
		super.onCreateRightToolbar(inflater, container);
	}

	@Override
	protected void onInitMiddleLayer(Context ctx, MapView map) {
		super.onInitMiddleLayer(ctx, map);
		mStakeTrackLayer = new StakeTrackLayer(ctx,map);
		mStakeGuideLayer = new PointStakeGuideLayer(ctx, map);
		mCurrentToStakeLineLayer = new CurrentToStakeLineLayer(ctx,map);
		// MapView draws layers added later on top, so the guide layer sits above the line layer
		// and the track layer.
		map.addLayers(new Layer[]{mStakeTrackLayer, mCurrentToStakeLineLayer, mStakeGuideLayer});
		// getStakeController wraps whatever this field holds at that moment, so this method must
		// run before onInit for decoder callbacks to reach the guide layer.
		mStakeListener = new PointStakeListener(mStakeGuideLayer);
	}

	@Override
	public void onStartNavigation() {
		super.onStartNavigation();
		// The base-station position arrives asynchronously. If there is none, the previous point
		// is restaked, a message is shown and the navigate-to-base state is reset. Otherwise the
		// current stake stops and the base station becomes the target.
		ReceiverManager.getBaseStationPosition(new ReceiverManager.BaseStationPositionCallback() {
			@Override
			public void onPosition(Point position) {
				// Runs before both branches so the user's point is captured before
				// startStake(basePoint) replaces the manager's current point.
				onStartBeforeNavigation();
				if(position == null) {
					restartStake();
					showMessage(R.string.current_no_base_station);
					changeNavigateToBaseStatus(false);
				} else {
					stopStake();
					Stake_pointTO basePoint = PointStakeUtil.convertPointToStakePoint(position);
					basePoint.setName(getString(R.string.base_station_name));
					startStake(basePoint);
				}
			}
		});
	}

	protected void onStartBeforeNavigation() {
		// Saved before startStake(basePoint) overwrites the current stake point, so restartStake
		// can return to it afterwards.
		// A base-station target (id 0) is not saved, so the user's own point is kept.
		Stake_pointTO current = PointStakeManager.getCurrentStakePoint();
		// For example, a current id of 42 is saved, while a current id of 0 (already navigating)
		// leaves a previously saved 42 in place. A null current clears the saved point, so
		// restartStake then does nothing.
		if(current == null || current.getId() != 0) {
			mPreStakePoint = current;
		}
	}

	protected void onStopAfterNavigation() {
		restartStake();
	}

	@Override
	protected void restartStake() {
		// Without a saved point there is nothing to return to, and staking stays stopped.
		if(mPreStakePoint != null) {
			startStake(mPreStakePoint);
		}
	}

	@Override
	public void onStopNavigation() {
		super.onStopNavigation();
		// Stops the base-station target first, then onStopAfterNavigation restakes the saved user
		// point.
		stopStake();
		onStopAfterNavigation();
	}

	protected void onBeforeStartNavToBase() {
		stopStake();
	}

	@Override
	protected Point getCurrentPoint() {
		// Returns null until onInitMiddleLayer has created the line layer.
		return mCurrentToStakeLineLayer == null ? null : mCurrentToStakeLineLayer.getCurrentPoint();
	}

	@Override
	protected void onPanorama() {
		Point currentPoint = getCurrentPoint();
		Point stakePoint = getTargetPoint();
		// The full view is fitted only when both ends are known, so that the current position and
		// the target are both visible.
		if(currentPoint != null && stakePoint != null) {
			SpatialReference sr = mStakeGuideLayer.getSpatialReference();
			com.esri.core.geometry.Point cp = ArcgisMapUtil.pointToGeoPoint(currentPoint, sr);
			com.esri.core.geometry.Point sp = ArcgisMapUtil.pointToGeoPoint(stakePoint, sr);
			if(mFullView != null) {
				mFullView.clear();
				mFullView.addGraphic(cp);
				mFullView.addGraphic(sp);
				mFullView.fillView();
			}
		}
	}

	@Override
	protected boolean isNearTarget() {
		// Reports not near when the guide layer does not exist yet.
		return mStakeGuideLayer != null ? mStakeGuideLayer.nearTarget() : false;
	}

	@Override
	protected Point getTargetPoint() {
		return mCurrentToStakeLineLayer == null ? null : mCurrentToStakeLineLayer.getStakePoint();
	}

	@Override
	protected void onDispatchNextOperation() {
		// With no current point, the user is sent to the store to pick one. Id 0 marks the
		// base-station target, so navigation is started again. Any other point is re-queried by id
		// and restaked.
		Stake_pointTO sp = PointStakeManager.getCurrentStakePoint();
		if(sp == null) {
			showMessage(R.string.not_have_current_stake_point);
			toStakePointStoreActivity();
		}else if(sp.getId() == 0) {
			onStartNavigation();
		} else {
			PointStakeManager.queryPointById(sp.getId(), mGetPointCallBack);
		}
	}

	@Override
	public void onInit() {
		super.onInit();
		// getStakeController also assigns the field itself, so this assignment repeats it.
		mPointStakeController = getStakeController();
	}

	@Override
	protected void onCreateTopInfo(LayoutInflater inflater, RelativeLayout container) {
		inflater.inflate(R.layout.point_stake_top, container, true);
		mTxtStakePointName = (MyTextView) findViewById(R.id.stake_name_txt);
		mTxtAltitude = (MyTextView) findViewById(R.id.height_txt);
		mTxtAltitude.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickEditDesignHeight();
			}
		});
		super.onCreateTopInfo(inflater, container);
	}

	private void onClickEditDesignHeight() {
		Stake_pointTO sp = PointStakeManager.getCurrentStakePoint();
		if(sp != null) {
			// A base-station target has no stored record whose design height could be edited, so
			// it is refused.
			if(sp.getId() == 0) {
				showMessage(R.string.base_station_not_edit_design_height);
			} else {
				toEditDesignHeightActivity();
			}
		}
	}

	private void toEditDesignHeightActivity() {
		Intent intent = new Intent(activity, EditStakePointActivity.class);
		intent.putExtra("cn.altarex.extra.FROM", 3);
		// The current point is passed to the edit screen as a JSON string under this extra key.
		intent.putExtra("cn.altarex.element.STAKE_POINT", JSONUtil.toJSONString(PointStakeManager.getCurrentStakePoint()));
		startActivityForResult(intent, REQUEST_EDIT_DESIGN_HEIGHT_CODE);
	}

	private PointStakeController getStakeController() {
		mPointStakeController = new PointStakeController(new PointStakeDecoder(mStakeListener));
		return mPointStakeController;
	}

	@Override
	protected void onResumeDisplayData() {
		super.onResumeDisplayData();
		// If the status still says the app is navigating to the base station, navigation is
		// restarted on resume so the base station is targeted again.
		if(SurveyStakeStatusManager.navigatingBase()) {
			onStartNavigation();
		}
		setPointName(PointStakeUtil.getStakePointResultName(PointStakeManager.getCurrentStakePoint()));
	}

	/**
	 * Wires the store, previous and next buttons, which are looked up in the toolbar layout
	 * inflated in onCreateRightToolbar.
	 */
	protected void initCommRightToolbar() {
		ImageView ivPointStore = (ImageView) findViewById(R.id.iv_store);
		ImageView ivPreEle = (ImageView) findViewById(R.id.iv_pre);
		ImageView ivNextEle = (ImageView) findViewById(R.id.iv_next);

		ivPointStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStore();
			}
		});
		ivPreEle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPre();
			}
		});
		ivNextEle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNext();
			}
		});
	}

	private void initPointSurveyRightToolbar() {
		ImageView ivNearStake = (ImageView) findViewById(R.id.iv_near_stake);

		ivNearStake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNearStake();
			}
		});
	}

	@Override
	protected void initRightToolbar() {
		super.initRightToolbar();
		initCommRightToolbar();
		initPointSurveyRightToolbar();
	}

	protected void onStore() {
		toStakePointStoreActivity();
	}

	protected void onNext() {
		nextPoint();
	}

	private void onNearStake() {
		// Uses its own callback, because a null result here means no nearby point rather than no
		// stake point.
		PointStakeManager.nearPoint(mNearPointCallback);
	}

	protected void onPre() {
		prePoint();
	}

    private void nextPoint() {
        PointStakeManager.nextPoint(mGetPointCallBack);
    }

    private void prePoint() {
        // Previous point is fetched with the manager's upPoint.
        PointStakeManager.upPoint(mGetPointCallBack);
    }

	private PointStakeManager.GetPointCallback mNearPointCallback = new PointStakeManager.GetPointCallback() {

		@Override
		public void onPoint(Stake_pointTO point) {
			if(point == null) {
				showMessage(R.string.not_found_near_point);
			} else {
				startStake(point);
			}
		}

		@Override
		public void onFailed() {
			showMessage(R.string.get_data_failed);
		}
	};

    /**
     * Shared by the store result, next, previous, dispatch and auto-next. A null point only shows
     * a message, and the current stake is left running.
     */
    private PointStakeManager.GetPointCallback mGetPointCallBack = new PointStakeManager.GetPointCallback() {

        @Override
        public void onPoint(Stake_pointTO point) {
            if (point == null) {
                showMessage(R.string.point_stake_store_not_stake_point);
            } else {
                startStake(point);
            }
        }

        @Override
        public void onFailed() {
            showMessage(R.string.get_data_failed);
        }
    };

	@Override
	protected int getStakeSurveyType() {
		return 10;
	}

	@Override
	protected String getSurveySucceedNextPointName(String currentPointName) {
		// When Use_stake_point is 1, the next survey point is named prefix plus the current stake
		// point's name, so prefix "P-" and stake "A12" give "P-A12". With no current point the
		// exception is caught and the base naming is used.
		Point_stake_settingTO setting = TemporaryCache.getInstance().getPointStakeSetting();
        if(setting.getUse_stake_point() == 1) {
            try {
                return setting.getPoint_prefix() + PointStakeManager.getCurrentStakePoint().getName();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
		return super.getSurveySucceedNextPointName(currentPointName);
	}

	@Override
	protected void onStoppedSurvey() {
		super.onStoppedSurvey();
		// Auto-next defaults to on when reading the setting throws; any stored value other than 1
		// turns it off.
		boolean autoNext = true;
		try {
			autoNext = TemporaryCache.getInstance().getPointStakeSetting().getAuto_next_point() == 1;
		} catch (Exception e) {
		}
		if(autoNext) {
			PointStakeManager.nextPoint(mGetPointCallBack);
		}
	}

	private void startStake(Stake_pointTO sp) {
		if(sp != null) {
			// An active stake is stopped first so the controller, the track and the top info are
			// reset before the new target is set.
			if(SurveyStakeStatusManager.staking()) {
				stopStake();
			}
			setPointName(PointStakeUtil.getStakePointResultName(sp));
			mStakeGuideLayer.setStakePoint(sp);
			mStakeGuideLayer.switchStakeTarget();
			mCurrentToStakeLineLayer.setStakePoint(sp);
			// The manager's current point is updated here, so every later handler that reads
			// getCurrentStakePoint sees this target.
			PointStakeManager.setCurrentStakePoint(sp);
			setTopInfo(sp.getName(), PointStakeUtil.getTopDesignAltitudeInfo(sp));
			getMap().centerAt(sp.getB(), sp.getL(),true);
			// The controller starts only after the layers and the manager hold the point, so
			// decoded results refer to the new target.
			mPointStakeController.setStakePoint(sp).startStake();
			setGuideInfoVisibility(View.VISIBLE);
		}
	}

	protected void setTopInfo(String name, String altitude) {
		// Skipped silently until onCreateTopInfo has found both text views.
		if(mTxtStakePointName != null && mTxtAltitude != null) {
			mTxtStakePointName.setRawValue(name);
			mTxtAltitude.setRawValue(altitude);
		}
	}

	protected void clearTopInfo() {
		setTopInfo("","");
	}

	@Override
	protected void stopStake() {
		// Clears the track and the top info but leaves the manager's current point in place, so
		// the point can be restaked or re-queried later.
		super.stopStake();
		mPointStakeController.stopStake();
		mStakeTrackLayer.clearTrack();
		clearTopInfo();
	}

	protected void stopPointStake() {
		stopStake();
	}

	@Override
	public void onReceiverDisconnected() {
		showMessage(R.string.device_disconnected_finish_stake);
		// A receiver disconnect ends the whole activity rather than just the stake.
		activity.finish();
	}

	@Override
	public int getTitle() {
		return R.string.point_stake;
	}

	@Override
	protected boolean getLeftToolbarVisibility() {
		return true;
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
	protected ILocationProvider getLocationProvider() {
		return new StakeLocationProvider(SMApplication.getInstance());
	}

	@Override
	protected int[] getSupportCenter() {
		return new int[]{0, 1, 2};
	}

	@Override
	protected int getNavigateBaseVisibility() {
		return View.VISIBLE;
	}

	@Override
	public void onDestroy() {
		// Releases the manager and the three layers before the base class, then destroys the
		// controller and drops it.
		PointStakeManager.onDestroy();
		mStakeGuideLayer.onDestroy();
		mStakeTrackLayer.onDestroy();
		mCurrentToStakeLineLayer.onDestroy();
		super.onDestroy();
		if(mPointStakeController != null) {
			mPointStakeController.destroy();
		}
		mPointStakeController = null;
	}

	/**
	 * Bridges decoder callbacks to this fragment. onResult is ignored, and only scope changes and
	 * guide text reach the UI.
	 */
	class PointStakeListener implements cn.altarex.igsm.survey.listener.PointStakeListener {
		private PointStakeGuideLayer mGuideLayer;
	
		public PointStakeListener(PointStakeGuideLayer guideLayer) {
			this.mGuideLayer = guideLayer;
		}
		@Override
		public void onResult(PointStakeResult res) {
			
		}
		@Override
		public void onScope(int scope) {
			mGuideLayer.setScope(scope);
			// 2: 接近放样点
			if(scope == 2) {
				playNearStakePointVoice();
			}
			// Every scope change, not only scope 2, is passed on for a possible panorama.
			onNeedPanorama(scope);
		}
		@Override
		public void onGuideInfo(String guideInfo) {
			setGuideInfo(guideInfo);
		}
	}

}
