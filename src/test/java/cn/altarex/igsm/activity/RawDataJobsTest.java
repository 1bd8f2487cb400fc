/*
 * Drives three device-tab screens under Robolectric and checks their effect on the GnssReceiver
 * taken from ReceiverRig and on files in the raw-data folder. Each test builds its screen, fills
 * its fields, clicks its control button and starts Services, then polls with waitFor until the
 * receiver's state changes or the file grows. setUp installs the data files and takes the receiver
 * before any screen exists. tearDown stops whichever of the two singleton write controllers is
 * still running, and only then stops the rig, so a test that fails while recording does not leave
 * a writer for the next one.
 */
package cn.altarex.igsm.activity;

import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.io.SaveOriginalDataFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.savedata.OriginalDataController;
import cn.altarex.igsm.mgr.savedata.StaticSurveyDataController;
import host.DataFiles;
import host.ReceiverRig;
import host.Services;
import hosts.GnssReceiver;

/** The device tab's raw-data jobs: hyperterminal, debug data, static survey. */
@RunWith(RobolectricTestRunner.class)
public class RawDataJobsTest {

	/**
	 * Receiver side of the rig, queried for the cutoff angle, log periods and static mode that the
	 * screens' commands set.
	 */
	private GnssReceiver rx;

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		rx = ReceiverRig.receiver();
		// the spinner tells its listener of a selection once it changes, as on a phone
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the real-selection mode set in setUp does not carry into later test classes
		// run in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// Each controller is a singleton that outlives the test, so it is stopped here if the test
		// ended while it was still writing.
		if (StaticSurveyDataController.getInstance().isRunning()) StaticSurveyDataController.getInstance().stopWrite();
		if (OriginalDataController.getInstance().isRunning()) OriginalDataController.getInstance().stopWrite();
		ReceiverRig.stop();
	}

	/**
	 * Explicit intent naming the screen class against the Robolectric application, used as the
	 * launch intent for buildActivity.
	 */
	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** The receiver's binary logs (sync AA 44 12) and the message id of the first. */
	private static int firstLogId(byte[] b, int from) {
		// Scans from the given offset; the bound i + 6 < b.length keeps the reads up to b[i + 5]
		// in range. Example: AA 44 12 xx 2A 00 starting at i gives 0x2A | 0x00 << 8 = 42 from the
		// little-endian pair at i + 4 and i + 5.
		for (int i = from; i + 6 < b.length; i++) {
			// Only 0xAA needs the 0xff mask, because Java bytes are signed; 0x44 and 0x12 are
			// below 0x80 and compare directly.
			if ((b[i] & 0xff) == 0xAA && b[i + 1] == 0x44 && b[i + 2] == 0x12) {
				return (b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8;
			}
		}
		// No sync pattern after the offset gives -1, which the caller's id assertion then rejects.
		return -1;
	}

	@Test
	public void hyperterminalCommandReachesTheReceiverAndItsStreamIsShown() throws Exception {
		HyperterminalActivity screen = Robolectric.buildActivity(HyperterminalActivity.class,
				screen(HyperterminalActivity.class)).setup().get();
		Services.start();
		TextView cmd = screen.findViewById(R.id.cmd_text);
		// Two commands in one text, separated by CRLF; both must reach the receiver, seen as a
		// cutoff of 25 and a 5-second versionb period.
		cmd.setText("ecutoff 25\r\nlog versionb ontime 5");
		screen.findViewById(R.id.send_btn).performClick();
		waitFor(() -> rx.cutoffAngle() == 25.0);
		// Asserted without waiting, because the wait above shows the text was sent and both
		// commands went in it.
		assertEquals(5.0, rx.logPeriod(null, "versionb"), 0);
		TextView console = screen.findViewById(R.id.console_view);
		// Any text in the console shows that the receiver's stream is echoed back to the screen.
		waitFor(() -> console.getText().length() > 0);
	}

	@Test
	public void debugDataRecordsTheReceiverStreamIntoTheRawDataFolder() throws Exception {
		Intent i = screen(FragmentContainerActivity.class);
		// The extra names the fragment class the container activity hosts, here the debug-data
		// recorder.
		i.putExtra("cn.altarex.FROM_FRAGMENT", SaveOriginalDataFragment.class.getName());
		FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class, i).setup().get();
		TextView name = screen.findViewById(R.id.file_name_txt);
		name.setText("debug1");
		File file = new File(TemporaryCache.RAW_DATA_PATH, "debug1.cnb");
		// Deleted first so the recording starts on a new file; an existing file of that name would
		// be refused, as the end of this test shows.
		file.delete();
		screen.findViewById(R.id.btn_control).performClick();
		Services.start();
		assertTrue(OriginalDataController.getInstance().isRunning());
		String header = "Debug Raw Data\r\n";
		waitFor(() -> file.length() > 2000);
		screen.findViewById(R.id.btn_control).performClick();
		assertFalse(OriginalDataController.getInstance().isRunning());

		byte[] b = Files.readAllBytes(file.toPath());
		// ISO-8859-1 maps each byte to exactly one char, so an index found in text is the same
		// index in b, which firstLogId relies on.
		String text = new String(b, StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith(header));
		assertTrue(text.contains("ReceiverID:" + Receiver.getReceiverSN() + "\r\n"));
		assertTrue(text.contains("MarkerName:debug1\r\n"));
		// after the header, the receiver's own logs (BESTPOSB or SATMSG) as it sent them
		int id = firstLogId(b, text.indexOf("AntHigh:"));
		// The id goes into the failure message so a run shows which log came first.
		assertTrue("log " + id, id == GnssReceiver.BESTPOS || id == GnssReceiver.SATMSG);
		long length = file.length();
		Thread.sleep(1500);
		// The length is unchanged 1.5 s after the stop, which shows that nothing is appended once
		// the controller stops.
		assertEquals(length, file.length());

		// the same name again: the file is not overwritten
		screen.findViewById(R.id.btn_control).performClick();
		assertFalse(OriginalDataController.getInstance().isRunning());
		assertEquals(screen.getString(R.string.file_exists), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void staticSurveyTellsTheReceiverToRecordAndWritesItsFile() throws Exception {
		StaticSurveyActivity screen = Robolectric.buildActivity(StaticSurveyActivity.class,
				screen(StaticSurveyActivity.class)).setup().get();
		// The screen fills in a default file name of its own; the typed name is set only after
		// that, so it is the one in effect.
		waitFor(() -> ((TextView) screen.findViewById(R.id.file_name_txt)).getText().length() > 0);
		((TextView) screen.findViewById(R.id.file_name_txt)).setText("static1");
		((TextView) screen.findViewById(R.id.message_frequency_txt)).setText("2");
		File file = new File(TemporaryCache.RAW_DATA_PATH, "static1.cnb");
		file.delete();

		// no point name: refused before anything is sent or written
		((TextView) screen.findViewById(R.id.point_name_txt)).setText("");
		screen.findViewById(R.id.btn_control).performClick();
		assertEquals(screen.getString(R.string.input_station_name), ShadowToast.getTextOfLatestToast());
		assertFalse(file.exists());
		assertFalse(StaticSurveyDataController.getInstance().isRunning());

		((TextView) screen.findViewById(R.id.point_name_txt)).setText("P07");
		screen.findViewById(R.id.btn_control).performClick();
		Services.start();
		assertTrue(StaticSurveyDataController.getInstance().isRunning());
		// The message frequency of 2 typed earlier shows up as 2-second periods for rangecmpb and
		// bestposb, with the receiver switched to static.
		waitFor(() -> rx.isStatic() && rx.logPeriod(null, "rangecmpb") == 2.0);
		assertEquals(2.0, rx.logPeriod(null, "bestposb"), 0);
		// Baseline taken once recording runs, so the 1000-byte growth below counts only data
		// written after it.
		long start = file.length();
		waitFor(() -> file.length() > start + 1000);
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("COMPASS COLLECTED DATA FILE\r\n"));
		assertTrue(text.contains("MarkerName:P07\r\n"));

		screen.findViewById(R.id.btn_control).performClick();
		// Stopping takes the receiver out of static and removes rangecmpb, for which logPeriod
		// then reports -1.
		waitFor(() -> !rx.isStatic() && rx.logPeriod(null, "rangecmpb") == -1);
		assertFalse(StaticSurveyDataController.getInstance().isRunning());
	}
}
