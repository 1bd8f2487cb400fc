package cn.altarex.igsm.activity.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired and discovered Bluetooth devices; the one chosen is paired and returned with
 * RESULT_OK as its name in extra "sn" (the contract of QRBluetoothActivity).
 */
public class BlueToothActivity extends FrameActivity {

	private static final int REQUEST_OPEN_BLUETOOTH_CODE = 0x01;

	private BluetoothManager bluetoothMgr;
	private ListView mDeviceLv;
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceLv = new ListView(this);
		initialize(mDeviceLv);
		bluetoothMgr = new BluetoothManager(this);
		try {
			bluetoothMgr.initialize();
		} catch (BluetoothManager.NotSupportBluetoothException e) {
			bluetoothMgr = null;
			showMessage(R.string.unsupport_bluetooth);
			finish();
			return;
		}
		if (bluetoothMgr.isEnabled()) {
			showDevices();
		} else {
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_OPEN_BLUETOOTH_CODE);
		}
	}

	@Override
	protected void initView() {
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mDeviceLv.setAdapter(mAdapter);
		mDeviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bluetoothMgr.pair(mDevices.get(position), bondStateListener);
			}
		});
	}

	private void showDevices() {
		for (BluetoothDevice device : bluetoothMgr.getBondedDevices()) {
			addDevice(device);
		}
		bluetoothMgr.startDiscovery(false, discoveryListener);
	}

	private void addDevice(BluetoothDevice device) {
		if (device == null || mDevices.contains(device)) {
			return;
		}
		mDevices.add(device);
		mAdapter.add(device.getName() == null ? device.getAddress() : device.getName());
	}

	private BluetoothManager.DiscoveryListener discoveryListener = new BluetoothManager.DiscoveryListener() {
		@Override
		public void onDiscovered(BluetoothDevice device) {
			addDevice(device);
		}

		@Override
		public void onCancelDiscovery() {
		}

		@Override
		public void onStartDiscovery() {
		}

		@Override
		public void onNameChanged(BluetoothDevice device) {
			int i = mDevices.indexOf(device);
			if (i >= 0 && device.getName() != null) {
				mAdapter.remove(mAdapter.getItem(i));
				mAdapter.insert(device.getName(), i);
			}
		}
	};

	private BluetoothManager.BluetoothBondStateListener bondStateListener = new BluetoothManager.BluetoothBondStateListener() {
		@Override
		public void onPaired(BluetoothDevice device) {
			Intent intent = new Intent();
			intent.putExtra("sn", device.getName());
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@Override
		public void onPairFiled(BluetoothDevice device) {
			showMessage(R.string.bluetooth_pair_failed);
		}

		@Override
		public void notFoundDevice(String name) {
			showMessage(R.string.not_discovery_device);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_OPEN_BLUETOOTH_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				showDevices();
			} else {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (bluetoothMgr != null) {
			bluetoothMgr.destroy();
		}
		super.onDestroy();
	}
}
