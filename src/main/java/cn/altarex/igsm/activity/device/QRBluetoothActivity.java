/*
 * Gets a receiver's Bluetooth name from a scanned QR code, pairs with it, and returns its name to
 * the caller. `onCreate` sets up the Bluetooth manager and starts scanning at once when Bluetooth
 * is already on; otherwise `onStart` asks the user to enable it, and a successful result starts
 * the scan. A valid scan result leads to pairing, and a successful pairing sets `RESULT_OK` with
 * the device name under "sn". A cancelled step, an unsupported name, a device that is not found or
 * a failed pairing ends the activity without that result.
 */
package cn.altarex.igsm.activity.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.base.ProgressBarIndeterminateDialogFragment;

public class QRBluetoothActivity extends FrameActivity {
	private static final String TAG = "QRBluetoothActivity";
	private static final int REQUEST_QR_BLUETOOTH_NAME = 0x01;
	private static final int REQUEST_OPEN_BLUETOOTH_CODE = 0x02;
	private BluetoothManager bluetoothMgr;
	ProgressBarIndeterminateDialogFragment dialogFragment;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothMgr = new BluetoothManager(this);
		try {
			// Devices without Bluetooth get a message and the activity finishes.
			bluetoothMgr.initialize();
		} catch (BluetoothManager.NotSupportBluetoothException e) {
			showMessage(R.string.unsupport_bluetooth);
			finish();
			Log.d(TAG, "The Device is not support bluetooth");
		}
		// The progress dialog stays open during scanning and pairing, and `pairDevice` later
		// updates its text.
		dialogFragment = showProgressDialog(getString(R.string.scan_connect));
		if (bluetoothMgr.isEnabled()) {
			toCaptureActivity(REQUEST_QR_BLUETOOTH_NAME);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each start; when Bluetooth is off, the system enable request's result returns
		// under `REQUEST_OPEN_BLUETOOTH_CODE`.
		if (!bluetoothMgr.isEnabled()) {
			Log.d(TAG, "start Request bluetooth");
			Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(intent, REQUEST_OPEN_BLUETOOTH_CODE);
		}
	}
	
	@Override
	public boolean isSupportActionbar() {
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// The scan result is read from the "SCAN_RESULT" extra; a null `data` on success
				// does nothing.
				case REQUEST_QR_BLUETOOTH_NAME:
					if (data != null) {
						String result = data.getStringExtra("SCAN_RESULT");
						// Only names accepted by `BluetoothUtils` reach pairing; any other result
						// cancels.
						if (!BluetoothUtils.matchesSupportDeviceName(result)) {
							showMessage(R.string.not_support_device_name);
							setResult(Activity.RESULT_CANCELED);
							finish();
						} else {
							pairDevice(BluetoothUtils.getQRBluetoothName(result));
						}
					}
					break;
				case REQUEST_OPEN_BLUETOOTH_CODE:
					Log.d(TAG, "bluetooth opened");
					// Once Bluetooth is enabled, the QR scan starts.
					toCaptureActivity(REQUEST_QR_BLUETOOTH_NAME);
					break;
			}
		} else {
			// Declining to enable Bluetooth or backing out of the scan cancels the whole flow.
			switch (requestCode) {
				case REQUEST_QR_BLUETOOTH_NAME:
				case REQUEST_OPEN_BLUETOOTH_CODE:
					setResult(Activity.RESULT_CANCELED);
					finish();
			}
		}
	}

	private void pairDevice(String bluetoothName) {
		dialogFragment.setText(String.format(getString(R.string.auto_discovery_device), bluetoothName));
		// Pairing results come back through `bondStateListener`.
		bluetoothMgr.pair(bluetoothName, bondStateListener);
	}
	private BluetoothManager.BluetoothBondStateListener bondStateListener = new BluetoothManager.BluetoothBondStateListener() {

		public void onPaired(BluetoothDevice device) {
			connectSelectedDevice(device.getName());
		}
		public void notFoundDevice(String bluetoothName) {
			showMessage(R.string.not_discovery_device);
			finish();
		}

		@Override
		public void onPairFiled(BluetoothDevice device) {
			showMessage(R.string.bluetooth_pair_failed);
			finish();
		}
	};

	private void connectSelectedDevice(String deviceName) {
		Intent intent = new Intent();
		// The caller gets the paired device's name under the "sn" extra.
		intent.putExtra("sn", deviceName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	protected void onDestroy() {
		bluetoothMgr.destroy();
		super.onDestroy();
	}
}
