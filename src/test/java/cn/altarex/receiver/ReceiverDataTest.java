package cn.altarex.receiver;

import static cn.altarex.receiver.LogFrames.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.deviceSetting.radio.RadioSettingImpl;
import com.AltaRex.ilip.gisbook.getSatMsg.GetSatMsgImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Phone;

/** Receiver logs, built from given values, fed as the data socket feeds them and read through Receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReceiverDataTest {

	/** Gauss-Krueger, central meridian 114 E, on WGS84. */
	public static final String GK114 = "{\"datum\":{\"ellipsoid\":{\"semi_major_axis\":6378137,\"inv_flattening\":298.257223563}},"
			+ "\"projection\":{\"id\":0,\"parameters\":[{\"id\":2,\"value\":114},{\"id\":5,\"value\":1},{\"id\":6,\"value\":500000}]}}";

	private Receiver receiver;

	@Before
	public void setUp() throws Exception {
		Phone.withNativeEngine();
		receiver = new Receiver();
		assertTrue(AltaRexGisBookDll.SetNewCoordinateSystem(GK114));
	}

	private boolean feed(byte[] bytes) throws Exception {
		return receiver.ReceiveData(bytes, bytes.length);
	}

	@Test
	public void bestposAndPsrdopGiveThePosition() throws Exception {
		// week 2345 + 3 d 04:05:06.789 GPS = 2024-12-18 04:04:48.789 UTC (18 leap seconds)
		feed(concat(frame(PSRDOP, 2345, 273906000L, psrdop(2.0f, 1.8f, 1.0f, 1.5f, 0.9f, 10f)),
				frame(BESTPOS, 2345, 273906789L, bestpos(50, 30.5, 114.3, 20.0, -10f, 0.012f, 0.009f, 0.02f, "0005", 1.4f, 20, 18))));

		Position p = receiver.getReceiverPosition();
		assertEquals(4, p.getDiffType());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT);
		assertEquals("2024-12-18 04:04:48.789", f.format(p.getTime()));
		assertEquals(30.5, p.getB(), 1e-9);
		assertEquals(114.3, p.getL(), 1e-9);
		assertEquals(10.0, p.getH(), 1e-4);
		assertEquals(Math.hypot(0.012, 0.009), p.getXyprecise(), 1e-6);
		assertEquals(0.02, p.getZprecise(), 1e-6);
		assertEquals(1, p.getDiffDelayed());
		String[] plane = AltaRexGisBookDll.WGS84BLHToCurrentCoordinate(30.5, 114.3, 10.0).replace("1#BILLGIS#", "").split(",");
		assertEquals(Double.parseDouble(plane[0]), p.getX(), 1e-3);
		assertEquals(Double.parseDouble(plane[1]), p.getY(), 1e-3);
		assertEquals(1.8, p.getPDOP(), 1e-6);
		assertEquals(1.0, p.getHDOP(), 1e-6);
		assertEquals(Math.sqrt(1.8 * 1.8 - 1.0), p.getVDOP(), 1e-6);
		assertEquals(2.0, p.getGDOP(), 1e-6);
		assertEquals(10.0, receiver.getElevationCutoffAngle(), 1e-6);
	}

	@Test
	public void satmsgAndM925GiveSatellitesAndStatus() throws Exception {
		feed(concat(frame(SATMSG, 2345, 273907000L, satmsg(sat(0, 5, true, 45, 120, 45, 40, 0),
				sat(1, 12, true, 30, 250, 41, 37, 0), sat(4, 20, false, 8, 10, 30, 0, 33), sat(3, 11, true, 60, 300, 44, 0, 42))),
				frame(M925, 2345, 273907000L, m925(80, 60, 3, 4, 1))));

		JSONObject sats = JSON.parseObject(new GetSatMsgImpl().GetSatelliteInfo()).getJSONObject("result");
		JSONArray list = sats.getJSONArray("sats");
		assertEquals(3, list.size());
		JSONObject g = list.getJSONObject(0);
		assertEquals("G05", g.getString("sv"));
		assertTrue(g.getBooleanValue("isOn"));
		assertEquals(45, g.getIntValue("ele"));
		assertEquals(120, g.getIntValue("azi"));
		assertEquals(45, g.getIntValue("l1"));
		assertEquals(40, g.getIntValue("l2"));
		assertEquals("R12", list.getJSONObject(1).getString("sv"));
		JSONObject c = list.getJSONObject(2);
		assertEquals("C20", c.getString("sv"));
		assertFalse(c.getBooleanValue("isOn"));
		assertEquals(33, c.getIntValue("l5"));

		JSONObject st = JSON.parseObject(receiver.getSatelliteStatus());
		assertEquals(1, st.getIntValue("GPSNum"));
		assertEquals(1, st.getIntValue("GLONASSNum"));
		assertEquals(1, st.getIntValue("BDSNum"));
		assertEquals(1, st.getIntValue("GALILEONum"));
		assertEquals(2, st.getIntValue("solutionSatNum"));
		assertEquals(3, st.getIntValue("trackSatNum"));

		JSONObject rs = JSON.parseObject(receiver.getReceiverStatus()).getJSONObject("result");
		assertEquals(80, rs.getIntValue("bat1"));
		assertEquals(60, rs.getIntValue("bat2"));
		assertEquals(3, rs.getIntValue("GPRSStrength"));
		assertEquals(4, rs.getIntValue("blueToothStrength"));
		assertEquals(2, rs.getIntValue("solutionSatNum"));
		assertEquals(1, receiver.getGPRSCORSStatus());
	}

	@Test
	public void versionAndRefstationGiveReceiverInfo() throws Exception {
		feed(concat(frame(VERSION, 2345, 273908000L, version(new String[] {"1", "K705", "1234567", "HW1.2", "FW3.6.2"},
				new String[] {"20", "", "", "", "RD2.1"})),
				frame(REFSTATION, 2345, 273908000L, refstation(-2148744.3, 4426641.2, 4044655.8, 4, "0005"))));

		JSONObject v = JSON.parseObject(receiver.getVersionInfo()).getJSONObject("result");
		assertEquals("1234567", v.getString("SN"));
		assertEquals("K705", v.getString("receiverType"));
		assertEquals("FW3.6.2", v.getString("firmwareVersion"));
		assertEquals("HW1.2", v.getString("hardVersion"));
		assertEquals("RD2.1", v.getString("radioVersion"));

		IReceiver.BaseStation base = receiver.getRoverOfBaseStation();
		assertEquals("RTCMV3", Receiver.getDataType(base.dataType));
		assertEquals(-2148744.3, base.WGS84XYZ.getX(), 1e-6);
		assertEquals(4426641.2, base.WGS84XYZ.getY(), 1e-6);
		assertEquals(4044655.8, base.WGS84XYZ.getZ(), 1e-6);
	}

	@Test
	public void noSolutionGivesOnlyTheDiffTypeAndNoBlh() throws Exception {
		feed(frame(BESTPOS, 2345, 273909500L, bestpos(0, 0, 0, 0, 0f, 0f, 0f, 0f, "", 0f, 3, 0)));
		Position p = receiver.getReceiverPosition();
		assertEquals(DiffType.INVALID.intVal(), p.getDiffType());
		assertEquals(99, p.getDiffDelayed());
		try {
			receiver.getReceiverWGS84Position();
			fail();
		} catch (Exception e) {
			assertEquals("Get Receiver BLH error:-9999", e.getMessage());
		}
	}

	@Test
	public void sourceTableTextBetweenFramesGivesTheMountpoints() throws Exception {
		byte[] table = ("SOURCETABLE 200 OK\r\nSTR;RTCM32;Wuhan;RTCM 3.2;;2;GPS+BDS;CHN;30.5;114.3;1;0;;none;B;N;9600;\r\n"
				+ "STR;CMRX;Wuhan;CMR+;;2;GPS;CHN;30.5;114.3;1;0;;none;B;N;9600;\r\nENDSOURCETABLE\r\n")
				.getBytes(StandardCharsets.US_ASCII);
		feed(concat(frame(BESTPOS, 2345, 273909600L, bestpos(16, 30.7, 114.7, 5.0, 0f, 1f, 1f, 2f, "", 0f, 12, 10)), table,
				frame(BESTPOS, 2345, 273909700L, bestpos(16, 30.8, 114.8, 5.0, 0f, 1f, 1f, 2f, "", 0f, 12, 10))));
		JSONArray list = JSON.parseObject(AltaRexGisBookDll.GetSourceListFromRover()).getJSONObject("result")
				.getJSONArray("sourceList");
		assertEquals(Arrays.asList("RTCM32", "CMRX"), list.toJavaList(String.class));
		assertEquals(30.8, receiver.getReceiverWGS84Position().getB(), 1e-9);
	}

	@Test
	public void radioReplyInTheDataStreamGivesTheRadioSettings() throws Exception {
		// frequency x 1e4 (7 digits), work mode, protocol, power
		feed(concat(frame(BESTPOS, 2345, 273909800L, bestpos(16, 30.9, 114.9, 5.0, 0f, 1f, 1f, 2f, "", 0f, 12, 10)),
				"$$SW4625000213\r\n".getBytes(StandardCharsets.US_ASCII)));
		Map<String, Object> radio = new RadioSettingImpl().getRadioStationStatusInfo();
		assertEquals(462.5, (Double) radio.get("frequency"), 1e-9);
		assertEquals(2, radio.get("workMode"));
		assertEquals(1, radio.get("protocol"));
		assertEquals(3, radio.get("power"));
	}

	@Test
	public void corruptedCrcIsDroppedAndTheNextFrameDecodes() throws Exception {
		feed(frame(BESTPOS, 2345, 273910000L, bestpos(16, 30.1, 114.1, 5.0, 0f, 1f, 1f, 2f, "", 0f, 12, 10)));
		byte[] bad = frame(BESTPOS, 2345, 273911000L, bestpos(50, 30.2, 114.2, 5.0, 0f, 0.01f, 0.01f, 0.02f, "0005", 1f, 12, 10));
		bad[bad.length - 1] ^= 0x40;
		assertFalse(feed(bad));
		assertEquals(30.1, receiver.getReceiverWGS84Position().getB(), 1e-9);
		assertEquals(1, receiver.getReceiverPosition().getDiffType());

		byte[] good = frame(BESTPOS, 2345, 273912000L, bestpos(50, 30.3, 114.3, 5.0, 0f, 0.01f, 0.01f, 0.02f, "0005", 1f, 12, 10));
		assertTrue(feed(concat(bad, good)));
		assertEquals(30.3, receiver.getReceiverWGS84Position().getB(), 1e-9);
		assertEquals(4, receiver.getReceiverPosition().getDiffType());
	}

	@Test
	public void frameSplitAcrossTwoCallsDecodesWhenComplete() throws Exception {
		feed(frame(BESTPOS, 2345, 273913000L, bestpos(16, 30.4, 114.4, 5.0, 0f, 1f, 1f, 2f, "", 0f, 12, 10)));
		byte[] f = frame(BESTPOS, 2345, 273914000L, bestpos(32, 30.6, 114.6, 5.0, 0f, 0.1f, 0.1f, 0.2f, "0005", 2f, 12, 10));
		assertFalse(feed(Arrays.copyOfRange(f, 0, 50)));
		assertEquals(30.4, receiver.getReceiverWGS84Position().getB(), 1e-9);
		assertTrue(feed(Arrays.copyOfRange(f, 50, f.length)));
		assertEquals(30.6, receiver.getReceiverWGS84Position().getB(), 1e-9);
		assertEquals(3, receiver.getReceiverPosition().getDiffType());
	}
}
