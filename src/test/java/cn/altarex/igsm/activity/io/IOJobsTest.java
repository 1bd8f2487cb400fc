/*
 * Tests point import and export under Robolectric. SimpleExportActivity writes every supported
 * format, and SimpleImportActivity reads each importable format back. Both screens also work
 * against the stake-point store. Tasks and points are made by calling the local action dispatcher,
 * and the new task is made current in TemporaryCache. Files are picked by driving
 * FileManageActivity through choose, whose result is handed back by hand. Export output is checked
 * field by field against the stored points. Imports are checked by querying the store afterwards,
 * including failing files that must store nothing.
 */
package cn.altarex.igsm.activity.io;

import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FileManageActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.CheckableWrapper;
import cn.altarex.igsm.mgr.io.Field;
import cn.altarex.igsm.mgr.io.IOFormat;
import cn.altarex.igsm.mgr.io.IOSupport;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;

/** The import and export jobs: point files in every format, to and from the point and stake-point stores. */
@RunWith(RobolectricTestRunner.class)
public class IOJobsTest {

	/**
	 * Two points whose fractions are exact in binary and fit in three decimals, so written text
	 * and parsed values line up exactly.
	 */
	private static final double[][] XYZ = { { 3385000.125, 512000.5, 12.25 }, { 3385100.25, 512100.75, 13.5 } };

	@Before
	public void setUp() throws Exception {
		File sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new task, made current as the task screens leave it. */
	static String createTask() throws Exception {
		// A nanoTime name keeps tasks distinct, and the lookup by name below relies on that.
		String name = "IO" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", name);
		task.put("operator", "op");
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		String res = get("/missionManageAct.do?act=createAndUpdate&params=" + enc(task.toJSONString()));
		assertTrue(res, Long.parseLong(res) > 0);
		// The init action lists the tasks. The entry with this name is made current, so screens
		// and actions that read the current task see the new one; if no entry matches, the current
		// task stays as it was.
		JSONArray list = JSON.parseArray(get("/missionManageAct.do?act=init"));
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.getJSONObject(i).getString("name"))) {
				TemporaryCache.getInstance().setCurrentTask(JSON.toJavaObject(list.getJSONObject(i), View_taskManageTO.class));
			}
		}
		return name;
	}

	/** A task holding two surveyed points P1, P2 (codes C1, C2). */
	static void createTaskWithPoints() throws Exception {
		createTask();
		for (int i = 0; i < XYZ.length; i++) {
			JSONObject p = new JSONObject();
			p.put("name", "P" + (i + 1));
			p.put("code", "C" + (i + 1));
			p.put("x", XYZ[i][0]);
			p.put("y", XYZ[i][1]);
			p.put("z", XYZ[i][2]);
			// Same coordinate type as the points saved in the results tests.
			p.put("coord_type", 2);
			String res = get("/resultsManageAct.do?act=savePoint&params=" + enc(p.toJSONString()));
			assertTrue(res, Long.parseLong(res) > 0);
		}
	}

	static JSONArray points() {
		// First page of up to 100 rows, enough for the two points a task holds here; the rows are
		// under "data".
		return JSON.parseObject(get("/resultsManageAct.do?act=pointResults&pageNo=1&pageSize=100")).getJSONArray("data");
	}

	static JSONArray stakePoints() {
		return JSON.parseObject(get("/stakePointManageAct.do?act=queryResults&pageNo=1&pageSize=100")).getJSONArray("data");
	}

	/**
	 * Returns the first row with that name, or null when there is none.
	 */
	static JSONObject byName(JSONArray list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (name.equals(list.getJSONObject(i).getString("name"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Setting the component makes the intent explicit; the activity is then built through
		// resume.
		intent.setClassName("cn.altarex.igsm", screen.getName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A fresh folder under the export folder, where FileManageActivity opens. */
	static File newFolder() {
		// A unique folder under EXPORT_DATA_PATH, where FileManageActivity opens, so choose can
		// reach it by name. mkdirs returns false if the folder already exists or cannot be made.
		File dir = new File(TemporaryCache.EXPORT_DATA_PATH, "run" + System.nanoTime());
		assertTrue(dir.mkdirs());
		return dir;
	}

	/**
	 * Taps the screen's folder or file field, then in FileManageActivity opens the folders along the
	 * path and checks the last name; the screen gets the answer.
	 */
	static void choose(Activity screen, String... names) throws Exception {
		screen.findViewById(R.id.file_path_txt).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(FileManageActivity.class.getName(), request.intent.getComponent().getClassName());
		FileManageActivity fm = Robolectric.buildActivity(FileManageActivity.class, request.intent).setup().get();
		ListView lv = (ListView) fm.findViewById(R.id.file_lv);
		for (int i = 0; i < names.length; i++) {
			int position = position(lv, names[i]);
			// the row as the list lays it out, wherever it is scrolled to
			View row = lv.getAdapter().getView(position, null, lv);
			// Every name except the last is a folder to open; the last one is checked. For
			// example, choose(a, "run1", "in.csv") opens run1 and checks in.csv, while choose(a,
			// "run1") checks run1 itself.
			if (i < names.length - 1) {
				lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
			} else {
				((CheckBox) row.findViewById(R.id.chb_check)).setChecked(true);
			}
		}
		tapMenu(fm, R.id.confirm_btn);
		assertEquals(Activity.RESULT_OK, shadowOf(fm).getResultCode());
		// The file manager was built on its own, so its OK result is delivered to the asking
		// screen by hand.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(fm).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	private static int position(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			// Rows that are not CheckableWrapper items are skipped, and names are matched against
			// the wrapped file's name.
			if (item instanceof CheckableWrapper && name.equals(((CheckableWrapper<File>) item).original.getName())) {
				return i;
			}
		}
		// No row with that name fails the test at once.
		throw new AssertionError("no row " + name);
	}

	static void waitForToast() throws InterruptedException {
		// Callers reset ShadowToast first, so any toast seen here is a new one.
		waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/** Exports with SimpleExportActivity in one format to a chosen folder; returns the file. */
	private static File export(Intent intent, IOFormat format, boolean haveTitle, File folder) throws Exception {
		final SimpleExportActivity a = open(SimpleExportActivity.class, intent);
		Spinner sp = (Spinner) a.findViewById(R.id.format_spinner);
		// The spinner index is the format's position in the export list (false), so the spinner
		// must hold that same list in the same order.
		sp.setSelection(IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), false).indexOf(format));
		// Idles the looper so the selection listener runs and sets the type label before it is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(format.getFileType(), ((TextView) a.findViewById(R.id.file_type_lbl)).getText().toString());
		((MyEditText) a.findViewById(R.id.file_name_txt)).setText("pts" + format.getId());
		((CheckBox) a.findViewById(R.id.chb_have_title)).setChecked(haveTitle);
		choose(a, folder.getName());
		tapMenu(a, R.id.confirm_btn);
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.export_succeed), ShadowToast.getTextOfLatestToast());
		// The path is name plus file type, e.g. "pts2.csv" for a format with id 2 and type ".csv".
		return new File(folder, "pts" + format.getId() + format.getFileType());
	}

	private static List<String[]> rows(File f, IOFormat format) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			// Space-separated lines are trimmed and split on runs of whitespace. Other lines split
			// on commas with limit -1, which keeps trailing empty fields so the column count stays
			// exact.
			rows.add(" ".equals(format.getSplit()) ? line.trim().split("\\s+") : line.split(",", -1));
		}
		return rows;
	}

	@Test
	public void simpleExportWritesThePointsInEveryFormatOfIOSupport() throws Exception {
		createTaskWithPoints();
		JSONArray stored = points();
		File folder = newFolder();
		List<IOFormat> formats = IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), false);
		// Export supports 17 formats, one more than the 16 that import accepts.
		assertEquals(17, formats.size());
		for (IOFormat format : formats) {
			List<String[]> rows = rows(export(new Intent(Intent.ACTION_MAIN), format, false, folder), format);
			// no header row when it is not asked for
			assertEquals(format.getDisplayName(), 2, rows.size());
			for (String[] row : rows) {
				List<Field> columns = format.getColumns();
				assertEquals(format.getDisplayName(), columns.size(), row.length);
				// The name column locates the stored point that the row must match.
				JSONObject p = byName(stored, row[columns.indexOf(IOSupport.NAME)]);
				assertNotNull(format.getDisplayName(), p);
				for (int c = 0; c < columns.size(); c++) {
					String field = columns.get(c).name;
					if (field.equals("b") || field.equals("l")) {
						// b and l are written as latitude/longitude text, decoded back to degrees
						// and compared within 1e-7.
						double deg = ((Number) FieldParserConfig.LatLotFormatter.instance.decode(row[c])).doubleValue();
						assertEquals(format.getDisplayName() + " " + field, p.getDoubleValue(field), deg, 1e-7);
					} else if (field.equals("x") || field.equals("y") || field.equals("z") || field.equals("h")
							|| field.equals("totalAntHeight")) {
						// The 5e-4 tolerance is half of the last digit when numbers are written to
						// three decimals.
						assertEquals(format.getDisplayName() + " " + field, p.getDoubleValue(field), Double.parseDouble(row[c]), 5e-4);
					} else if (field.equals("starttime")) {
						// Only requires the start time to be present, not a particular value.
						assertFalse(row[c].isEmpty());
					} else {
						assertEquals(format.getDisplayName() + " " + field, p.getString(field), row[c]);
					}
				}
			}
		}
	}

	/** Imports a file under the export folder with SimpleImportActivity; returns the screen. */
	private static SimpleImportActivity importFile(Intent intent, IOFormat format, File file) throws Exception {
		final SimpleImportActivity a = open(SimpleImportActivity.class, intent);
		Spinner sp = (Spinner) a.findViewById(R.id.format_spinner);
		sp.setSelection(IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), true).indexOf(format));
		choose(a, file.getParentFile().getName(), file.getName());
		ShadowToast.reset();
		tapMenu(a, R.id.confirm_btn);
		waitForToast();
		return a;
	}

	@Test
	public void pointsExportedInEachImportFormatImportBackIntoAnotherTask() throws Exception {
		List<IOFormat> formats = IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), true);
		assertEquals(16, formats.size());
		for (IOFormat format : formats) {
			// Each format gets its own task with points, exported with a header row.
			createTaskWithPoints();
			JSONArray originals = points();
			File file = export(new Intent(Intent.ACTION_MAIN), format, true, newFolder());

			// A second, empty task is made current, so the imported points land there and the
			// count below is exactly two.
			createTask();
			SimpleImportActivity a = importFile(new Intent(Intent.ACTION_MAIN), format, file);
			assertEquals(format.getDisplayName(), a.getString(R.string.import_data_succeed), ShadowToast.getTextOfLatestToast());
			assertTrue(a.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

			JSONArray imported = points();
			assertEquals(format.getDisplayName(), 2, imported.size());
			// Formats with a B column are treated as geodetic; their x, y and z pass through b and
			// l, hence the wider 0.01 tolerance.
			boolean geodetic = format.getColumns().contains(IOSupport.B);
			for (int i = 0; i < originals.size(); i++) {
				JSONObject o = originals.getJSONObject(i);
				JSONObject p = byName(imported, o.getString("name"));
				assertNotNull(format.getDisplayName(), p);
				// A code is expected only when the format has a code column; otherwise the
				// imported code is null.
				assertEquals(format.getDisplayName(), format.getColumns().contains(IOSupport.CODE) ? o.getString("code") : null,
						p.getString("code"));
				double tol = geodetic ? 0.01 : 5e-4;
				assertEquals(format.getDisplayName(), o.getDoubleValue("x"), p.getDoubleValue("x"), tol);
				assertEquals(format.getDisplayName(), o.getDoubleValue("y"), p.getDoubleValue("y"), tol);
				assertEquals(format.getDisplayName(), o.getDoubleValue("z"), p.getDoubleValue("z"), tol);
				// b is compared within 1e-7 in every format.
				assertEquals(format.getDisplayName(), o.getDoubleValue("b"), p.getDoubleValue("b"), 1e-7);
			}
		}
	}

	@Test
	public void stakePointStoreImportsAndExportsItsOwnPoints() throws Exception {
		createTask();
		IOFormat csv = IOSupport.getIOFormat(2); // name,code,x,y,z (.csv)
		File folder = newFolder();
		File file = new File(folder, "stake.csv");
		Files.write(file.toPath(), "S1,K1,3385010.5,512010.25,10.5\r\nS2,K2,3385020.75,512020.5,11.25\r\n".getBytes(StandardCharsets.UTF_8));

		// the stake-point store opens both screens with FROM 2
		Intent fromStore = new Intent(Intent.ACTION_MAIN).putExtra("cn.altarex.extra.FROM", 2);
		SimpleImportActivity a = importFile(new Intent(fromStore), csv, file);
		assertEquals(a.getString(R.string.import_data_succeed), ShadowToast.getTextOfLatestToast());
		JSONArray stake = stakePoints();
		assertEquals(2, stake.size());
		assertEquals(3385020.75, byName(stake, "S2").getDoubleValue("x"), 1e-9);
		assertEquals("K1", byName(stake, "S1").getString("code"));
		// The import from the store filled only the stake points; the task's point results stay
		// empty.
		assertEquals(0, points().size());

		File out = export(new Intent(fromStore), csv, false, newFolder());
		List<String[]> rows = rows(out, csv);
		assertEquals(2, rows.size());
		assertEquals("S1", rows.get(0)[0]);
		// Column 3 is y, written with three decimals: 512010.25 becomes "512010.250".
		assertEquals("512010.250", rows.get(0)[3]);
		assertEquals("11.250", rows.get(1)[4]);
	}

	@Test
	public void importErrorsAreReportedAndStoreNothing() throws Exception {
		createTask();
		IOFormat csv = IOSupport.getIOFormat(2); // name,code,x,y,z (.csv)
		File folder = newFolder();

		// a first line with too few columns is a format error
		File shortFirst = new File(folder, "short.csv");
		// The first line has three of the five columns.
		Files.write(shortFirst.toPath(), "P1,C1,3385000.5\r\nP2,C2,3385001.5,512000.5,10.0\r\n".getBytes(StandardCharsets.UTF_8));
		SimpleImportActivity a = importFile(new Intent(Intent.ACTION_MAIN), csv, shortFirst);
		assertEquals(a.getString(R.string.error_file_format_error), ShadowToast.getTextOfLatestToast());
		// On an error the import screen stays open.
		assertFalse(a.isFinishing());

		// a malformed later line, and a field that does not read as a number, fail the import
		File shortLater = new File(folder, "later.csv");
		Files.write(shortLater.toPath(), "P1,C1,3385000.5,512000.5,10.0\r\nP2,C2\r\n".getBytes(StandardCharsets.UTF_8));
		a = importFile(new Intent(Intent.ACTION_MAIN), csv, shortLater);
		assertEquals(a.getString(R.string.import_data_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		File notNumber = new File(folder, "nan.csv");
		Files.write(notNumber.toPath(), "P1,C1,north,512000.5,10.0\r\n".getBytes(StandardCharsets.UTF_8));
		a = importFile(new Intent(Intent.ACTION_MAIN), csv, notNumber);
		assertEquals(a.getString(R.string.import_data_failed), ShadowToast.getTextOfLatestToast());
		// Neither failing file stored anything, not even the valid first line of later.csv.
		assertEquals(0, points().size());

		// a file gone after it was chosen
		File gone = new File(folder, "gone.csv");
		Files.write(gone.toPath(), "P1,C1,3385000.5,512000.5,10.0\r\n".getBytes(StandardCharsets.UTF_8));
		a = open(SimpleImportActivity.class, new Intent(Intent.ACTION_MAIN));
		((Spinner) a.findViewById(R.id.format_spinner)).setSelection(
				IOSupport.getAllSupportDefinedType(IOSupport.getAllDefinedType(), true).indexOf(csv));
		choose(a, folder.getName(), gone.getName());
		// The file is deleted after it was chosen but before confirm.
		assertTrue(gone.delete());
		ShadowToast.reset();
		tapMenu(a, R.id.confirm_btn);
		waitForToast();
		assertEquals(a.getString(R.string.error_file_not_exist), ShadowToast.getTextOfLatestToast());

		// nothing chosen
		a = open(SimpleImportActivity.class, new Intent(Intent.ACTION_MAIN));
		// With no file chosen, the toast is read at once without waiting. The last toast had
		// different text, so a match proves a new one was shown.
		tapMenu(a, R.id.confirm_btn);
		assertEquals(a.getString(R.string.choice_import_file), ShadowToast.getTextOfLatestToast());
		assertEquals(0, points().size());
	}
}
