/*
 * Drives the rover's communication screen, set to the phone's network, against an NtripCaster on
 * localhost, and checks what reaches the GnssReceiver and what is saved. Tests run in name order,
 * so corsThroughThePhone precedes corsWithAWrongPassword (T before W) and both precede
 * serverAccount. runUntil advances Robolectric's main looper by the real time that passes, so the
 * screen's timers fire while background client threads run. tearDown closes the differential
 * channel and waits for DeviceService to report it down before stopping the rig. Server accounts
 * go through the account list and edit screens and are then read from the SQLite IGS.db.
 */
package cn.altarex.igsm.activity.device;

import static host.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.EditServerAccountActivity;
import cn.altarex.igsm.activity.ServerAccountManagerActivity;
import cn.altarex.igsm.comm.DiffChannelController;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.widget.EditSpinner;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Server;
import com.AltaRex.ilip.constant.CPlusJSONConstants;

import host.DataFiles;
import host.ReceiverRig;
import host.Screens;
import hosts.GnssReceiver;
import hosts.NtripCaster;
import hosts.Rtcm3;

/**
 * The rover's correction link through the phone's network, from the communication screen to the
 * receiver stand-in, and the saved server accounts. The good login runs first: the native engine
 * keeps its differential client on the link of the first connect in a process (the TCP link runs in
 * CorrectionLinkTcpJobsTest for that).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CorrectionLinkJobsTest {

	/**
	 * Station X, Y, Z given to the caster's mount; the receiver's base position must equal them
	 * after conversion by Rtcm3.toBlh.
	 */
	static final double X = -2148744.3, Y = 4426641.2, Z = 4044655.9;

	GnssReceiver rx;

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		rx = ReceiverRig.receiver();
	}

	@After
	public void tearDown() throws Exception {
		// the differential channel forwards to the receiver link it was opened on; the app closes
		// it when that link goes (FrameActivity), closed here before the next test's link
		new DiffChannelController(0L, 0L).close();
		// Waits until DeviceService reports the channel down before the rig stops, so the next
		// test's link starts without it.
		runUntil(() -> !DeviceService.isDifferConnected());
		ReceiverRig.stop();
	}

	private static <T extends Activity> T opened(Activity from, Class<T> c) {
		// Takes the next intent started without a result request and checks that it names the
		// expected screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Runs the phone, its clock (timers included) keeping pace with the real one, until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// idle runs work already posted; each pass sleeps 50 ms and then advances the looper by
		// the real time elapsed since the last pass, for example 52 ms. The 60 s limit is real
		// time, checked before each sleep.
		long start = System.currentTimeMillis(), last = start;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (last - start > 60000) throw new AssertionError("condition not reached");
			Thread.sleep(50);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** The communication screen opened from the rover screen, set to the phone's network. */
	static CommunicationModelActivity outNetScreen(int protocolPosition) throws Exception {
		// Rover mode is set before the rover screen is built.
		Receiver.setReceiverRover(true);
		RoverStationActivity rover = Robolectric.buildActivity(RoverStationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RoverStationActivity.class)).setup().get();
		rover.findViewById(R.id.communication_model_txt).performClick();
		CommunicationModelActivity comm = opened(rover, CommunicationModelActivity.class);
		NoDefaultSpinner model = comm.findViewById(R.id.communication_mode_spinner);
		model.setSelection(2);     // the phone's network
		// The protocol spinner is looked up only after the network mode has taken effect, hence
		// the wait.
		waitFor(() -> comm.findViewById(R.id.net_protocol_spinner) != null);
		NoDefaultSpinner protocol = comm.findViewById(R.id.net_protocol_spinner);
		protocol.setSelection(protocolPosition);
		waitFor(() -> protocol.getSelectedItemPosition() == protocolPosition);
		return comm;
	}

	/**
	 * Fields are found by their field name through Screens.field and set through setRawValue.
	 */
	static void type(Activity screen, String field, String value) throws Exception {
		MyEditText t = Screens.field(screen, field);
		t.setRawValue(value);
	}

	@Test
	public void corsThroughThePhoneReachesConnectedAndFeedsTheReceiver() throws Exception {
		// One mount, RTCM32, for account surveyor with password s3cret at the station above;
		// try-with-resources closes the caster even when an assertion fails.
		try (NtripCaster caster = new NtripCaster(100).mount("RTCM32", "surveyor", "s3cret", 12, X, Y, Z)) {
			CommunicationModelActivity comm = outNetScreen(0);     // CORS
			type(comm, "serverNameTxt", "stand-in caster");
			type(comm, "ipTxt", "127.0.0.1");
			type(comm, "portTxt", String.valueOf(caster.port()));
			type(comm, "nameTxt", "surveyor");
			type(comm, "passwordTxt", "s3cret");
			comm.findViewById(R.id.source_list_btn).performClick();
			EditSpinner source = Screens.field(comm, "sourceListEditSpinner");
			// The source-list button asks the caster for its table; the edit spinner holds RTCM32
			// once the reply arrives.
			runUntil(() -> "RTCM32".equals(source.getRawValue()));

			// Corrections already on the receiver are skipped, so only bytes after the connect are
			// compared.
			int mark = rx.corrections().length;

			Button connect = comm.findViewById(R.id.connect_btn);
			connect.performClick();
			// The button reading disconnect marks the connected state.
			runUntil(() -> comm.getString(R.string.disconnect).contentEquals(connect.getText()));
			assertEquals(comm.getString(R.string.cors_connected), ShadowToast.getTextOfLatestToast());
			// Communication params record the out-net model and the chosen source after the
			// connect.
			Map<String, Object> params = Receiver.getCommunicationParamMap();
			assertEquals(Receiver.CommModel.BUILD_OUT_NET, params.get("comm_model"));
			assertEquals("RTCM32", params.get("sourceName"));

			// the caster's station reaches the rover as the base of its corrections
			runUntil(() -> rx.corrections().length >= mark + 3 * 25);
			byte[] got = Arrays.copyOfRange(rx.corrections(), mark, rx.corrections().length);
			// The bytes received must equal the caster's sent stream from its start, cut to the
			// length received.
			assertArrayEquals(Arrays.copyOf(caster.sentBytes(), got.length), got);
			double[] station = Rtcm3.toBlh(new double[] { X, Y, Z });
			double[] base = rx.basePosition();
			// Each component of the base position must match the converted station within 1e-6.
			for (int i = 0; i < 3; i++) assertEquals(station[i], base[i], 1e-6);

			connect.performClick();
			// The second click disconnects; both the phone's client state and the caster's open
			// streams must drop.
			runUntil(() -> !DeviceService.isPDACORSConnected() && caster.openStreams() == 0);
			assertEquals(comm.getString(R.string.connect), connect.getText().toString());
		}
	}

	@Test
	public void corsWithAWrongPasswordReportsTheCastersRefusal() throws Exception {
		try (NtripCaster caster = new NtripCaster(100).mount("RTCM32", "surveyor", "s3cret", 12, X, Y, Z)) {
			CommunicationModelActivity comm = outNetScreen(0);
			type(comm, "serverNameTxt", "stand-in caster");
			type(comm, "ipTxt", "127.0.0.1");
			type(comm, "portTxt", String.valueOf(caster.port()));
			type(comm, "nameTxt", "surveyor");
			type(comm, "passwordTxt", "wrong");
			EditSpinner source = Screens.field(comm, "sourceListEditSpinner");
			// Source set directly, without asking the caster for its table.
			source.setRawValue("RTCM32");
			// Reference to the current params, asserted identical later to show the refused login
			// stored nothing new.
			Map<String, Object> before = Receiver.getCommunicationParamMap();

			Button connect = comm.findViewById(R.id.connect_btn);
			connect.performClick();
			runUntil(() -> DeviceService.getPDACORSLastStatus() == CPlusJSONConstants.NtripClientStatus.STATUS_CONNECT_FAILED);
			// the screen waits out its minute, then tells the code the client reported
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals(comm.getString(R.string.cors_params_invalid), ShadowToast.getTextOfLatestToast());
			assertEquals(comm.getString(R.string.connect), connect.getText().toString());
			assertSame(before, Receiver.getCommunicationParamMap());
			// No stream stays open on the caster after the refusal.
			assertEquals(0, caster.openStreams());
		}
	}

	@Test
	public void serverAccountAddedAndEditedIsStoredAndChosenBack() throws Exception {
		CommunicationModelActivity comm = outNetScreen(0);
		comm.findViewById(R.id.btn_name).performClick();
		// The name button starts the account list for a result; its request, choose, is used at
		// the end to hand the chosen account back.
		Intent choose = shadowOf(comm).getNextStartedActivityForResult().intent;
		ServerAccountManagerActivity accounts = Robolectric.buildActivity(ServerAccountManagerActivity.class, choose)
				.setup().get();
		ListView list = Screens.field(accounts, "mServerLv");

		// add
		Screens.tapMenu(accounts, 1);
		// Menu item 1 on the account list starts the add screen, taken from the next intent
		// started for a result.
		Intent add = shadowOf(accounts).getNextStartedActivityForResult().intent;
		EditServerAccountActivity edit = Robolectric.buildActivity(EditServerAccountActivity.class, add).setup().get();
		((MyEditText) edit.findViewById(R.id.server_name_txt)).setRawValue("Office caster");
		((MyEditText) edit.findViewById(R.id.ip_txt)).setRawValue("127.0.0.1");
		((MyEditText) edit.findViewById(R.id.port_txt)).setRawValue("2101");
		((MyEditText) edit.findViewById(R.id.username_txt)).setRawValue("surveyor");
		((MyEditText) edit.findViewById(R.id.password_txt)).setRawValue("s3cret");
		Screens.tapMenu(edit, R.id.confirm_btn);
		waitFor(edit::isFinishing);
		// The result is delivered by hand without data, after which the list shows the new
		// account.
		shadowOf(accounts).receiveResult(add, shadowOf(edit).getResultCode(), null);
		waitFor(() -> row(list, "Office caster") >= 0);

		// edit: a new port and password
		assertTrue(Screens.longPressRow(list, row(list, "Office caster")));
		Screens.tapWindowItem(accounts.getString(R.string.modify));
		Intent modify = shadowOf(accounts).getNextStartedActivityForResult().intent;
		EditServerAccountActivity edit2 = Robolectric.buildActivity(EditServerAccountActivity.class, modify).setup().get();
		// The edit screen opens filled with the stored account.
		assertEquals("surveyor", ((MyEditText) edit2.findViewById(R.id.username_txt)).getRawValue());
		((MyEditText) edit2.findViewById(R.id.port_txt)).setRawValue("2102");
		((MyEditText) edit2.findViewById(R.id.password_txt)).setRawValue("n3w");
		Screens.tapMenu(edit2, R.id.confirm_btn);
		waitFor(edit2::isFinishing);
		shadowOf(accounts).receiveResult(modify, shadowOf(edit2).getResultCode(), null);
		// Waits until the row shows the new port.
		waitFor(() -> row(list, "Office caster") >= 0 && ((Server) list.getItemAtPosition(row(list, "Office caster"))).getPort() == 2102);

		// one row in IGS.db, edited in place
		File db = new File(Environment.getExternalStorageDirectory(), "Sinognss/sm/system/webapps/IGSM/db/IGS.db");
		// The app's database is read directly through the SQLite JDBC driver.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
				PreparedStatement q = c.prepareStatement("SELECT ip, port, username, password FROM SERVER WHERE name = ?")) {
			q.setString(1, "Office caster");
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			// All four columns of the one row named Office caster; the second next() being false
			// shows the edit changed that row rather than adding another.
			assertEquals("127.0.0.1 2102 surveyor n3w", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getString(4));
			assertFalse(rs.next());
		}

		// chosen back into the communication screen
		Screens.tapRow(list, row(list, "Office caster"));
		// Tapping a row finishes the account list with its result, which is then handed back to
		// the communication screen for request choose.
		assertTrue(accounts.isFinishing());
		shadowOf(comm).receiveResult(choose, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		assertEquals("Office caster", ((MyEditText) Screens.field(comm, "serverNameTxt")).getRawValue());
		assertEquals("127.0.0.1", ((MyEditText) Screens.field(comm, "ipTxt")).getRawValue());
		assertEquals("2102", ((MyEditText) Screens.field(comm, "portTxt")).getRawValue());
		assertEquals("surveyor", ((MyEditText) Screens.field(comm, "nameTxt")).getRawValue());
		assertEquals("n3w", ((MyEditText) Screens.field(comm, "passwordTxt")).getRawValue());
	}

	private static int row(ListView list, String name) {
		// Compares each row's exact Server name; -1 when absent, which keeps the waits above
		// polling.
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((Server) list.getItemAtPosition(i)).getName())) return i;
		}
		return -1;
	}
}
