/*
 * Drives a PPK job from start to finish. A task is opened, and a file is created and chosen as the
 * current PPK file in the file manager screen. The PPK page then initialises and surveys two
 * points while the receiver's data is written into that file. The receiver's command log shows
 * which sites were entered and left, and the file's growth and header show that recording
 * happened. The file list is checked last for the recorded length, and tearDown stops writing and
 * the receiver rig so the next test starts with neither running.
 */
package cn.altarex.igsm.activity.survey;

import static cn.altarex.igsm.activity.survey.SurveyJobsTest.await;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.createTask;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.PPKManager;
import cn.altarex.igsm.mgr.PPKSurveyDataController;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.SlideTimerView;
import host.DataFiles;
import host.ReceiverRig;
import host.Screens;
import host.Services;
import hosts.GnssReceiver;

/** PPK survey: a file made and opened in the file manager, the receiver recording into it per point. */
@RunWith(RobolectricTestRunner.class)
public class PPKSurveyJobTest {

	/**
	 * Receiver handed out by ReceiverRig for this test; the waits below read its static state and
	 * command log.
	 */
	private GnssReceiver rx;

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		rx = ReceiverRig.receiver();
	}

	@After
	public void tearDown() throws Exception {
		// Writing is stopped only while it is still running, so a test that failed at any step
		// leaves no writer open for the next one.
		if (PPKSurveyDataController.getInstance().isRunning()) PPKSurveyDataController.getInstance().stopWrite();
		ReceiverRig.stop();
	}

	/**
	 * Runs the tasks queued on the main looper, so dialogs and list updates posted by clicks take
	 * effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ppkSurveyRecordsTheReceiverDataOfEachPointIntoTheOpenedFile() throws Exception {
		String code = createTask();
		boolean[] opened = new boolean[1];
		TaskManager.setCurrentTask(code, data -> opened[0] = true);
		// Both the open callback and the loaded survey setting are required, because setInit_time
		// below writes to that setting.
		waitFor(() -> opened[0] && TemporaryCache.getInstance().getSurveySetting() != null);

		// the file manager: a new file, then opened as the current PPK file
		File file = new File(TemporaryCache.PPK_DATA_PATH, "ppk1.cnb");
		// Removed first so that the file made through the dialog is new.
		file.delete();
		PPKFileManageActivity files = Robolectric.buildActivity(PPKFileManageActivity.class).setup().get();
		Screens.tapMenu(files, R.id.add_btn);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's name field is found by its type, searched through the dialog's view tree.
		EditText name = find((ViewGroup) shadowOf(d).getView(), EditText.class);
		name.setText("ppk1");
		// The name is typed without an extension, yet the list must then hold ppk1.cnb, so the
		// screen adds the extension.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ListView list = files.findViewById(R.id.file_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(file, list.getAdapter().getItem(0));
		Screens.longPressRow(list, 0);
		// Item id 1 of the row's context menu, followed by its confirmation, makes the file the
		// current PPK file.
		files.onContextItemSelected(new RoboMenuItem(1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("ppk1.cnb", PPKManager.getCurrentPPKFileName());

		// the PPK screen: initialisation (2 epochs), then two points, each site left once
		TemporaryCache.getInstance().getSurveySetting().setInit_time(2);
		Intent intent = new Intent().putExtra(EleSurveySatActivity.EXTRA_FROM_INDEX, 1)
				.putExtra("cn.altarex.FROM_FRAGMENT", "cn.altarex.igsm.fragment.PPKSurveyFragment");
		intent.setClassName("cn.altarex.igsm", EleSurveySatActivity.class.getName());
		EleSurveySatActivity a = Robolectric.buildActivity(EleSurveySatActivity.class, intent).setup().get();
		// Length before any recording; it is the base of both growth checks at the end.
		long before = file.length();
		a.findViewById(R.id.init_chk).performClick();
		Services.start();
		assertTrue(PPKSurveyDataController.getInstance().isRunning());
		// Initialisation puts the receiver in static mode and enters a site named int. Points can
		// be surveyed only after initialisation ends and no survey is running.
		await(() -> rx.isStatic() && rx.commands().contains("site enter int"));
		await(() -> PPKManager.isInitialized() && !SurveyStakeStatusManager.surveying());

		MyEditText point = a.findViewById(R.id.point_name_txt);
		point.setRawValue("PK1");
		((SlideTimerView) a.findViewById(R.id.survey_time_txt)).setRawValue(2);
		for (int i = 1; i <= 2; i++) {
			// Point i enters site PKi, and once it is stored the name field reads PK(i+1): PK2
			// after the first point, PK3 after the second.
			String site = "site enter PK" + i, next = "PK" + (i + 1);
			a.findViewById(R.id.survey_zbtn).performClick();
			await(() -> rx.commands().contains(site));
			await(() -> next.equals(point.getRawValue()) && !SurveyStakeStatusManager.surveying());
		}
		// Drives the looper for a further 1.5 s of real time. A duplicated reply would by then
		// have moved the name past PK3 or added a site leave.
		long settled = System.currentTimeMillis() + 1500;     // a reply handled twice would come by then
		await(() -> System.currentTimeMillis() > settled);
		assertEquals("PK3", point.getRawValue());
		// Three leaves: one for the init site and one for each of the two points.
		assertEquals(3, Collections.frequency(rx.commands(), "site leave"));
		await(() -> file.length() > before + 1000);
		// ISO-8859-1 maps every byte to one char, so binary data after the text header cannot
		// break decoding.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(text.startsWith("COMPASS COLLECTED DATA FILE\r\n"));

		// the list shows the file with what was recorded
		Screens.tapMenu(files, R.id.refresh_btn);
		// Row 0 is built straight from the adapter after the refresh, so its labels reflect the
		// file as it is now.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("ppk1.cnb", String.valueOf(((MyTextView) row.findViewById(R.id.name_lbl)).getText()));
		String length = String.valueOf(((MyTextView) row.findViewById(R.id.length_txt)).getText());
		// Everything but digits is dropped before parsing, and the raw label text is the failure
		// message.
		assertTrue(length, Long.parseLong(length.replaceAll("[^0-9]", "")) > before + 1000);
	}

	/**
	 * Depth-first search of a view tree in child order. It returns the first descendant of the
	 * class, descending into nested groups, or null when none matches. The group passed in is
	 * never tested itself.
	 */
	private static <T extends View> T find(ViewGroup g, Class<T> c) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (c.isInstance(v)) return c.cast(v);
			if (v instanceof ViewGroup) {
				T t = find((ViewGroup) v, c);
				if (t != null) return t;
			}
		}
		return null;
	}
}
