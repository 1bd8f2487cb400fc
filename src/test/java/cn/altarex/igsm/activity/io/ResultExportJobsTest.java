/*
 * Covers the rows of the result export list: survey point results as CSV, KML, DXF, and the point
 * and line stake results as TXT and HTML. openItem builds the list container, taps a row by index
 * and builds whatever screen that row starts. export then picks a new folder, confirms, and waits
 * until the screen finishes with the success toast. Each test seeds its data through the
 * IOJobsTest helpers, direct SQL on the task database, or dispatcher save actions. It then parses
 * the written file and checks values. Row indices as used: 0 point stake, 1 line stake, 2 survey
 * points, 3 DXF, 4 KML.
 */
package cn.altarex.igsm.activity.io;

import static cn.altarex.igsm.activity.io.IOJobsTest.byName;
import static cn.altarex.igsm.activity.io.IOJobsTest.choose;
import static cn.altarex.igsm.activity.io.IOJobsTest.createTaskWithPoints;
import static cn.altarex.igsm.activity.io.IOJobsTest.newFolder;
import static cn.altarex.igsm.activity.io.IOJobsTest.points;
import static host.Screens.tapMenu;
import static host.Screens.tapRow;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.AltaRex.framework.util.db.DriverAdaptor;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.fragment.ResultExportFragment;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;

/** The result export job (main menu): survey point results, KML, DXF and the stake results. */
@RunWith(RobolectricTestRunner.class)
public class ResultExportJobsTest {

	@Before
	public void setUp() throws Exception {
		// Every test gets freshly installed data files, and the config's SDCARD static is pointed
		// at them before any screen or dispatcher call reads it.
		File sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		// The dispatcher runs in process; its reply is the action's raw response string.
		return new LocalActionDispatcher().doPost(url);
	}

	private static String enc(String s) throws Exception {
		// JSON parameters carry braces, quotes and commas, so they are encoded before being placed
		// in the query string.
		return URLEncoder.encode(s, "UTF-8");
	}

	/** Opens the result export list as MainActivity does, taps a row and opens the screen it starts. */
	private static Activity openItem(int row) throws Exception {
		// The extra names the fragment the container shows, the same way the main menu opens this
		// list.
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cn.altarex.FROM_FRAGMENT", ResultExportFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		FragmentContainerActivity list = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
		// Idling the main looper lets the fragment transaction commit, so the fragment and its
		// view exist before the lookup below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The fragment is found by the tag "TAG", and its root view is the list itself.
		ListView lv = (ListView) list.getSupportFragmentManager().findFragmentByTag("TAG").getView();
		tapRow(lv, row);
		Intent next = shadowOf(list).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Chooses a new folder, confirms, waits for the export; returns the folder. */
	private static File export(final Activity a) throws Exception {
		File folder = newFolder();
		choose(a, folder.getName());
		tapMenu(a, R.id.confirm_btn);
		// The export runs after the confirm tap, and the screen finishing marks it done; only then
		// is the toast checked.
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.export_succeed), ShadowToast.getTextOfLatestToast());
		return folder;
	}

	private static String read(File f) throws Exception {
		// The whole file is read as UTF-8 text, for substring checks on KML and HTML.
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static String taskName() {
		return TemporaryCache.getInstance().getCurrentTaskName();
	}

	@Test
	public void surveyPointResultsExportAsCsv() throws Exception {
		createTaskWithPoints();
		// the points as a common survey leaves them (point type 0, no base), which needs a receiver
		try (Statement st = DriverAdaptor.getTaskDbConnection().createStatement()) {
			// The update goes straight to the task database over JDBC, bypassing the dispatcher.
			st.executeUpdate("UPDATE FEATURE_POINT SET POINTTYPE = 0");
		}
		Activity a = openItem(2);
		assertTrue(a instanceof ExportActivity);
		assertEquals(a.getString(R.string.survey_point_results_export_title), a.getTitle().toString());
		// The file type label shows the extension this screen writes.
		assertEquals(".csv", ((TextView) a.findViewById(R.id.file_type_lbl)).getText().toString());
		assertEquals(taskName(), ((MyEditText) a.findViewById(R.id.file_name_txt)).getRawValue());
		File folder = export(a);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		List<String> rows = Files.readAllLines(new File(folder, taskName() + ".csv").toPath(), StandardCharsets.UTF_8);
		assertEquals(3, rows.size());
		// Header cells are separated by a comma and a tab. Data rows have their tabs stripped, so
		// "P1,\tC1,\t3385000.125" compares as "P1,C1,3385000.125". Coordinates carry three
		// decimals.
		assertTrue(rows.get(0), rows.get(0).startsWith("Name,\tCode,\tX,\tY,\tHeight"));
		assertTrue(rows.get(1), rows.get(1).replace("\t", "").startsWith("P1,C1,3385000.125,512000.500,12.250"));
		assertTrue(rows.get(2), rows.get(2).replace("\t", "").startsWith("P2,C2,3385100.250,512100.750,13.500"));
	}

	@Test
	public void kmlExportPlacesThePointsByLongitudeLatitude() throws Exception {
		createTaskWithPoints();
		// P1's stored l and b values are what its KML placemark must carry.
		JSONObject p1 = byName(points(), "P1");
		Activity a = openItem(4);
		assertEquals(a.getString(R.string.export_kml), a.getTitle().toString());
		((MyEditText) a.findViewById(R.id.file_name_txt)).setText("map");
		File folder = export(a);

		String kml = read(new File(folder, "map.kml"));
		assertTrue(kml, kml.contains("<name>P1</name>"));
		assertTrue(kml, kml.contains("<name>P2</name>"));
		// Searching from P1's name finds the first coordinates element after it, which is P1's
		// own. "at" is set just past the opening tag.
		int at = kml.indexOf("<coordinates>", kml.indexOf("<name>P1</name>")) + "<coordinates>".length();
		// KML writes coordinates as longitude,latitude[,altitude], so index 0 is checked against l
		// and index 1 against b.
		String[] lbh = kml.substring(at, kml.indexOf("</coordinates>", at)).trim().split(",");
		assertEquals(p1.getDoubleValue("l"), Double.parseDouble(lbh[0]), 1e-7);
		assertEquals(p1.getDoubleValue("b"), Double.parseDouble(lbh[1]), 1e-7);
	}

	/**
	 * Only the name, code and both end points are set. The id in the reply is used in the failure
	 * message when it is not positive.
	 */
	private static void saveLine(String name, double bx, double by, double bh, double ex, double ey, double eh) throws Exception {
		JSONObject l = new JSONObject();
		l.put("name", name);
		l.put("code", "LC");
		l.put("bx", bx);
		l.put("by", by);
		l.put("bh", bh);
		l.put("ex", ex);
		l.put("ey", ey);
		l.put("eh", eh);
		String res = get("/lineManageAct.do?act=saveData&params=" + enc(l.toJSONString()));
		assertTrue(res, Long.parseLong(res) > 0);
	}

	/** (group code, value) pairs of a DXF file. */
	private static List<String[]> pairs(File f) throws Exception {
		// A DXF file alternates a group-code line and a value line. The i + 1 bound drops a
		// trailing odd line, and trimming removes the padding around codes.
		List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
		List<String[]> pairs = new ArrayList<String[]>();
		for (int i = 0; i + 1 < lines.size(); i += 2) {
			pairs.add(new String[] { lines.get(i).trim(), lines.get(i + 1).trim() });
		}
		return pairs;
	}

	/**
	 * A pair with group code 0 starts an entity, so this returns the index of each entity of the
	 * given type, in file order.
	 */
	private static List<Integer> entities(List<String[]> pairs, String type) {
		List<Integer> at = new ArrayList<Integer>();
		for (int i = 0; i < pairs.size(); i++) {
			if ("0".equals(pairs.get(i)[0]) && type.equals(pairs.get(i)[1])) {
				at.add(i);
			}
		}
		return at;
	}

	private static double value(List<String[]> pairs, int entity, String code) {
		// The scan stops at the next code-0 pair, so only groups of this entity are searched. A
		// missing group fails with its code named.
		for (int i = entity + 1; i < pairs.size() && !"0".equals(pairs.get(i)[0]); i++) {
			if (code.equals(pairs.get(i)[0])) {
				return Double.parseDouble(pairs.get(i)[1]);
			}
		}
		throw new AssertionError("no group " + code);
	}

	@Test
	public void dxfExportHoldsThePointsAndLinesChosen() throws Exception {
		createTaskWithPoints();
		saveLine("L1", 3385000.0, 512000.0, 10.0, 3385050.0, 512080.0, 11.0);

		final ExportDXFActivity a = (ExportDXFActivity) openItem(3);
		assertEquals(taskName(), ((MyEditText) a.findViewById(R.id.file_name_txt)).getRawValue());
		// nothing to export is refused
		((CheckBox) a.findViewById(R.id.chb_export_point)).setChecked(false);
		((CheckBox) a.findViewById(R.id.chb_export_line)).setChecked(false);
		tapMenu(a, R.id.confirm_btn);
		assertEquals(a.getString(R.string.io_choose_export_content), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((CheckBox) a.findViewById(R.id.chb_export_point)).setChecked(true);
		((CheckBox) a.findViewById(R.id.chb_export_line)).setChecked(true);
		// Groups 10, 20 and 30 are a point's x, y and z. The first POINT is P1 at 3385000.125,
		// 512000.5, and the second is P2 with height 13.5.
		List<String[]> dxf = pairs(new File(export(a), taskName() + ".dxf"));
		List<Integer> pts = entities(dxf, "POINT");
		assertEquals(2, pts.size());
		assertEquals(3385000.125, value(dxf, pts.get(0), "10"), 1e-6);
		assertEquals(512000.5, value(dxf, pts.get(0), "20"), 1e-6);
		assertEquals(13.5, value(dxf, pts.get(1), "30"), 1e-6);
		// The label check looks for a group-1 text value equal to P1 anywhere in the file.
		assertTrue(dxf.stream().anyMatch(p -> "1".equals(p[0]) && "P1".equals(p[1])));     // the point's name as its label
		List<Integer> lines = entities(dxf, "LINE");
		assertEquals(1, lines.size());
		// Groups 11 and 21 are a LINE's end point: L1's end at 3385050, 512080.
		assertEquals(3385050.0, value(dxf, lines.get(0), "11"), 1e-6);
		assertEquals(512080.0, value(dxf, lines.get(0), "21"), 1e-6);
		// A DXF file ends with the 0/EOF pair.
		assertEquals("EOF", dxf.get(dxf.size() - 1)[1]);

		// lines only
		final ExportDXFActivity b = (ExportDXFActivity) openItem(3);
		((CheckBox) b.findViewById(R.id.chb_export_point)).setChecked(false);
		dxf = pairs(new File(export(b), taskName() + ".dxf"));
		assertEquals(0, entities(dxf, "POINT").size());
		assertEquals(1, entities(dxf, "LINE").size());
	}

	@Test
	public void pointStakeResultsExportWithTheChosenFields() throws Exception {
		createTaskWithPoints();
		JSONObject sp = new JSONObject();
		sp.put("name", "S1");
		sp.put("code", "K1");
		sp.put("x", 3385000.0);
		sp.put("y", 512000.0);
		sp.put("z", 12.0);
		// saveData replies with the stake point's id, which links the surveyed point below through
		// stake_pid.
		String id = get("/stakePointManageAct.do?act=saveData&params=" + enc(sp.toJSONString()));
		assertTrue(id, Long.parseLong(id) > 0);
		// a point surveyed at the stake point
		JSONObject p = new JSONObject();
		p.put("name", "R1");
		p.put("code", "C9");
		p.put("x", 3385000.3);
		p.put("y", 512000.4);
		p.put("z", 12.5);
		p.put("coord_type", 2);
		p.put("stake_pid", Integer.parseInt(id));
		assertTrue(Long.parseLong(get("/resultsManageAct.do?act=savePoint&params=" + enc(p.toJSONString()))) > 0);

		// simple content in TXT and HTML
		Activity a = openItem(0);
		assertTrue(a instanceof PointStakeResultExportActivity);
		assertEquals(taskName() + "_point", ((MyEditText) a.findViewById(R.id.file_name_txt)).getRawValue());
		((CheckBox) a.findViewById(R.id.chb_format_txt)).setChecked(true);
		File folder = export(a);
		assertTrue(new File(folder, taskName() + "_point.html").isFile());
		List<String> rows = Files.readAllLines(new File(folder, taskName() + "_point.txt").toPath(), StandardCharsets.UTF_8);
		assertEquals(2, rows.size());
		// Splitting on whitespace runs after trimming makes column widths irrelevant. The text
		// fields must hold no spaces for the column count to stay fixed.
		String[] row = rows.get(1).trim().split("\\s+");
		// survey name, code, x, y, z; stake name, code, x, y, z; distance
		assertEquals(11, row.length);
		assertEquals("R1", row[0]);
		assertEquals("S1", row[5]);
		// R1 is off S1 by 0.3 in x and 0.4 in y, so the distance is sqrt(0.09 + 0.16) = 0.5.
		assertEquals(0.5, Double.parseDouble(row[10]), 1e-3);

		// detailed content in TXT only
		a = openItem(0);
		((CheckBox) a.findViewById(R.id.chb_format_html)).setChecked(false);
		((CheckBox) a.findViewById(R.id.chb_format_txt)).setChecked(true);
		((RadioButton) a.findViewById(R.id.rb_content_rich)).setChecked(true);
		((MyEditText) a.findViewById(R.id.file_name_txt)).setText("rich");
		folder = export(a);
		assertFalse(new File(folder, "rich.html").exists());
		row = Files.readAllLines(new File(folder, "rich.txt").toPath(), StandardCharsets.UTF_8).get(1).trim().split("\\s+");
		// + precisions, rms, antenna height, time; + dx, dy, dh
		assertEquals(0.3, Double.parseDouble(row[row.length - 3]), 1e-3);
		assertEquals(0.4, Double.parseDouble(row[row.length - 2]), 1e-3);
		assertEquals(0.5, Double.parseDouble(row[row.length - 1]), 1e-3);

		// no file format chosen
		a = openItem(0);
		((CheckBox) a.findViewById(R.id.chb_format_html)).setChecked(false);
		tapMenu(a, R.id.confirm_btn);
		assertEquals(a.getString(R.string.choice_export_type), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/** A new task with the line and a point R1 surveyed while staking it out. */
	private static void lineStakedOut(String lineName, String pointCode) throws Exception {
		// This task has no points, so R1 is the only result exported.
		IOJobsTest.createTask();
		// The line runs 100 along x at constant y, so its length is 100, which the HTML shows as
		// 100.000.
		saveLine(lineName, 3385000.0, 512000.0, 10.0, 3385100.0, 512000.0, 10.0);
		// The fresh task holds only this line, so the first row's id is the line's.
		int lineId = JSON.parseObject(get("/lineManageAct.do?act=queryResults&pageNo=1&pageSize=10"))
				.getJSONArray("data").getJSONObject(0).getIntValue("id");
		JSONObject p = new JSONObject();
		p.put("name", "R1");
		p.put("code", pointCode);
		// R1 lies 40 along the line from its start and 2 off it.
		p.put("x", 3385040.0);
		p.put("y", 512002.0);
		p.put("z", 10.5);
		p.put("coord_type", 2);
		// stake_lid ties the surveyed point to the line being staked out.
		p.put("stake_lid", lineId);
		assertTrue(Long.parseLong(get("/resultsManageAct.do?act=savePoint&params=" + enc(p.toJSONString()))) > 0);
	}

	@Test
	public void lineStakeResultsExportTheLineOfEachPoint() throws Exception {
		lineStakedOut("L1", "C9");
		Activity a = openItem(1);
		assertTrue(a instanceof LineStakeResultExportActivity);
		assertEquals(taskName() + "_line", ((MyEditText) a.findViewById(R.id.file_name_txt)).getRawValue());
		((CheckBox) a.findViewById(R.id.chb_format_txt)).setChecked(true);
		File folder = export(a);
		String html = read(new File(folder, taskName() + "_line.html"));
		// The line's row shows its name, code and length as 100.000.
		assertTrue(html, html.contains("<tr><td>L1</td><td>LC</td><td>100.000</td>"));
		assertTrue(html, html.contains("<tr><td>R1</td><td>C9</td>"));
		List<String> rows = Files.readAllLines(new File(folder, taskName() + "_line.txt").toPath(), StandardCharsets.UTF_8);
		assertEquals(2, rows.size());
		String[] row = rows.get(1).trim().split("\\s+");
		// survey name, code, x, y, z; line, offset, station
		assertEquals(8, row.length);
		assertEquals("R1", row[0]);
		assertEquals("L1", row[5]);
	}

	/** A comma inside a line's or a point's field stays in its cell of the HTML report. */
	@Test
	public void commaInAFieldStaysInItsHtmlCell() throws Exception {
		// Names with commas would split cells if the report treated commas as separators; each
		// must stay whole inside its own td.
		lineStakedOut("L,1", "C,9");
		String html = read(new File(export(openItem(1)), taskName() + "_line.html"));
		assertTrue(html, html.contains("<tr><td>L,1</td><td>LC</td><td>100.000</td>"));
		assertTrue(html, html.contains("<tr><td>R1</td><td>C,9</td>"));
	}
}
