/*
 * Drives the in-process dispatcher with URL strings made of a path, an act and URL-encoded JSON
 * params, and reads the replies as JSON or plain text. Before each test DataFiles installs the
 * databases and the config's storage root is pointed at them, so tasks, settings and coordinate
 * systems are read and written there. The task test chains calls: the first system of the country
 * query becomes the new task's CS, and the created task must then show up in the list and as the
 * current mission.
 */
package cn.altarex.framework.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.DataFiles;

/** The in-process actions answer from the databases the build made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalActionDispatcherTest {

	private File sdcard;

	@Before
	public void setUp() throws Exception {
		// The storage root must be set to the installed directory before any action runs, since
		// the task database is checked for under it.
		sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	private static String enc(String s) throws Exception {
		// Params travel in the query string, so JSON text with braces and quotes must be
		// URL-encoded.
		return URLEncoder.encode(s, "UTF-8");
	}

	@Test
	public void createdTaskGetsItsDatabaseAndIsListed() throws Exception {
		// nanoTime keeps the task name new on every run over the same installed files.
		String name = "T" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", name);
		task.put("operator", "op");
		JSONObject china = new JSONObject();
		china.put("name", "China");
		task.put("CS", JSON.parseArray(get("/coordinateManagerAct.do?act=queryCoordinateByCountry&params="
				+ enc(china.toJSONString()))).getJSONObject(0).toJSONString());
		String res = get("/missionManageAct.do?act=createAndUpdate&params=" + enc(task.toJSONString()));
		// The reply is the new task's number as text; res is the message so an error reply is
		// shown when parsing or the check fails.
		assertTrue(res, Long.parseLong(res) > 0);
		assertTrue(new File(sdcard, "Sinognss/sm/system/webapps/IGSDATA/" + name + "/TASK.db").isFile());

		JSONArray list = JSON.parseArray(get("/missionManageAct.do?act=init"));
		boolean found = false;
		for (int i = 0; i < list.size(); i++) {
			// The or-assignment keeps found true once any row carries the name.
			found |= name.equals(list.getJSONObject(i).getString("name"));
		}
		assertTrue(found);
		assertEquals(name, JSON.parseObject(get("/missionManageAct.do?act=currentMission")).getString("code"));
	}

	@Test
	public void systemParameterIsReadAndChanged() throws Exception {
		String res = get("/serverSettingAct.do?act=save&userId=u1&serverAddress=127.0.0.1&password=pw");
		// This save replies with the text "0".
		assertEquals("0", res);
		JSONObject m = JSON.parseObject(get("/serverSettingAct.do?act=query"));
		assertEquals("u1", m.getString("SERVERID"));
		assertEquals("127.0.0.1", m.getString("SERVERADDRESS"));
	}

	@Test
	public void predefinedCoordinateSystemsOfACountry() throws Exception {
		JSONArray countries = JSON.parseArray(get("/countryManagerAct.do?act=queryAll"));
		assertEquals("China", countries.getJSONObject(0).getString("name"));
		JSONArray cs = JSON.parseArray(get("/coordinateManagerAct.do?act=queryCoordinateByCountry&params="
				+ enc(countries.getJSONObject(0).toJSONString())));
		assertTrue(cs.size() > 0);
		// Each row holds its system as a JSON string in jsonCS, so it is parsed a second time.
		JSONObject first = JSON.parseObject(cs.getJSONObject(0).getString("jsonCS"));
		assertEquals(6378137.0, first.getJSONObject("datum").getJSONObject("ellipsoid").getDoubleValue("semi_major_axis"), 0);
	}

	@Test
	public void unknownActionGivesNull() {
		assertNull(get("/noSuchAct.do?act=init"));
	}
}
