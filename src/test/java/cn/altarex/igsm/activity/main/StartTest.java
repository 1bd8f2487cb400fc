/*
 * Starts the whole app through host.Start as a device would, then works the main screen as a user
 * does. PAGES and ROAD record, for each page, each entry's label, the screen it opens, the
 * fragment shown there, and its gate: a connected receiver, a current task, both, or neither.
 * Tests compare the labels shown with these tables and open every entry. They also check that
 * gated entries redirect to device connection or task management until a receiver is linked and a
 * task created. Cells are found by walking each page's list rows for clickable groups and reading
 * their first text view. Start.end runs after each test, and tests that change the language set
 * English again in a finally block.
 */
package cn.altarex.igsm.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.device.ConnectDeviceActivity;
import cn.altarex.igsm.activity.task.TaskManageActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.mgr.ClientSettings;
import cn.altarex.igsm.server.InitDataService;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.service.StatusBarService;
import cn.altarex.igsm.widget.MyEditText;
import com.AltaRex.ilip.constant.SysConstant;
import host.Screens;
import host.Start;

/**
 * The start as Android runs it (launcher, InitDataService, MainActivity) and every entry of the main
 * screen clicked as a user clicks it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** An entry of a page: its label, the screen it opens (and the fragment shown there), its gate. */
	private static final class Entry {
		/**
		 * The string resource id is used both to find the entry's cell and to build the expected
		 * label list.
		 */
		final int label;
		final String screen, fragment;
		final boolean device, task;

		/**
		 * Gate letters: "C" needs a connected receiver, "T" a current task, "CT" both, "" neither.
		 * Names are completed with their package, so "fragment.CommonSurveyFragment" becomes
		 * "cn.altarex.igsm.fragment.CommonSurveyFragment".
		 */
		Entry(int label, String screen, String fragment, String gate) {
			this.label = label;
			this.screen = "cn.altarex.igsm.activity." + screen;
			// A null fragment means opens expects no FROM_FRAGMENT extra on the screen's intent.
			this.fragment = fragment == null ? null : "cn.altarex.igsm." + fragment;
			this.device = gate.contains("C");
			this.task = gate.contains("T");
		}
	}

	/**
	 * These are the two host screens shared by the fragment entries.
	 */
	private static final String SAT = "EleSurveySatActivity", FRAME = "FragmentContainerActivity";

	/**
	 * Each page's order must match the order its cells appear, because the label lists are
	 * compared as ordered lists.
	 */
	private static final Entry[][] PAGES = {
		{
			new Entry(R.string.create_task, "task.EditTaskActivity", null, ""),
			new Entry(R.string.task_mgr, "task.TaskManageActivity", null, ""),
			new Entry(R.string.coordinate_mgr, "coord.CoordinateActivity", null, ""),
			new Entry(R.string.results_mgr, SAT, "fragment.ElementManageFragment", "T"),
			new Entry(R.string.point_adjust, "element.PointAdjustActivity", null, "T"),
			new Entry(R.string.adjust_base_station, "element.AdjustBaseStationActivity", null, ""),
			new Entry(R.string.area_calc, FRAME, "fragment.AreaCalculateFragment", ""),
			new Entry(R.string.calculate_guide, FRAME, "fragment.calc.CalculateGuideFragment", ""),
			new Entry(R.string.simple_import, "io.SimpleImportActivity", null, ""),
			new Entry(R.string.simple_export, "io.SimpleExportActivity", null, ""),
			new Entry(R.string.result_export, FRAME, "fragment.ResultExportFragment", "T"),
		}, {
			new Entry(R.string.connect_device, "device.ConnectDeviceActivity", null, ""),
			new Entry(R.string.receiver_setting, "device.RoverStationActivity", null, "C"),
			new Entry(R.string.antennaSetting, "device.AntennaSettingActivity", null, ""),
			new Entry(R.string.nmea_output, FRAME, "fragment.NMEA0183OutputFragment", "C"),
			new Entry(R.string.satellite_info, SAT, "fragment.SkyViewFragment", "C"),
			new Entry(R.string.device_info, "device.DeviceInfoActivity", null, "C"),
			new Entry(R.string.position_info, "device.PositionInfoActivity", null, "C"),
			new Entry(R.string.navigation_base_station_short, "device.CurrentBaseStationPositionActivity", null, "C"),
			new Entry(R.string.hyperterminal, "HyperterminalActivity", null, "C"),
			new Entry(R.string.debug_data, FRAME, "activity.io.SaveOriginalDataFragment", ""),
		}, {
			new Entry(R.string.common_survey, SAT, "fragment.CommonSurveyFragment", "CT"),
			new Entry(R.string.auto_survey, SAT, "fragment.AutoSurveyFragment", "CT"),
			new Entry(R.string.area_survey, SAT, "fragment.AreaSurveyFragment", ""),
			new Entry(R.string.save_data, "StaticSurveyActivity", null, "C"),
			new Entry(R.string.ppk_survey, SAT, "fragment.PPKSurveyFragment", "CT"),
			new Entry(R.string.point_stake, SAT, "fragment.PointStakeFragment", "T"),
			new Entry(R.string.straight_line_stake, SAT, "fragment.StraightLineStakeFragment", ""),
		}
	};

	/** The road entries of the third page, shown in a Chinese locale only. */
	private static final Entry[] ROAD = {
		new Entry(R.string.road_design, FRAME, "fragment.road.RoadDesignFragment", ""),
		new Entry(R.string.road_stake, SAT, "fragment.road.RoadStakeFragment", ""),
		new Entry(R.string.cross_section_stake, SAT, "fragment.road.CrossSectionStakeFragment", ""),
		new Entry(R.string.cross_section_survey, SAT, "fragment.road.CrossSectionSurveyFragment", ""),
		new Entry(R.string.road_point_store, FRAME, "fragment.road.RoadResultStoreFragment", ""),
	};

	@After
	public void tearDown() throws Exception {
		// Ending the app after each test lets the next launch start it from scratch.
		Start.end();
	}

	@Test
	public void launcherRunsTheDataServiceAndReachesTheMainMenuWithItsThreePages() throws Exception {
		Activity a = Start.launch();

		assertTrue(a.toString(), a instanceof MainActivity);
		// InitDataService stopped with the splash; the services the start leaves running (ControlService
		// on its command port)
		assertNull(Start.service(InitDataService.class));
		// listens needs a connection to the local port within 500 ms.
		assertTrue(listens(15743));
		assertNotNull(Start.service(DeviceService.class));
		assertNotNull(Start.service(StatusBarService.class));
		// The pager and the tab group each hold three pages.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(3, ((RadioGroup) a.findViewById(R.id.tabs_rg)).getChildCount());
		for (int p = 0; p < PAGES.length; p++) {
			// Each page must show exactly its table's labels, in the same order.
			assertEquals("page " + p, labels(a, PAGES[p]), shownLabels(a, p));
		}
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void roadEntriesShowInAChineseLocaleAndOpen() throws Exception {
		// Chinese chosen as LanguageActivity stores it, then the app started again
		Start.launch();
		// The language is stored through the settings of the screen now shown; the relaunch that
		// follows is what reads it.
		ClientSettings settings = ClientSettings.getInstance(Start.shown());
		settings.setLanguage(Language.ZH);
		try {
			Start.end();
			Activity a = Start.launch();

			List<String> page = labels(a, PAGES[2]);
			page.addAll(labels(a, ROAD));
			// The road entries come after the page's usual entries.
			assertEquals(page, shownLabels(a, 2));
			for (Entry e : ROAD) {
				opens(a, 2, e);
			}
		} finally {
			// back to the suite's language
			settings.setLanguage(Language.EN);
		}
	}

	@Test
	public void choosingChineseInTheMenuRebuildsTheMainPageWithTheRoadEntriesAndEnglishAgainWithout() throws Exception {
		Activity a = Start.launch();
		try {
			a = chooseLanguage(a, Language.ZH);
			// After the switch, the first tab's text is compared with a literal Chinese string.
			assertEquals("任务管理", ((TextView) ((RadioGroup) a.findViewById(R.id.tabs_rg)).getChildAt(0)).getText().toString());
			// texts also gathers category headers, not only entry labels, so the check covers
			// both.
			assertTrue(texts(a, 2).toString(), texts(a, 2).containsAll(java.util.Arrays.asList("测量放样", "点测量", "行业测量", "道路放样")));
			List<String> page = labels(a, PAGES[2]);
			page.addAll(labels(a, ROAD));
			assertEquals(page, shownLabels(a, 2));

			a = chooseLanguage(a, Language.EN);
			assertEquals("Task", ((TextView) ((RadioGroup) a.findViewById(R.id.tabs_rg)).getChildAt(0)).getText().toString());
			assertTrue(texts(a, 2).toString(), texts(a, 2).containsAll(java.util.Arrays.asList("Survey and stake", "Point survey")));
			assertEquals(labels(a, PAGES[2]), shownLabels(a, 2));
		} finally {
			// a is the last main screen reached, so the reset works even after the screen was
			// rebuilt.
			ClientSettings.getInstance(a).setLanguage(Language.EN);
		}
	}

	/** Options menu, Language, the language's row: returns the main screen shown then. */
	private static Activity chooseLanguage(Activity main, Language l) throws Exception {
		// The row tapped is the language's ordinal, so the list must show languages in the enum's
		// declaration order. Choosing one rebuilds the main screen, which is awaited for up to 10
		// s and must be the screen shown.
		Screens.tapMenu(main, R.id.language_config_btn);
		Activity lang = Start.next(Duration.ofSeconds(5));
		Screens.tapRow((ListView) lang.findViewById(R.id.language_lv), l.ordinal());
		Activity a = Start.next(Duration.ofSeconds(10));
		assertTrue(a.toString(), a instanceof MainActivity && a == Start.shown());
		return a;
	}

	/** Every text of the page (categories and entries). */
	private static List<String> texts(Activity main, int page) throws Exception {
		// Every text view in the laid-out rows is collected depth first, in row order.
		ListView list = content(main, page);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts(list.getChildAt(i), l);
		}
		return l;
	}

	/**
	 * Views other than text views and groups add nothing.
	 */
	private static void texts(View v, List<String> l) {
		if (v instanceof TextView) {
			l.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), l);
			}
		}
	}

	@Test
	public void entriesWithoutGateOpenTheirScreens() throws Exception {
		Activity a = Start.launch();
		for (int p = 0; p < PAGES.length; p++) {
			for (Entry e : PAGES[p]) {
				// Only ungated entries are opened here, since no receiver or task is set up first.
				if (!e.device && !e.task) {
					opens(a, p, e);
				}
			}
		}
	}

	@Test
	public void gatedEntriesAskForADeviceOrATaskFirstAndOpenOnceThereIsOne() throws Exception {
		Activity a = Start.launch();
		// no receiver connected (one an earlier test connected is let go, once the app has its
		// status) and no task open
		long settled = System.currentTimeMillis() + 3000;
		Screens.waitFor(() -> step() && System.currentTimeMillis() > settled);
		// Tapping connect on the connect screen while linked ends the link, and the loop steps
		// until it is gone.
		if (Receiver.deviceConnected()) {
			tap(a, 1, R.string.connect_device);
			Start.next(Duration.ofSeconds(5)).findViewById(R.id.connect_btn).performClick();
			Screens.waitFor(() -> step() && !Receiver.deviceConnected());
			Start.back();
		}
		// Clearing the current task makes every task gate refuse.
		TemporaryCache.getInstance().setCurrentTask(null);

		for (int p = 0; p < PAGES.length; p++) {
			for (Entry e : PAGES[p]) {
				// The device gate is checked first, so "CT" entries expect the device prompt when
				// no receiver is linked.
				if (e.device) {
					tap(a, p, e.label);
					assertEquals(a.getString(R.string.please_connect_device), ShadowToast.getTextOfLatestToast());
					assertEquals(ConnectDeviceActivity.class, Start.next(Duration.ofSeconds(5)).getClass());
					Start.back();
				} else if (e.task) {
					tap(a, p, e.label);
					assertEquals(a.getString(R.string.please_setting_current_task), ShadowToast.getTextOfLatestToast());
					assertEquals(TaskManageActivity.class, Start.next(Duration.ofSeconds(5)).getClass());
					Start.back();
				}
			}
		}

		// With a receiver linked and a task current, every gated entry must open its screen.
		connectReceiver(a);
		createTask(a);
		for (int p = 0; p < PAGES.length; p++) {
			for (Entry e : PAGES[p]) {
				if (e.device || e.task) {
					opens(a, p, e);
				}
			}
		}
	}

	@Test
	public void optionsMenuOpensLanguageAndAboutAndTheHomeIconOpensLogin() throws Exception {
		Activity a = Start.launch();

		Screens.tapMenu(a, R.id.language_config_btn);
		assertEquals("cn.altarex.igsm.activity.LanguageActivity", Start.next(Duration.ofSeconds(5)).getClass().getName());
		Start.back();
		Screens.tapMenu(a, R.id.about_btn);
		assertEquals("cn.altarex.igsm.activity.AboutActivity", Start.next(Duration.ofSeconds(5)).getClass().getName());
		Start.back();
		// the action bar's home icon, as the user taps it
		View home = Screens.field(((MainActivity) a).getSupportActionBar(), "mHomeButton");
		assertEquals(View.VISIBLE, home.getVisibility());
		home.performClick();
		assertEquals("cn.altarex.igsm.activity.user.LoginActivity", Start.next(Duration.ofSeconds(5)).getClass().getName());
	}

	/** Taps the entry and checks the screen it opens, with the fragment the entry names shown there. */
	private static void opens(Activity main, int page, Entry e) throws Exception {
		// The screen must still be the one shown, so a screen that closes itself at once fails
		// here. The fragment extra is compared even when null, and the fragment must end up added
		// before going back.
		tap(main, page, e.label);
		Activity s = Start.next(Duration.ofSeconds(10));
		String label = main.getString(e.label);
		assertTrue(label + ": the screen closed at once", s == Start.shown());
		assertEquals(label, e.screen, s.getClass().getName());
		assertEquals(label, e.fragment, s.getIntent().getStringExtra("cn.altarex.FROM_FRAGMENT"));
		if (e.fragment != null) {
			Screens.waitFor(() -> fragmentShown(s, e.fragment));
		}
		Start.back();
	}

	private static boolean fragmentShown(Activity s, String name) {
		// Null entries in the manager's list are skipped.
		for (Fragment f : ((android.support.v4.app.FragmentActivity) s).getSupportFragmentManager().getFragments()) {
			if (f != null && f.getClass().getName().equals(name) && f.isAdded()) {
				return true;
			}
		}
		return false;
	}

	/** Connects the bonded receiver as the user does: connect device, Bluetooth, the device picked in the list. */
	private static void connectReceiver(Activity main) throws Exception {
		tap(main, 1, R.string.connect_device);
		Activity c = Start.next(Duration.ofSeconds(5));
		// a rover
		c.findViewById(R.id.rover_station_radio).performClick();
		c.findViewById(R.id.connect_btn).performClick();
		Intent pick = shadowOf(c).getNextStartedActivity();
		assertNotNull("no device list opened", pick);
		// The device list's answer is faked: RESULT_OK with the receiver's name under "sn", as if
		// the user picked it.
		shadowOf(c).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("sn", Start.receiverName));
		// the app's verdict: the link up, or its failure message once its 15 s on the phone's clock
		// are over (the phone's clock lags real time on a busy machine)
		String failed = c.getString(R.string.connect_device_failed);
		// The loop ends on a link, on the failure toast, or after 60 s of real time. The assertion
		// message carries the latest toast and the service's status entry for diagnosis.
		long end = System.currentTimeMillis() + 60000;
		while (!Receiver.deviceConnected() && !failed.equals(ShadowToast.getTextOfLatestToast())
				&& System.currentTimeMillis() < end) {
			step();
		}
		assertTrue("no link; the app said " + ShadowToast.getTextOfLatestToast() + ", the service reports "
				+ SysConstant.cmdMap.get(1100), Receiver.deviceConnected());
		Start.back();
	}

	/** Creates a task from the first page, as the user does: it becomes the current task. */
	private static void createTask(Activity main) throws Exception {
		tap(main, 0, R.string.create_task);
		Activity t = Start.next(Duration.ofSeconds(5));
		// The form is filled only once the coordinate field carries a tag.
		Screens.waitFor(() -> t.findViewById(R.id.coordinate_txt).getTag() != null);
		((MyEditText) t.findViewById(R.id.name_txt)).setText("S" + System.nanoTime());
		Screens.tapMenu(t, R.id.create_temp_task_confirm_btn);
		// The task counts as created only when the screen finished and a current task exists.
		Screens.waitFor(() -> t.isFinishing() && TemporaryCache.getInstance().getCurrentTask() != null);
		Start.back();
	}

	/**
	 * Any IOException, including the 500 ms timeout, counts as nothing listening.
	 */
	private static boolean listens(int port) {
		try (java.net.Socket s = new java.net.Socket()) {
			s.connect(new java.net.InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	/** A moment of the phone's time (the services the app starts meanwhile run); always true. */
	private static boolean step() {
		try {
			// The interruption is rethrown unchecked so step can be used inside waitFor lambdas.
			Start.step();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	/** Shows the page and clicks the entry's cell, as the user does. */
	private static void tap(Activity main, int page, int label) throws Exception {
		// The main screen must still be shown. The page's tab is clicked, then the first cell
		// whose label equals the resource text is clicked.
		assertTrue("the main screen is gone (" + main.getString(label) + "): " + Start.shown(), main == Start.shown());
		((RadioGroup) main.findViewById(R.id.tabs_rg)).getChildAt(page).performClick();
		String text = main.getString(label);
		View cell = cells(main, page).stream().filter(v -> text.contentEquals(label(v))).findFirst().orElse(null);
		assertNotNull("no entry " + text + " on page " + page, cell);
		cell.performClick();
	}

	/**
	 * These are the expected texts in table order, read from the current locale's resources.
	 */
	private static List<String> labels(Activity a, Entry[] entries) {
		List<String> l = new ArrayList<String>();
		for (Entry e : entries) {
			l.add(a.getString(e.label));
		}
		return l;
	}

	/**
	 * This is the text of each cell on the page, in the order the cells are found.
	 */
	private static List<String> shownLabels(Activity main, int page) throws Exception {
		List<String> l = new ArrayList<String>();
		for (View cell : cells(main, page)) {
			l.add(label(cell).toString());
		}
		return l;
	}

	/** The clickable cells of the page, in order. */
	private static List<View> cells(Activity main, int page) throws Exception {
		// Rows are gathered from the laid-out list and searched for cells in row order.
		ListView list = content(main, page);
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			collect(list.getChildAt(i), cells);
		}
		return cells;
	}

	/** The page's list of categories and entries, its rows laid out. */
	private static ListView content(Activity main, int page) throws Exception {
		List<Fragment> pages = Screens.field(main, "fragments");
		ListView list = (ListView) pages.get(page).getView().findViewById(R.id.frg_content_lv);
		// populateItems lays out the adapter's rows so getChildCount covers the page's items.
		shadowOf(list).populateItems();
		return list;
	}

	private static void collect(View v, List<View> cells) {
		// A clickable group counts as a cell and its children are not searched. Views that are not
		// groups are never cells.
		if (v.isClickable() && v instanceof ViewGroup) {
			cells.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), cells);
			}
		}
	}

	private static CharSequence label(View cell) {
		// The first direct text view child supplies the label. A cell without one gives "" and
		// never matches an entry.
		ViewGroup g = (ViewGroup) cell;
		for (int i = 0; i < g.getChildCount(); i++) {
			if (g.getChildAt(i) instanceof TextView) {
				return ((TextView) g.getChildAt(i)).getText();
			}
		}
		return "";
	}
}
