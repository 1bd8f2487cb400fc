/*
 * Drives the task screens under Robolectric against the installed data files, and checks each
 * outcome through the same local action dispatcher the screens use. Each test opens
 * EditTaskActivity or TaskManageActivity and acts through the view, menu and dialog helpers. It
 * then reads the stored tasks back with act=init and the current task with act=currentMission.
 * setUp has to run first, because it points Config.SDCARD at the installed root that the
 * database-file check also reads.
 */
package cn.altarex.igsm.activity.task;

import static host.Screens.field;
import static host.Screens.longPressRow;
import static host.Screens.tapMenu;
import static host.Screens.tapWindowItem;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.AltaRex.framework.entity.View_taskManageTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;

/** The task tab's task jobs: create a task from the main menu, and manage the tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

	/**
	 * Root returned by the data install; the created task's TASK.db is looked for under it.
	 */
	private File sdcard;

	@Before
	public void setUp() throws Exception {
		// Config.SDCARD is static, so it is set again before every test and the screens and the
		// file check share one root.
		sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		// Runs an action URL in-process through a fresh dispatcher and returns its raw text;
		// doPost serves read-only queries too.
		return new LocalActionDispatcher().doPost(url);
	}

	private static JSONObject task(String name) {
		// Looks for an exact name match in the JSON array that act=init returns; null when no row
		// matches, which the delete checks rely on.
		JSONArray list = JSON.parseArray(get("/missionManageAct.do?act=init"));
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.getJSONObject(i).getString("name"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** EditTaskActivity as MainActivity's "create task" opens it, with its default coordinate system shown. */
	private static EditTaskActivity openCreateTask() throws Exception {
		// FROM 3 marks the create path; the view action further down is expected to pass 2
		// instead.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cn.altarex.extra.FROM", 3);
		intent.setClassName("cn.altarex.igsm", EditTaskActivity.class.getName());
		final EditTaskActivity a = Robolectric.buildActivity(EditTaskActivity.class, intent).setup().get();
		// Waits until the coordinate field carries a tag, i.e. the default coordinate system is in
		// place, so confirming cannot run before it.
		waitFor(() -> a.findViewById(R.id.coordinate_txt).getTag() != null);
		return a;
	}

	@Test
	public void createTaskMakesItsDatabaseAndMakesItCurrent() throws Exception {
		final EditTaskActivity a = openCreateTask();
		// The nanoTime suffix keeps the name from matching any task already stored.
		String name = "T" + System.nanoTime();
		((MyEditText) a.findViewById(R.id.name_txt)).setText(name);
		((MyEditText) a.findViewById(R.id.operator_txt)).setText("surveyor");

		tapMenu(a, R.id.create_temp_task_confirm_btn);
		// Storage is checked only after the screen has finished.
		waitFor(() -> a.isFinishing());

		assertTrue(new File(sdcard, "Sinognss/sm/system/webapps/IGSDATA/" + name + "/TASK.db").isFile());
		JSONObject stored = task(name);
		assertNotNull(stored);
		assertEquals("surveyor", stored.getString("operator"));
		// CS is kept as a JSON string inside the task row; parsing it and finding a name shows a
		// coordinate system was saved with the task.
		assertNotNull(JSON.parseObject(JSON.toJavaObject(stored, View_taskManageTO.class).getCS()).getString("name"));
		// A created task becomes current, and currentMission reports it under code, equal to the
		// name typed.
		assertEquals(name, JSON.parseObject(get("/missionManageAct.do?act=currentMission")).getString("code"));
	}

	@Test
	public void emptyTaskNameIsRefused() throws Exception {
		final EditTaskActivity a = openCreateTask();
		// Task count before the attempt, compared afterwards to show nothing was stored.
		int before = JSON.parseArray(get("/missionManageAct.do?act=init")).size();
		((MyEditText) a.findViewById(R.id.name_txt)).setText("   ");

		tapMenu(a, R.id.create_temp_task_confirm_btn);
		// Idling the main looper lets the toast post; no wait is needed because the screen is not
		// expected to finish.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertFalse(a.isFinishing());
		assertEquals(a.getString(R.string.mission_missionNameNotNull), ShadowToast.getTextOfLatestToast());
		assertEquals(before, JSON.parseArray(get("/missionManageAct.do?act=init")).size());
	}

	/**
	 * Creates a task through the dispatcher alone, using the default coordinate system as its CS;
	 * the params JSON is URL-encoded because it rides in the query string.
	 */
	private static String createTask() throws Exception {
		String name = "M" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", name);
		task.put("operator", "op");
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		String res = get("/missionManageAct.do?act=createAndUpdate&params="
				+ URLEncoder.encode(task.toJSONString(), "UTF-8"));
		// A positive number counts as created; the raw answer becomes the failure message.
		assertTrue(res, Long.parseLong(res) > 0);
		return name;
	}

	/**
	 * Index in the screen's list, or -1; ListView positions add the header count on top of it.
	 */
	private static int rowOf(List<View_taskManageTO> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.get(i).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void taskManageListsOpensEditsAndDeletes() throws Exception {
		final String first = createTask();
		final String second = createTask();
		final TaskManageActivity a = Robolectric.buildActivity(TaskManageActivity.class).setup().get();
		// The activity's own backing list, read by reflection, so the waits see it change as the
		// screen reloads.
		final List<View_taskManageTO> shown = field(a, "mTaskList");
		waitFor(() -> rowOf(shown, first) >= 0 && rowOf(shown, second) >= 0);
		final ListView lv = (ListView) a.findViewById(R.id.task_lv);

		// open the first task as the current one
		longPressRow(lv, lv.getHeaderViewsCount() + rowOf(shown, first));
		tapWindowItem(a.getString(R.string.open));
		waitFor(() -> first.equals(JSON.parseObject(get("/missionManageAct.do?act=currentMission")).getString("code")));
		// The current flag shows only after a reload, and rowOf is recomputed on each poll because
		// rows can move.
		waitFor(() -> rowOf(shown, first) >= 0 && shown.get(rowOf(shown, first)).isCurrentTask());

		// the current task's first action is to view and edit it
		longPressRow(lv, lv.getHeaderViewsCount() + rowOf(shown, first));
		tapWindowItem(a.getString(R.string.view));
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
		// Viewing passes FROM 2 and the stored task id, where creating passes 3.
		assertEquals(2, edit.getIntExtra("cn.altarex.extra.FROM", 0));
		assertEquals(task(first).getIntValue("id"), edit.getIntExtra("id", 0));

		// delete the other one, with its files
		longPressRow(lv, lv.getHeaderViewsCount() + rowOf(shown, second));
		tapWindowItem(a.getString(R.string.delete));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the dialog's positive button, the row leaves the shown list and task() no longer
		// finds it in storage.
		waitFor(() -> rowOf(shown, second) < 0);
		assertEquals(null, task(second));

		// delete the last one, the current task: the list empties and task creation opens
		longPressRow(lv, lv.getHeaderViewsCount() + rowOf(shown, first));
		tapWindowItem(a.getString(R.string.delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the last task, which is also the current one, empties the list and starts
		// EditTaskActivity so a new task can be made.
		waitFor(() -> shown.isEmpty());
		assertEquals(EditTaskActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
