/*
 * Drives the line store's export and import end to end under Robolectric. Lines are saved and read
 * back through the in-process action dispatcher. The store screen is built from an explicit
 * intent, and its menu starts the export or import screen, which the test builds from the intent
 * the store recorded. One test exports a line from one task and imports it into a fresh task. The
 * other feeds hand-written malformed files and checks that the screen stays open and nothing is
 * stored.
 */
package cn.altarex.igsm.activity.io;

import static cn.altarex.igsm.activity.io.IOJobsTest.choose;
import static cn.altarex.igsm.activity.io.IOJobsTest.createTask;
import static cn.altarex.igsm.activity.io.IOJobsTest.newFolder;
import static cn.altarex.igsm.activity.io.IOJobsTest.waitForToast;
import static host.Screens.field;
import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.util.ReflectUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Transient;
import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.LineStoreActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;

/** The line store's export and import (straight-line stake-out's store). */
@RunWith(RobolectricTestRunner.class)
public class LineIOJobsTest {

	@Before
	public void setUp() throws Exception {
		// Every test gets freshly installed data files, and the config's SDCARD static is pointed
		// at them before any screen or dispatcher call reads it.
		File sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		// The URL goes to an in-process dispatcher, not the network; callers parse the raw reply
		// string as a number or as JSON.
		return new LocalActionDispatcher().doPost(url);
	}

	private static JSONArray lines() {
		// This reads the first page of up to 100 lines of the current task. The tests store at
		// most one line, so index 0 is the line under test.
		return JSON.parseObject(get("/lineManageAct.do?act=queryResults&pageNo=1&pageSize=100")).getJSONArray("data");
	}

	private static LineStoreActivity openStore() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		// The explicit component name lets the activity be built the way a launcher-style intent
		// would start it.
		intent.setClassName("cn.altarex.igsm", LineStoreActivity.class.getName());
		return Robolectric.buildActivity(LineStoreActivity.class, intent).setup().get();
	}

	/** Opens the import screen from the store's menu and imports the file; returns the screen. */
	private static ImportLineActivity importFrom(LineStoreActivity store, File file) throws Exception {
		tapMenu(store, R.id.import_btn);
		// The store starts the import screen for a result; the recorded request is kept so its
		// result can be handed back below.
		ShadowActivity.IntentForResult request = shadowOf(store).getNextStartedActivityForResult();
		ImportLineActivity a = Robolectric.buildActivity(ImportLineActivity.class, request.intent).setup().get();
		choose(a, file.getParentFile().getName(), file.getName());
		// Clearing toasts means waitForToast and the callers' getTextOfLatestToast see only the
		// toast from this confirm, not one left by an earlier import in the same test.
		ShadowToast.reset();
		tapMenu(a, R.id.confirm_btn);
		waitForToast();
		// The result reaches the store only when the import screen finished. A failed import
		// leaves the screen open and gives the store nothing.
		if (a.isFinishing()) {
			shadowOf(store).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		}
		return a;
	}

	@Test
	public void linesExportedFromTheStoreImportIntoAnotherTask() throws Exception {
		createTask();
		JSONObject l = new JSONObject();
		l.put("name", "L1");
		l.put("code", "LC");
		l.put("bpname", "A");
		l.put("epname", "B");
		l.put("bx", 3385000.5);
		l.put("by", 512000.25);
		l.put("bh", 10.5);
		l.put("ex", 3385050.75);
		l.put("ey", 512080.125);
		l.put("eh", 11.25);
		// saveData replies with the new row's id, so a positive number means the line was stored.
		// The JSON goes URL-encoded because it sits in the query string.
		assertTrue(Long.parseLong(get("/lineManageAct.do?act=saveData&params=" + URLEncoder.encode(l.toJSONString(), "UTF-8"))) > 0);
		// This snapshot of the line, as the dispatcher returns it, is the reference for the
		// imported copy.
		JSONObject original = lines().getJSONObject(0);

		LineStoreActivity store = openStore();
		tapMenu(store, R.id.export_btn);
		Intent next = shadowOf(store).getNextStartedActivity();
		final ExportLineActivity export = Robolectric.buildActivity(ExportLineActivity.class, next).setup().get();
		// The default file name is the current task's name plus "_line"; a task named T1 gives
		// "T1_line" and the file "T1_line.txt".
		String name = TemporaryCache.getInstance().getCurrentTaskName() + "_line";
		assertEquals(name, ((MyEditText) export.findViewById(R.id.file_name_txt)).getRawValue());
		File folder = newFolder();
		choose(export, folder.getName());
		tapMenu(export, R.id.confirm_btn);
		waitFor(() -> export.isFinishing());
		File file = new File(folder, name + ".txt");
		List<String> rows = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The file holds one title row plus one row for the single stored line.
		assertEquals(2, rows.size());
		assertTrue(rows.get(1), rows.get(1).startsWith("L1,"));

		// A second createTask makes a new current task with no lines, so the one line found after
		// import can only have come from the file.
		createTask();
		final LineStoreActivity other = openStore();
		ImportLineActivity a = importFrom(other, file);
		assertEquals(a.getString(R.string.import_data_succeed), ShadowToast.getTextOfLatestToast());
		// field reads the store's private list, and waitFor polls until the store has reloaded
		// after receiving the import's result.
		final List<LineTO> shown = field(other, "mLineList");
		waitFor(() -> shown.size() == 1);
		JSONObject imported = lines().getJSONObject(0);
		// Values are compared as strings, so a coordinate such as 3385000.5 must survive the text
		// file exactly.
		for (String key : new String[] { "name", "code", "bpname", "epname", "bx", "by", "bh", "ex", "ey", "eh" }) {
			assertEquals(key, original.getString(key), imported.getString(key));
		}
	}

	@Test
	public void malformedLineFilesImportNothing() throws Exception {
		createTask();
		File folder = newFolder();
		// The header an import accepts: every LineTO field not marked Transient or ID, joined by
		// commas.
		String title = String.join(",", ReflectUtil.getFieldNamesByNotHaveAnnotation(LineTO.class, Transient.class, ID.class));
		LineStoreActivity store = openStore();

		// a title row that lacks columns is the wrong format
		File shortTitle = new File(folder, "title.txt");
		Files.write(shortTitle.toPath(), "name,code\r\nL9,LC\r\n".getBytes(StandardCharsets.UTF_8));
		ImportLineActivity a = importFrom(store, shortTitle);
		assertEquals(a.getString(R.string.error_file_format_error), ShadowToast.getTextOfLatestToast());
		// A wrong header keeps the import screen open for another choice.
		assertFalse(a.isFinishing());

		// a line cut short fails the import
		File shortLine = new File(folder, "line.txt");
		Files.write(shortLine.toPath(), (title + "\r\nL9,LC,1\r\n").getBytes(StandardCharsets.UTF_8));
		a = importFrom(store, shortLine);
		assertEquals(a.getString(R.string.import_data_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// The failed file leaves the task with no lines at all.
		assertEquals(0, lines().size());
	}
}
