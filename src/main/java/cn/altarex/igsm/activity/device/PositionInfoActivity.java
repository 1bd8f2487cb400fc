/*
 * Shows live receiver position data and polls the height anomaly while the screen is visible. Each
 * position broadcast carries a JSON `Position` that the receiver parses and writes into the views
 * held by `ViewHolder`, as plane X/Y/Z or geodetic B/L/H depending on `planeCoord`. Tapping the
 * position area flips that flag and relabels the fields. A `Timer` started in `onResume` and
 * cancelled in `onPause` queries the height anomaly every two seconds and shows either the value
 * or an error text. The menu offers a restart or a factory reset, each behind a confirmation
 * dialog.
 */
package cn.altarex.igsm.activity.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.altarex.entity.ResultData;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;

import java.util.Timer;
import java.util.TimerTask;

@Connected
public class PositionInfoActivity extends FrameActivity implements CPlusJSONConstants.CPlusJSONPositionConstants {
	/**
	 * Recreated on every resume and cancelled on pause, because a cancelled `Timer` cannot
	 * schedule new tasks.
	 */
	private Timer mTimer;
	/**
	 * True shows X/Y/Z, false shows B/L/H; it is read both when relabelling and on every position
	 * update.
	 */
	private boolean planeCoord = true;
	private ViewHolder viewHolder = new ViewHolder();
	ReceiverManager receiverManager = new ReceiverManager();
	/**
	 * Registered in `registerBroadcast` and unregistered in `onDestroy`, so updates arrive for the
	 * whole life of the activity, paused or not.
	 */
	private BroadcastReceiver positionRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no device is connected are ignored, so the last values
			// stay on screen.
			if (Receiver.deviceConnected()) {
				Bundle extras = intent.getExtras();
				try {
					Position posi = JSON.parseObject(extras.getString("data"), Position.class);
					// The three display steps run in order inside one try, so if one throws, the
					// later ones are skipped for that update and the exception is only printed.
					displayRMSPrecision(posi);
					displayPosition(posi);
					displayDOPS(posi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void displayPosition(Position posi) throws Exception {
			Receiver.DiffType status = Receiver.DiffType.valueOf(posi.getDiffType());
			// The coordinate mode is applied only when a new position arrives, so after a toggle
			// the values switch on the next broadcast.
			viewHolder.xTxt.setRawValue(planeCoord ? posi.getX() : posi.getB());
			viewHolder.yTxt.setRawValue(planeCoord ? posi.getY() : posi.getL());
			viewHolder.zTxt.setRawValue(planeCoord ? posi.getZ() : posi.getH());
			viewHolder.diffStatusTxt.setText(status.getName());
			viewHolder.satelliteTimeTxt.setRawValue(posi.getTime());
			viewHolder.diffDelayedTxt.setRawValue(posi.getDiffDelayed());
		}
		private void displayRMSPrecision(Position posi) throws Exception {
			viewHolder.rmsTxt.setRawValue(posi.getRms());
			viewHolder.hrmsTxt.setRawValue(posi.getXyprecise());
			viewHolder.vrmsTxt.setRawValue(posi.getZprecise());
		}

		private void displayDOPS(Position posi) {
			viewHolder.pdopTxt.setRawValue(posi.getPDOP());
			viewHolder.hdopTxt.setRawValue(posi.getHDOP());
			viewHolder.vdopTxt.setRawValue(posi.getVDOP());
			viewHolder.tdopTxt.setRawValue(posi.getTDOP());
			viewHolder.gdopTxt.setRawValue(posi.getGDOP());
		}
	};
	/**
	 * Set after the first error dialog and never cleared here, so at most one height anomaly error
	 * dialog appears per activity instance.
	 */
	private boolean showHeightAnomalyError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_position_info);
	}

	protected void registerBroadcast() {
		// Registered before the base class registers its own receivers.
		registerReceiver(positionRecevier, new IntentFilter("cn.altarex.intent.device.action.POSITION_CHANGED"));
		super.registerBroadcast();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.position_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.restart_btn:
			confirmReset();
			break;
		case R.id.restore_the_factory_btn:
			confirmFreset();
			break;
		}
		// Both reset items still pass through to the base handler after opening their dialogs.
		return super.onOptionsItemSelected(item);
	}

	private void confirmReset() {
		ViewUtil.showDialog(this, getString(R.string.restart),
				getString(R.string.confirm_restart),
				getString(R.string.confirm),
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The reset command is sent only from the confirm button; cancel just
						// closes the dialog.
						ReceiverManager.reset();
						dialog.dismiss();
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
			true);
	}

	private void confirmFreset() {
		ViewUtil.showDialog(this, getString(R.string.restore_the_factory),
				getString(R.string.confirm_freset),
				getString(R.string.confirm),
				getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ReceiverManager.freset();
						dialog.dismiss();
					}
				},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
			true);
	}

	protected void initView() {
		viewHolder.positionLayout = (RelativeLayout) findViewById(R.id.position_layout);
		viewHolder.positionLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flipping the mode only relabels the fields and changes the number format here;
				// the values follow on the next position broadcast.
				planeCoord = !planeCoord;
				changeDisplayPostionView();
			}
		});
		viewHolder.xLbl = (MyTextView) findViewById(R.id.x_lbl);
		viewHolder.yLbl = (MyTextView) findViewById(R.id.y_lbl);
		viewHolder.zLbl = (MyTextView) findViewById(R.id.z_lbl);
		viewHolder.xTxt = (MyTextView) findViewById(R.id.x_txt);
		viewHolder.yTxt = (MyTextView) findViewById(R.id.y_txt);
		viewHolder.zTxt = (MyTextView) findViewById(R.id.z_txt);
		viewHolder.diffStatusTxt = (MyTextView) findViewById(R.id.diff_status_txt);
		viewHolder.txtHeightAnomaly = (MyTextView) findViewById(R.id.txt_height_anomaly);
		viewHolder.rmsTxt = (MyTextView) findViewById(R.id.rms_txt);
		viewHolder.hrmsTxt = (MyTextView) findViewById(R.id.hrms_txt);
		viewHolder.vrmsTxt = (MyTextView) findViewById(R.id.vrms_txt);
		viewHolder.pdopTxt = (MyTextView) findViewById(R.id.pdop_txt);
		viewHolder.hdopTxt = (MyTextView) findViewById(R.id.hdop_txt);
		viewHolder.vdopTxt = (MyTextView) findViewById(R.id.vdop_txt);
		viewHolder.tdopTxt = (MyTextView) findViewById(R.id.tdop_txt);
		viewHolder.gdopTxt = (MyTextView) findViewById(R.id.gdop_txt);
		viewHolder.diffDelayedTxt = (MyTextView) findViewById(R.id.diff_delayed_txt);
		viewHolder.satelliteTimeTxt = (MyTextView) findViewById(R.id.satellite_time_txt);

	}

	private void changeDisplayPostionView() {
		viewHolder.xLbl.setText(getString(planeCoord ? R.string.point_x : R.string.point_b));
		viewHolder.yLbl.setText(getString(planeCoord ? R.string.point_y : R.string.point_l));
		viewHolder.zLbl.setText(getString(planeCoord ? R.string.point_z : R.string.point_h));
		// text type 1 for plane coordinates, 2 for geodetic B/L
		viewHolder.xTxt.setTextType(planeCoord ? 1 : 2);
		viewHolder.yTxt.setTextType(planeCoord ? 1 : 2);
	}

	@Override
	protected void onResume() {
		mTimer = new Timer();
		// The first query runs after 1 s and then every 2 s until `onPause` cancels the timer.
		mTimer.schedule(getRefreshHeightAnomalyInfoTask(), 1 * 1000, 2 * 1000);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Cancelling stops further queries while the screen is not visible.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onPause();
	}

	private void queryHeightAnomaly() {
		CoordinateManagerAction action = new CoordinateManagerAction("queryHeightAnomaly");
		HttpUtil.request(action, new ExecuteResultCallBack() {

			@Override
			public void onResult(String data) {
				try {
					// A status of 1 means success; any other status is passed to
					// `onHeightAnomalyError` as the error code.
					ResultData res = JSONUtil.parseObject(data, ResultData.class);
					int code = res.getStatus();
					if (code == 1) {
						// The value is formatted with 3 decimals, for example 12.34567 becomes
						// "12.346" under `NumberFormatUtil.format`, and it is shown in black.
						String textValue = NumberFormatUtil.format(res.getData("heightAnomaly", Double.class).doubleValue(), 3);
						setHeightAnomalyValue(textValue);
						onHeightAnomalyColor(Color.BLACK);
					} else {
						onHeightAnomalyError(code);
					}
				} catch (Exception e) {
					// Parse failures or a missing value use -9999, which matches no case below and
					// so shows the generic failure text.
					onHeightAnomalyError(-9999);
				}
			}
		});
	}

	private void onHeightAnomalyError(int errorCode) {
		// Codes 0 to -4 pick specific messages; any other code, such as -9999, keeps this generic
		// one.
		int resId = R.string.get_height_anomaly_failed;
		switch (errorCode) {
			case 0:
				resId = R.string.error_egm_not_use;
				break;
			case -1:
				resId = R.string.error_file_not_exist;
				break;
			case -2:
				resId = R.string.error_file_format_error;
				break;
			case -3:
				resId = R.string.error_file_format_not_support;
				break;
			case -4:
				resId = R.string.error_adjust_value_out;
				break;
		}
		// The error text replaces the value in the same field, and the text colour is left
		// unchanged.
		setHeightAnomalyValue(getString(resId));
		// EGM not in use is not reported as an error dialog
		if (errorCode != 0) {
			dispatchShowGetHeightAnomalyError(getString(resId));
		}
	}

	void onHeightAnomalyColor(int color) {
		viewHolder.txtHeightAnomaly.setTextColor(color);
	}

	private void dispatchShowGetHeightAnomalyError(String errorMsg) {
		// Because the timer keeps polling every 2 s, this guard stops a dialog from opening on
		// each failed poll.
		if (!showHeightAnomalyError) {
			showMessageDialog(getString(R.string.prompt_message), errorMsg,
					getString(R.string.confirm), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			showHeightAnomalyError = true;
		}
	}

	private void setHeightAnomalyValue(String value) {
		viewHolder.txtHeightAnomaly.setRawValue(value);
	}

	@Override
	protected void onReceiverDisconnected() {
		super.onReceiverDisconnected();
		// The screen needs a live receiver, so it closes when the receiver disconnects.
		finish();
	}

	protected void onDestroy() {
		unregisterReceiver(positionRecevier);
		super.onDestroy();
	}

	/**
	 * Each call returns a new task, since a `TimerTask` can be scheduled only once and `onResume`
	 * makes a new timer each time.
	 */
	public TimerTask getRefreshHeightAnomalyInfoTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				queryHeightAnomaly();
			}
		};
		return task;
	}

	private class ViewHolder {
		RelativeLayout positionLayout;
		MyTextView xLbl, yLbl, zLbl, diffStatusTxt, xTxt, yTxt, zTxt, rmsTxt, hrmsTxt, vrmsTxt;
		MyTextView txtHeightAnomaly;
		MyTextView pdopTxt, hdopTxt, vdopTxt, tdopTxt, gdopTxt, satelliteTimeTxt, diffDelayedTxt;
	}
}
