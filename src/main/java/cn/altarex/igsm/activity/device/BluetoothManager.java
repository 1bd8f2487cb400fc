/*
 * Wraps the default Bluetooth adapter to run discovery and pairing, and reports results through
 * two listener interfaces. initialize must run first: it fetches the adapter and registers one
 * receiver for found, name-changed, discovery-finished, bond-state and pairing-request broadcasts,
 * and destroy unregisters it. The receiver and the public methods share mutable state: the target
 * device, the searched name, and the flags paired, pairFailed, autoFoundDevice and
 * userCancelDiscovery. Pairing by name first checks bonded devices, otherwise scans under a 60 s
 * timer; a matching device goes to pair(device), which cancels discovery and waits up to 6 s for a
 * bond result.
 */
package cn.altarex.igsm.activity.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import android.os.CountDownTimer;

import java.util.Set;

public class BluetoothManager {

    /**
     * Registered at priority 1000 so this receiver gets the ordered broadcast early and can abort
     * it for lower-priority receivers.
     */
    public static final String ACTION_PAIRING_REQUEST = "android.bluetooth.device.action.PAIRING_REQUEST";

    private final static String TAG = "BluetoothManager";
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private DiscoveryListener discoveryListener;

    /**
     * Start time in ms of the last discovery the adapter accepted; it begins at 0, so the first
     * unforced startDiscovery always scans.
     */
    private long mLastScan;
    /**
     * Besides throttling startDiscovery, this 180000 ms window decides whether a finished
     * discovery is restarted.
     */
    private static final int SCAN_EXPIRATION_MS = 3 * 60 * 1000; // A scan result is max 3 minute old
    /**
     * True only while pair(String, ...) is searching; pair(device) resets it, so after the first
     * match, later found devices go to the discovery listener instead.
     */
    private boolean autoPair = false;
    private BluetoothBondStateListener bondStateListener;
    /**
     * Bond-state broadcasts count only when their address equals this device's address.
     */
    private BluetoothDevice needPairDevice;
    /**
     * Set by the receiver and read by the 6 s timer in pair(device), so the timer stays silent
     * once a result has arrived.
     */
    private boolean paired;
    private boolean pairFailed;
    private String bluetoothName;
    private boolean autoFoundDevice = false;
    /**
     * Set by cancelDiscovery and cleared by startDiscovery; while set, a finished discovery is not
     * restarted.
     */
    private boolean userCancelDiscovery = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Null for the discovery-finished broadcast, which carries no device.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            Log.d(TAG, "action->" + action + "  device->" + (device != null ? device.getName() : device));
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                if (device != null) {
                    // Matches an exact or suffix name, e.g. bluetoothName "1234" matches a device
                    // named "RX-1234".
                    if (autoPair && device.getName() != null && ((device.getName().equals(bluetoothName) || device.getName().endsWith(bluetoothName)))) {
                        autoFoundDevice = true;
                        pair(device, bondStateListener);
                    } else if (discoveryListener != null) {
                        discoveryListener.onDiscovered(device);
                    }
                }
            } else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
                if (discoveryListener != null) {
                    discoveryListener.onNameChanged(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                dispatchRestartOrCancelDiscovery();
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (device != null) {
                    String address = device.getAddress();
                    // A missing state extra reads as BOND_BONDED and a missing previous state as
                    // BOND_NONE.
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
                    int preState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);
                    // Only a drop from BONDING to NONE on the target device counts as a failed
                    // pairing.
                    if (state == BluetoothDevice.BOND_NONE && preState == BluetoothDevice.BOND_BONDING &&
                            needPairDevice != null && address.equals(needPairDevice.getAddress())) {
                        pairFailed = true;
                        if (bondStateListener != null) {
                            bondStateListener.onPairFiled(device);
                        }
                    }
                    if (state == BluetoothDevice.BOND_BONDED && address != null && needPairDevice != null && address.equals(needPairDevice.getAddress())) {
                        paired = true;
                        if (bondStateListener != null) {
                            bondStateListener.onPaired(device);
                        }
                    }
                    Log.d(TAG, "state:" + state + " preState:" + preState);
                }
            } else if (ACTION_PAIRING_REQUEST.equals(action)) {
                // abortBroadcast stops the request from reaching lower-priority receivers before
                // the device is passed to BluetoothUtils.setPin.
                abortBroadcast();
                BluetoothUtils.setPin(device);
            }
        }
    };

    public BluetoothManager(Context context) {
        this.context = context;
    }

    /**
     * The adapter is stored and the receiver registered only on success, so destroy does nothing
     * after a failed call.
     */
    public void initialize() throws NotSupportBluetoothException {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mAdapter == null) {
            //   Device does not support Bluetooth
            throw new NotSupportBluetoothException();
        }
        this.bluetoothAdapter = mAdapter;
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(ACTION_PAIRING_REQUEST);
        filter.setPriority(1000);
        context.registerReceiver(receiver, filter);
        filter = new IntentFilter(BluetoothDevice.ACTION_NAME_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public boolean isEnabled() {
        // Returns false before a successful initialize instead of dereferencing the null adapter.
        return bluetoothAdapter == null ? false : bluetoothAdapter.isEnabled();
    }

    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    /**
     * The listener is replaced and told onStartDiscovery even when no scan starts; e.g. an
     * unforced call 60 s after the last scan is skipped because 60000 < 180000.
     */
    public void startDiscovery(boolean force, DiscoveryListener listener) {
        userCancelDiscovery = false;
        discoveryListener = listener;
        if (listener != null) {
            listener.onStartDiscovery();
        }

        if (!isDiscovering()) {
            // mLastScan moves only when the adapter accepts the request.
            if (force || mLastScan + SCAN_EXPIRATION_MS <= System.currentTimeMillis()) {
                boolean started = bluetoothAdapter.startDiscovery();
                if (started) {
                    mLastScan = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Runs on each discovery-finished broadcast; within 3 minutes of the last accepted start it
     * restarts scanning without updating mLastScan. For example, a scan started at t that ends at
     * t+12 s is restarted, while one ending after t+180 s leads to cancelDiscovery.
     */
    private void dispatchRestartOrCancelDiscovery() {
        if (!userCancelDiscovery) {
            Log.d(TAG, "dispatch:" + (mLastScan + SCAN_EXPIRATION_MS > System.currentTimeMillis()));
            if ((mLastScan + SCAN_EXPIRATION_MS > System.currentTimeMillis()) && !userCancelDiscovery) {
                bluetoothAdapter.startDiscovery();
            } else {
                cancelDiscovery();
            }
        }
    }

    /**
     * The flag is set first so the finished broadcast that follows is not turned into a restart;
     * onCancelDiscovery fires even if nothing was running.
     */
    public void cancelDiscovery() {
        userCancelDiscovery = true;
        if (isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        if (discoveryListener != null) {
            discoveryListener.onCancelDiscovery();
        }
    }

    /**
     * Discovery is cancelled before pairing; an already bonded device gets onPaired at once, and
     * no timer starts.
     */
    public void pair(final BluetoothDevice device, final BluetoothBondStateListener bondStateListener) {
        this.autoPair = false;
        this.bondStateListener = bondStateListener;
        needPairDevice = device;
        cancelDiscovery();
        if (!isBonded(device)) {
            paired = false;
            pairFailed = false;
            BluetoothUtils.pair(device);
            // Gives pairing 6 s, checking each second; failure is reported only if neither
            // BOND_BONDED nor a failed bond for this device arrived.
            CountDownTimer timer = new CountDownTimer(1000 * 6, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (paired) {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (!paired && !pairFailed) {
                        // Uses the listener passed in, not the field, which a later pair call may
                        // replace.
                        bondStateListener.onPairFiled(device);
                    }
                }
            };
            timer.start();
        } else {
            bondStateListener.onPaired(device);
        }

    }

    /**
     * Stores the name and sets autoPair so the receiver can pair with the first discovered match.
     */
    public void pair(final String bluetoothName, final BluetoothBondStateListener bondStateListener) {
        autoFoundDevice = false;
        this.bluetoothName = bluetoothName;
        setAutoPair(true);
        setBluetoothBondStateListener(bondStateListener);
        BluetoothDevice device = getBondedByName(bluetoothName);
        if (null != device) {
            bondStateListener.onPaired(device);
        } else {
            // force skips the 3-minute throttle; the null listener means non-matching devices are
            // reported to no one.
            startDiscovery(true, null);
            CountDownTimer timer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (autoFoundDevice) {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // Discovery is cancelled after 60 s whether or not a match was found;
                    // notFoundDevice fires only without a match.
                    cancelDiscovery();
                    if (!autoFoundDevice) {
                        bondStateListener.notFoundDevice(bluetoothName);
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Requires a successful initialize, since the adapter is used directly.
     */
    public Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();

        return set;
    }

    /**
     * Returns the first bonded device in the set's iteration order whose name equals or ends with
     * the given name, or null for a null or empty name.
     */
    public BluetoothDevice getBondedByName(String bluetoothName) {
        if (bluetoothName != null && !bluetoothName.isEmpty()) {
            Set<BluetoothDevice> set = getBondedDevices();
            if (set != null && !set.isEmpty()) {
                for (BluetoothDevice device : set) {
                    if (bluetoothName.equals(device.getName()) || (device.getName() != null && device.getName().endsWith(bluetoothName))) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    public BluetoothDevice getBondedByAddress(String bluetoothAddress) {
        if (bluetoothAddress != null && !bluetoothAddress.isEmpty()) {
            Set<BluetoothDevice> set = getBondedDevices();
            if (set != null && !set.isEmpty()) {
                for (BluetoothDevice device : set) {
                    if (bluetoothAddress.equals(device.getAddress())) {
                        return device;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks the device up by address among bonded devices; device must not be null.
     */
    public boolean isBonded(BluetoothDevice device) {
        if (getBondedByAddress(device.getAddress()) != null) {
            return true;
        }
        return false;
    }

    private void setAutoPair(boolean autoPair) {
        this.autoPair = autoPair;
    }

    private void setBluetoothBondStateListener(BluetoothBondStateListener listener) {
        bondStateListener = listener;
    }

    public void destroy() {
        if (bluetoothAdapter != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public interface DiscoveryListener {

        public void onDiscovered(BluetoothDevice device);

        public void onCancelDiscovery();

        public void onStartDiscovery();

        public void onNameChanged(BluetoothDevice device);
    }

    /**
     * onPairFiled can come from the receiver after a BONDING-to-NONE drop or from the 6 s timer.
     */
    public interface BluetoothBondStateListener {
        public void onPaired(BluetoothDevice device);

        public void onPairFiled(BluetoothDevice device);

        public void notFoundDevice(String name);
    }

    /**
     * A non-static inner class, so an instance needs an enclosing BluetoothManager; initialize
     * throws it when no adapter exists.
     */
    public class NotSupportBluetoothException extends Exception {

    }
}
