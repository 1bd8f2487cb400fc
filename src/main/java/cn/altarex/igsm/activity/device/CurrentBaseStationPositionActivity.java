/*
 * Shows the position of the base station that the connected receiver, acting as a rover, is
 * working with. It lists the station's name, WGS84 XYZ and BLH coordinates, local grid coordinates
 * and the rover-to-base plane distance. queryData makes a first request behind a progress dialog.
 * While the screen is resumed, a Timer repeats the request through mGetBaseCallback. Both paths
 * store the last station in mBaseStation. The navigation button turns that point into the current
 * stake point and opens the staking screen.
 */
package cn.altarex.igsm.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.fragment.PointStakeFragment;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.BaseGuideInfo;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前基准站
 */
@Connected
public class CurrentBaseStationPositionActivity extends FrameActivity {

	/**
	 * Last base station received from either callback, or null until one arrives; the navigation
	 * button does nothing while it is null.
	 */
	private View_feature_pointTO mBaseStation;
	
	private final ViewHolder mHolder = new ViewHolder();
	
	/**
	 * Exists only between onResume and onPause; onPause cancels it and sets it back to null.
	 */
	private Timer mTimer;
	
	/**
	 * Callback for the periodic refresh; display work is handed to mHandler instead of being done
	 * directly in the callback.
	 */
	private ReceiverManager.CurrentBaseStationInfoCallback mGetBaseCallback = new ReceiverManager.CurrentBaseStationInfoCallback() {
		@Override
		public void onPosition(final View_feature_pointTO baseStation) {
			// Stored before the post so the navigation button can use the newest station even
			// before the screen is redrawn.
			mBaseStation = baseStation;
			mHandler.post(new Runnable() {
                @Override
                public void run() {
                    displayPoint(baseStation);
                }
            });
		}

		@Override
		public void onGuideInfo(final BaseGuideInfo guideInfo) {
		    mHandler.post(new Runnable() {
                @Override
                public void run() {
                    displayGuideInfo(guideInfo);
                }
            });
		}

		@Override
		public void onNoBase() {
			showMessage(R.string.current_no_base_station);
			finish();
		}
		
	};
	
	/**
	 * A receiver that is not a rover has no remote base to show, so the user is sent to
	 * PositionInfoActivity and this screen closes without loading its layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Receiver.isRover()) {
			showMessage(R.string.current_is_base_station);
			startActivity(new Intent(this, PositionInfoActivity.class));
			finish();
		} else {
			initialize(R.layout.activity_current_base_station_position);
		}
	}
	
	/**
	 * A cancelled java.util.Timer cannot be scheduled again, so a fresh one is made each time; the
	 * first refresh runs after 1000 ms and then every 2000 ms.
	 */
	@Override
	protected void onResume() {
		mTimer = new Timer();
		mTimer.schedule(getRefreshBaseInfoTask(), 1000, 2000);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}

	/**
	 * One-time load behind a progress dialog; unlike the periodic callback, it fills in a default
	 * name when the station's name is empty.
	 */
	@Override
	protected void queryData() {
		showProgressDialog(getString(R.string.get_current_base_station_position));
		ReceiverManager.getCurrentBaseStationInfo(new ReceiverManager.CurrentBaseStationInfoCallback() {
			@Override
			public void onPosition(View_feature_pointTO baseStation) {
				if (baseStation != null && TextUtil.isEmpty(baseStation.getName())) {
					baseStation.setName(getString(R.string.base_station_name));
				}
				dismissProgressDialog();
				mBaseStation = baseStation;
				displayPoint(baseStation);
			}

			@Override
			public void onGuideInfo(BaseGuideInfo guideInfo) {
				displayGuideInfo(guideInfo);
			}
			
			@Override
			public void onNoBase() {
				showMessage(R.string.current_no_base_station);
				finish();
			}
		});
	}
	
	/**
	 * TimerTask.run executes on the Timer's own background thread, so it only posts queryBaseInfo
	 * to mHandler rather than calling it directly.
	 */
	private TimerTask getRefreshBaseInfoTask() {
		return new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						queryBaseInfo();
					}
				});
			}
		};
	}
	
	private void queryBaseInfo() {
		ReceiverManager.getCurrentBaseStationInfo(mGetBaseCallback);
	}
	
	protected void displayGuideInfo(BaseGuideInfo guideInfo) {
		mHolder.txtRoverToBaseDistance.setRawValue(guideInfo.getPlaneDistance());
	}

	@Override
	protected void initView() {
		mHolder.txtName = (MyTextView) findViewById(R.id.name_txt);
		mHolder.btnNavToBase = (Button) findViewById(R.id.btn_nav_to_base);
		View wgs84PositionLayout = findViewById(R.id.wgs84_position_layout);
		mHolder.wgs84XYZ.firstValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.rectangular_x_txt);
		mHolder.wgs84XYZ.secondValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.rectangular_y_txt);
		mHolder.wgs84XYZ.thirdValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.rectangular_z_txt);
		mHolder.wgs84BLH.firstValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.b_txt);
		mHolder.wgs84BLH.secondValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.l_txt);
		mHolder.wgs84BLH.thirdValueTxt = (MyTextView)wgs84PositionLayout.findViewById(R.id.h_txt);
		View localCoordLayout = findViewById(R.id.local_grid_coord_layout);
		mHolder.localXYZ.firstValueTxt = (MyTextView)localCoordLayout.findViewById(R.id.local_grid_x_txt);
		mHolder.localXYZ.secondValueTxt = (MyTextView)localCoordLayout.findViewById(R.id.local_grid_y_txt);
		mHolder.localXYZ.thirdValueTxt = (MyTextView)localCoordLayout.findViewById(R.id.local_grid_z_txt);
		mHolder.txtRoverToBaseDistance = (MyTextView) findViewById(R.id.rover_to_base_distance_txt);
		mHolder.btnNavToBase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toStakeBaseStationFragment();
			}
		});
	}

	/**
	 * Builds a stake point from the stored station with id 0, makes it the current stake point,
	 * and opens EleSurveySatActivity with extras that name the index and PointStakeFragment.
	 */
	private void toStakeBaseStationFragment(){
		if (mBaseStation != null) {
			Stake_pointTO basePnt = PointStakeUtil.convertPointToStakePoint(mBaseStation);
			basePnt.setId(0);
			PointStakeManager.setCurrentStakePoint(basePnt);
			Intent intent = new Intent(this, EleSurveySatActivity.class);
			intent.putExtra("cn.altarex.FROM_INDEX", 1);
			intent.putExtra("cn.altarex.FROM_FRAGMENT", PointStakeFragment.class.getName());
			startActivity(intent);
		}
	}
	
	/**
	 * A null point leaves the fields showing the previous values.
	 */
	private void displayPoint(View_feature_pointTO point) {
		if (point != null) {
			String pointName = point.getName();
			mHolder.txtName.setRawValue(pointName);
			mHolder.wgs84XYZ.firstValueTxt.setRawValue(point.getWx());
			mHolder.wgs84XYZ.secondValueTxt.setRawValue(point.getWy());
			mHolder.wgs84XYZ.thirdValueTxt.setRawValue(point.getWz());
			mHolder.wgs84BLH.firstValueTxt.setRawValue(point.getB());
			mHolder.wgs84BLH.secondValueTxt.setRawValue(point.getL());
			mHolder.wgs84BLH.thirdValueTxt.setRawValue(point.getH());
			mHolder.localXYZ.firstValueTxt.setRawValue(point.getX());
			mHolder.localXYZ.secondValueTxt.setRawValue(point.getY());
			mHolder.localXYZ.thirdValueTxt.setRawValue(point.getZ());
		}
	}
	
	/**
	 * Holds the screen's views; the three PositionViewHolder groups are created here so that
	 * initView only has to fill in their text views.
	 */
	private static class ViewHolder {
		public MyTextView txtName;
		public PositionViewHolder wgs84XYZ = new PositionViewHolder();
		public PositionViewHolder wgs84BLH = new PositionViewHolder();
		public PositionViewHolder localXYZ = new PositionViewHolder();
		public MyTextView txtRoverToBaseDistance;
		public Button btnNavToBase;
	}
	
	/**
	 * Three text views for one coordinate triple, in the order first, second, third, such as X/Y/Z
	 * or B/L/H.
	 */
	private static class PositionViewHolder {
		MyTextView firstValueTxt;
		MyTextView secondValueTxt;
		MyTextView thirdValueTxt;
	}
}
