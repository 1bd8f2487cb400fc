/*
 * Runs the NTRIP and TCP correction clients against local casters and checks what reaches a
 * Robolectric Bluetooth socket through DifferServiceThread. The diff-data server, on a free port,
 * and a daemon thread that copies the socket's output into toReceiver are started once and shared
 * by every test. Each streaming test takes a mark of the bytes received so far, connects, and
 * polls for status changes. It then compares the payloads of the $$VD frames after the mark with
 * the bytes the caster sent. tearDown closes both clients after each test.
 */
package cn.altarex.pdanet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import android.bluetooth.BluetoothSocket;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.server.DifferServiceThread;

import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.DataFiles;
import hosts.NtripCaster;
import hosts.TcpCaster;

/**
 * The NTRIP and TCP correction clients through the pdanet managers and their actions (corsSettingAct,
 * PDANetTCPAct), against the caster stand-ins on 127.0.0.1. Corrections pass the native client and
 * the app's diff-data server (DifferServiceThread on DIFFDATASERVERPORT) and leave it as $$VD frames
 * on the receiver's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CorrectionClientsTest {

	/**
	 * Earth-centred coordinates in metres, handed to each caster's mount.
	 */
	private static final double X = -2148744.3, Y = 4426641.2, Z = 4044655.9;

	/** The diff-data server and what it sends the receiver: one per run, as the forwarding client stays connected. */
	private static DifferServiceThread diffServer;
	/**
	 * Shared with the receiver thread; every read and write of it is synchronized on the stream
	 * itself.
	 */
	private static final ByteArrayOutputStream toReceiver = new ByteArrayOutputStream();

	/**
	 * JUnit makes one instance per test, so each test gets new manager objects.
	 */
	private final PDANtripClientManage ntrip = new PDANtripClientManageImpl();
	private final PDATCPClientManage tcp = new PDATCPClientManageImpl();

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		startDiffServer();
	}

	@After
	public void tearDown() {
		ntrip.closeNtripClient();
		tcp.closePDATCPClient();
	}

	private static synchronized void startDiffServer() throws Exception {
		// The server is kept in a static field, so later tests reuse the first one instead of
		// binding a second.
		if (diffServer != null) return;
		// a free port as the diff-data server's setting, so that parallel runs do not meet
		int port;
		// Port 0 makes the system pick a free port, and the probing socket is closed before the
		// server binds that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The port is stored as DIFFDATASERVERPORT before the server starts, so clients that read
		// the setting connect to this server.
		new SystemParamManageImpl().updateParam("DIFFDATASERVERPORT", String.valueOf(port));
		// The standard serial port profile UUID gives an RFCOMM socket, whose written bytes the
		// shadow exposes as an input stream.
		BluetoothSocket bt = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		diffServer = new DifferServiceThread(port, bt, null);
		diffServer.start();
		InputStream sink = Shadow.<ShadowBluetoothSocket>extract(bt).getOutputStreamSink();
		// Copies every byte written to the socket into toReceiver until the sink ends or fails. As
		// a daemon thread, it does not keep the JVM alive.
		Thread receiver = new Thread(() -> {
			byte[] buf = new byte[512];
			try {
				int n;
				while ((n = sink.read(buf)) != -1) {
					synchronized (toReceiver) {
						toReceiver.write(buf, 0, n);
					}
				}
			} catch (IOException e) {
				// the run ends
			}
		}, "receiver");
		receiver.setDaemon(true);
		receiver.start();
	}

	/** The correction bytes inside the $$VD frames the receiver got since the mark. */
	private static byte[] corrections(int mark) {
		byte[] raw;
		synchronized (toReceiver) {
			raw = toReceiver.toByteArray();
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = mark;
		// Walks frames from the mark while each one begins with $$VD. Byte 5 holds the payload
		// length, the payload starts at byte 6, and the byte after the payload is the XOR of byte
		// 2 through the end of the payload.
		while (i + 6 <= raw.length && raw[i] == '$' && raw[i + 1] == '$' && raw[i + 2] == 'V' && raw[i + 3] == 'D') {
			int len = raw[i + 5] & 0xff;
			// A frame is the 6 header bytes, the payload, the checksum and two more bytes. For a
			// 25-byte payload, the next frame starts 34 bytes on.
			int end = len == 55 ? i + 64 : i + len + 9;
			// A frame that has not fully arrived ends the walk, so only whole frames are counted.
			if (end > raw.length) break;
			byte x = 0;
			for (int k = i + 2; k < i + 6 + len; k++) x ^= raw[k];
			assertEquals("frame checksum", x, raw[i + 6 + len]);
			out.write(raw, i + 6, len);
			i = end;
		}
		return out.toByteArray();
	}

	/** Where the next corrections start, once what earlier clients sent has come through. */
	private static int mark() throws InterruptedException {
		// Polls every 300 ms and returns once the size has not changed over one interval, that is,
		// once no earlier client is still delivering. Because size starts at -1, the first pass
		// never returns.
		int size = -1;
		while (true) {
			Thread.sleep(300);
			synchronized (toReceiver) {
				if (toReceiver.size() == size) return size;
				size = toReceiver.size();
			}
		}
	}

	private static void await(String what, BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			// Fails after ten seconds with the name of the condition being awaited.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	private static JSONObject status(String json) {
		return JSON.parseObject(json);
	}

	@Test
	public void sourceTableListsTheCastersMountPoints() throws Exception {
		try (NtripCaster caster = new NtripCaster(200).mount("RTCM32", "u", "p", 12, X, Y, Z)
				.mount("NEAR", "u", "p", 13, X, Y, Z)) {
			// The action lists the mount names as a JSON array, in the order they were mounted.
			assertEquals("[\"RTCM32\",\"NEAR\"]",
					get("/corsSettingAct.do?act=getDataSourceList&ip=127.0.0.1&port=" + caster.port()));
		}
		try (NtripCaster empty = new NtripCaster(200)) {
			// A caster with no mounts gives "0"; a port with nothing listening gives "-9999".
			assertEquals("0", ntrip.getDataSourceList("127.0.0.1", empty.port()));
		}
		// Closing a socket bound to port 0 leaves a port with nothing listening on it.
		ServerSocket gone = new ServerSocket(0);
		int port = gone.getLocalPort();
		gone.close();
		assertEquals("-9999", ntrip.getDataSourceList("127.0.0.1", port));
	}

	@Test
	public void goodLoginStreamsCorrectionsToTheReceiverUntilClosed() throws Exception {
		try (NtripCaster caster = new NtripCaster(100).mount("RTCM32", "surveyor", "s3cret", 12, X, Y, Z)) {
			// The mark is taken before connecting, so only this client's frames are compared.
			int mark = mark();
			assertTrue(ntrip.connectNtripServer("127.0.0.1", caster.port(), "surveyor", "s3cret", "RTCM32"));
			await("connected", () -> ntrip.getNtripClientStatus() == PDANtripClientManageImpl.STATUS_CONNECTED);
			// 75 bytes are three 25-byte payloads, and they must equal the start of what the
			// caster sent, in order.
			await("three frames at the receiver", () -> corrections(mark).length >= 3 * 25);
			byte[] got = corrections(mark);
			assertArrayEquals(Arrays.copyOf(caster.sentBytes(), got.length), got);

			ntrip.closeNtripClient();
			// Status reads 0 as soon as the close call returns, but the caster sees the stream end
			// later, hence the wait.
			assertEquals(0, status(ntrip.checkNtripClientStatus()).getIntValue("status"));
			await("caster sees the client go", () -> caster.openStreams() == 0);
		}
	}

	@Test
	public void refusedLoginsFailWithTheParamsCode() throws Exception {
		try (NtripCaster caster = new NtripCaster(100).mount("RTCM32", "surveyor", "s3cret", 12, X, Y, Z)) {
			// A wrong password and an unknown mount both start the connection (true), then fail
			// with errorCode -4, and neither leaves a stream open on the caster.
			for (String[] login : new String[][] { { "surveyor", "wrong", "RTCM32" }, { "surveyor", "s3cret", "NOSUCH" } }) {
				assertTrue(ntrip.connectNtripServer("127.0.0.1", caster.port(), login[0], login[1], login[2]));
				await("failed", () -> ntrip.getNtripClientStatus() == PDANtripClientManageImpl.STATUS_CONNECT_FAILED);
				assertEquals(-4, status(ntrip.checkNtripClientStatus()).getIntValue("errorCode"));
				assertEquals(0, caster.openStreams());
			}
		}
	}

	@Test
	public void droppedStreamIsReconnected() throws Exception {
		try (NtripCaster caster = new NtripCaster(100).mount("RTCM32", "surveyor", "s3cret", 12, X, Y, Z)) {
			ntrip.connectNtripServer("127.0.0.1", caster.port(), "surveyor", "s3cret", "RTCM32");
			await("connected", () -> ntrip.getNtripClientStatus() == PDANtripClientManageImpl.STATUS_CONNECTED);
			// A stream dropped by the caster must take the status through RECONNECTING back to
			// CONNECTED, with exactly one stream open afterwards.
			caster.dropStreams();
			await("reconnecting", () -> ntrip.getNtripClientStatus() == PDANtripClientManageImpl.STATUS_RECONNECTING);
			await("connected again", () -> ntrip.getNtripClientStatus() == PDANtripClientManageImpl.STATUS_CONNECTED);
			assertEquals(1, caster.openStreams());
		}
	}

	@Test
	public void tcpCasterThroughTheActionStreamsUntilClosed() throws Exception {
		try (TcpCaster caster = new TcpCaster(7, X, Y, Z, 100)) {
			int mark = mark();
			// The action answers the string "true"; 50 bytes below are two 25-byte payloads.
			assertEquals("true", get("/PDANetTCPAct.do?act=connectPDATCPCaster&ip=127.0.0.1&port=" + caster.port()));
			await("connected", () -> tcp.getTCPClientStatus() == PDATCPClientManageImpl.STATUS_CONNECTED);
			await("frames at the receiver", () -> corrections(mark).length >= 2 * 25);
			byte[] got = corrections(mark);
			assertArrayEquals(Arrays.copyOf(caster.sentBytes(), got.length), got);

			get("/PDANetTCPAct.do?act=closePDATCPClient");
			// This test's own manager reads status 0 as soon as the action has closed the client.
			assertEquals(0, tcp.getTCPClientStatus());
			await("caster sees the client go", () -> caster.openStreams() == 0);
		}
	}

	@Test
	public void tcpCasterNotListeningFails() throws Exception {
		ServerSocket gone = new ServerSocket(0);
		int port = gone.getLocalPort();
		gone.close();
		// The connect call returns true even for a port with nothing listening; the failure shows
		// only later as STATUS_CONNECT_FAILED with errorCode -12.
		assertTrue(tcp.connectPDATCPCaster("127.0.0.1", port));
		await("failed", () -> tcp.getTCPClientStatus() == PDATCPClientManageImpl.STATUS_CONNECT_FAILED);
		assertEquals(-12, status(tcp.checkPDATCPClientStatus()).getIntValue("errorCode"));
	}
}
