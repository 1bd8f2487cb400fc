package host;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import hosts.GnssReceiver;

/**
 * Host code: the phone's Bluetooth with the receiver stand-in paired. bond() gives the adapter a
 * bonded device (name, address); every RFCOMM socket the app opens to it (the SPP service record,
 * insecure or not, or a channel) is a Robolectric socket whose streams are wired to the stand-in
 * once the app connects. A device without a stand-in refuses the connection.
 *
 * The shadow Bluetooth.Device is registered for all tests in robolectric.properties (one
 * Robolectric configuration for the run).
 */
public final class Bluetooth {

	private static final Map<String, GnssReceiver> RECEIVERS = new HashMap<String, GnssReceiver>();
	/** Sockets the app has connected (a socket never connected is not closed yet). */
	private static final Set<BluetoothSocket> CONNECTED = Collections.newSetFromMap(
			new ConcurrentHashMap<BluetoothSocket, Boolean>());

	private Bluetooth() {
	}

	/** Bonds a device of that name and address, served by the stand-in (null: nothing answers). */
	public static BluetoothDevice bond(String name, String address, GnssReceiver receiver) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice sd = Shadow.extract(device);
		sd.setName(name);
		sd.setBondState(BluetoothDevice.BOND_BONDED);
		synchronized (RECEIVERS) {
			RECEIVERS.put(address, receiver);
		}
		ShadowBluetoothAdapter sa = Shadow.extract(adapter);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
		bonded.add(device);
		sa.setBondedDevices(bonded);
		return device;
	}

	/** A socket to the device: wired to its stand-in, or failing to connect. */
	static BluetoothSocket open(BluetoothDevice device) {
		BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
		ShadowBluetoothSocket ss = Shadow.extract(socket);
		GnssReceiver receiver;
		synchronized (RECEIVERS) {
			receiver = RECEIVERS.get(device.getAddress());
		}
		if (receiver == null) {
			// Robolectric's socket throws the exception given only once it is closed
			ss.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
			try {
				socket.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		} else {
			receiver.attach(new FromApp(socket, ss), new ToApp(socket, ss));
		}
		return socket;
	}

	/** What the app writes: read until the socket closes (the pipe breaks whenever a writing thread ends). */
	private static final class FromApp extends FilterInputStream {
		private final BluetoothSocket socket;

		FromApp(BluetoothSocket socket, ShadowBluetoothSocket pipes) {
			super(pipes.getOutputStreamSink());
			this.socket = socket;
		}

		@Override
		public int read() throws IOException {
			while (true) {
				try {
					return super.read();
				} catch (IOException e) {
					if (closed(socket)) return -1;
					pause();
				}
			}
		}
	}

	/** What the app reads: nothing goes out before the app connects; a closed socket ends the link. */
	private static final class ToApp extends FilterOutputStream {
		private final BluetoothSocket socket;

		ToApp(BluetoothSocket socket, ShadowBluetoothSocket pipes) {
			super(pipes.getInputStreamFeeder());
			this.socket = socket;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			if (closed(socket)) throw new IOException("socket closed");
			if (CONNECTED.contains(socket)) out.write(b, off, len);
		}
	}

	/** Closed: connected once and not now. */
	private static boolean closed(BluetoothSocket s) {
		boolean now = s.isConnected();
		if (now) CONNECTED.add(s);
		return !now && CONNECTED.contains(s);
	}

	private static void pause() throws IOException {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	/** BluetoothDevice's RFCOMM sockets reach the stand-in (the other members stay Robolectric's). */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice real;

		@Implementation
		@Override
		protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return open(real);
		}

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			return open(real);
		}

		@Implementation
		protected BluetoothSocket createRfcommSocket(int channel) throws IOException {
			return open(real);
		}
	}

	/**
	 * The phone's one adapter for the run, keeping its bonded devices: the app holds the adapter in
	 * ControlService, which outlives a test (see Services), where Robolectric would give each test a new one.
	 */
	@Implements(BluetoothAdapter.class)
	public static class Adapter extends ShadowBluetoothAdapter {
		private static BluetoothAdapter phone;

		@Implementation
		protected static synchronized BluetoothAdapter getDefaultAdapter() {
			if (phone == null) {
				phone = ShadowBluetoothAdapter.getDefaultAdapter();
			}
			return phone;
		}
	}
}
