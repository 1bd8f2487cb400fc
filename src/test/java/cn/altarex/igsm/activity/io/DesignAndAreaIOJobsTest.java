/*
 * Tests the generic ExportActivity and ImportActivity as two callers open them: the
 * horizontal-curve design screen and the area-calculation save. Each test installs a data folder
 * and makes a new current task. Files are written into or picked from fresh folders through
 * IOJobsTest.choose, and results are checked byte for byte or by their text. The curve test sends
 * one file through import and then export, and expects identical text back.
 */
package cn.altarex.igsm.activity.io;

import static cn.altarex.igsm.activity.io.IOJobsTest.choose;
import static cn.altarex.igsm.activity.io.IOJobsTest.createTask;
import static cn.altarex.igsm.activity.io.IOJobsTest.newFolder;
import static cn.altarex.igsm.activity.io.IOJobsTest.waitForToast;
import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import android.os.Bundle;
import android.widget.TextView;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.HorizontalCurveDesignActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.calc.AreaCalculateManager;
import cn.altarex.igsm.mgr.calc.AreaCalculatorDataContainer;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.road.io.IODataType;
import host.DataFiles;

/** ExportActivity and ImportActivity as the road design screen and the area calculation open them. */
@RunWith(RobolectricTestRunner.class)
public class DesignAndAreaIOJobsTest {

	@Before
	public void setUp() throws Exception {
		File sdcard = DataFiles.install();
		// Set before any task or store is used in the tests.
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	@Test
	public void horizontalCurveImportedFromAFileExportsTheSameCurve() throws Exception {
		// A current task is needed, because the export screen's default file name is built from
		// it.
		createTask();
		// A fresh folder under ROAD_PATH, with a unique name that choose can find among its
		// siblings.
		File folder = new File(TemporaryCache.ROAD_PATH, "run" + System.nanoTime());
		assertTrue(folder.mkdirs());
		File file = new File(folder, "in.pqx");
		// The exported file must reproduce this string exactly, CRLF endings included, since the
		// last assertion compares whole strings.
		String curve = "0\r\nJD0,3385000.000,512000.000,0.000\r\nJD1,3385500.000,512300.000,300.000,50.000,50.000\r\n"
				+ "JD2,3386000.000,512000.000,0.000,0.000,0.000\r\n";
		Files.write(file.toPath(), curve.getBytes(StandardCharsets.UTF_8));

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("cn.altarex.igsm", HorizontalCurveDesignActivity.class.getName());
		HorizontalCurveDesignActivity design = Robolectric.buildActivity(HorizontalCurveDesignActivity.class, intent).setup().get();

		// "open": the import screen for the crossing-point method
		design.findViewById(R.id.btn_open).performClick();
		Intent imp = shadowOf(design).getNextStartedActivity();
		assertEquals(ImportActivity.class.getName(), imp.getComponent().getClassName());
		ImportActivity in = Robolectric.buildActivity(ImportActivity.class, imp).setup().get();
		assertEquals(in.getString(R.string.horizontal_curve), in.getTitle().toString());
		// Opens the folder, then checks the file inside it.
		choose(in, folder.getName(), file.getName());
		// Cleared so that waitForToast waits for the import's toast and not an older one.
		ShadowToast.reset();
		tapMenu(in, R.id.confirm_btn);
		waitForToast();
		assertEquals(in.getString(R.string.import_data_succeed), ShadowToast.getTextOfLatestToast());

		// "save": the export screen, for a result
		design.findViewById(R.id.btn_save).performClick();
		// Save starts the export for a result, so the request is popped with
		// getNextStartedActivityForResult.
		ShadowActivity.IntentForResult exp = shadowOf(design).getNextStartedActivityForResult();
		final ExportActivity out = Robolectric.buildActivity(ExportActivity.class, exp.intent).setup().get();
		assertEquals(".pqx", ((TextView) out.findViewById(R.id.file_type_lbl)).getText().toString());
		// The default name is the current task's name followed by "_rod".
		assertEquals(TemporaryCache.getInstance().getCurrentTaskName() + "_rod",
				((MyEditText) out.findViewById(R.id.file_name_txt)).getRawValue());
		((MyEditText) out.findViewById(R.id.file_name_txt)).setText("out");
		// Only the folder is named here, so the folder itself is the one checked.
		choose(out, folder.getName());
		tapMenu(out, R.id.confirm_btn);
		waitFor(() -> out.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode());
		// The file name is the typed name plus the type label, giving "out.pqx".
		assertEquals(curve, new String(Files.readAllBytes(new File(folder, "out.pqx").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void areaResultIsSavedAsHtml() throws Exception {
		createTask();
		// The container is a singleton shared with other tests, so it is cleared before the four
		// points are added.
		AreaCalculatorDataContainer points = AreaCalculatorDataContainer.getInstance();
		points.clear();
		// A 100 by 50 rectangle has area 100*50 = 5000 and perimeter 2*(100+50) = 300, which the
		// html must show as "5000.000" and "300.000". The offsets added below shift the points but
		// change neither value.
		double[][] xy = { { 0, 0 }, { 100, 0 }, { 100, 50 }, { 0, 50 } };
		for (int i = 0; i < xy.length; i++) {
			View_feature_pointTO p = new View_feature_pointTO();
			p.setName("A" + i);
			p.setX(3385000 + xy[i][0]);
			p.setY(512000 + xy[i][1]);
			points.add(p);
		}
		// the extras AreaCalculateFragment gives the export screen on "save"
		JSONObject paramObj = new JSONObject();
		paramObj.put("dataType", IODataType.TYPE_AREA_RESULT);
		// The html later holds these values, so setAreaValues puts into paramObj what it reads
		// from the points above.
		AreaCalculateManager.setAreaValues(paramObj);
		Bundle data = new Bundle();
		data.putString("cn.altarex.Extra.JSON_PARAM", paramObj.toJSONString());
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtras(data);
		intent.setClassName("cn.altarex.igsm", ExportActivity.class.getName());
		final ExportActivity a = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
		assertEquals(a.getString(R.string.save_area_result), a.getTitle().toString());
		File folder = newFolder();
		choose(a, folder.getName());
		tapMenu(a, R.id.confirm_btn);
		waitFor(() -> a.isFinishing());

		// No name was typed, so the file is named after the current task with ".html".
		String html = new String(Files.readAllBytes(
				new File(folder, TemporaryCache.getInstance().getCurrentTaskName() + ".html").toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("5000.000"));
		assertTrue(html, html.contains("300.000"));
		assertTrue(html, html.contains("A2"));
	}
}
