package cn.altarex.igsm.activity.device;

import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;

import cn.altarex.coord.api.CoordinateType;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.fragment.NMEA0183OutputFragment;
import cn.altarex.igsm.widget.FrequencyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import host.DataFiles;
import host.ReceiverRig;
import host.Screens;
import hosts.GnssReceiver;

/** The device tab's receiver setting jobs, through the screens down to the receiver stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverSettingJobsTest {

	private GnssReceiver rx;

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		rx = ReceiverRig.receiver();
	}

	@After
	public void tearDown() throws Exception {
		ReceiverRig.stop();
	}

	/**
	 * setup() takes the activity through its start-up lifecycle, so its views exist when this
	 * returns.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Takes the intent the screen started most recently, fails if that intent is for another
	 * class, and opens it.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/**
	 * Moves the paused main looper's clock on and runs the tasks that fall due in that span,
	 * without waiting in real time.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The radio screen of the communication model, from rover (1) or base (0). */
	private static CommunicationModelActivity radioScreen(Activity from) throws Exception {
		// Tapping the communication model row starts CommunicationModelActivity; opened() reads
		// that start and builds the screen.
		from.findViewById(R.id.communication_model_txt).performClick();
		CommunicationModelActivity comm = opened(from, CommunicationModelActivity.class);
		NoDefaultSpinner model = comm.findViewById(R.id.communication_mode_spinner);
		model.setSelection(0);     // built-in radio
		// The wait ends once the frequency field can be found.
		waitFor(() -> comm.findViewById(R.id.frequency_txt) != null);
		return comm;
	}

	@Test
	public void radioFrequencySetIsReadBackFromTheReceiver() throws Exception {
		// The rover flag is set before the screen opens.
		Receiver.setReceiverRover(true);
		RoverStationActivity rover = open(RoverStationActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RoverStationActivity.class));
		CommunicationModelActivity comm = radioScreen(rover);
		FrequencyEditText freq = comm.findViewById(R.id.frequency_txt);
		// the first preset channel gives 463.125 and locks the field, its step buttons too
		((NoDefaultSpinner) comm.findViewById(R.id.sp_radio_channel)).setSelection(0);
		waitFor(() -> !freq.isEnabled());
		comm.findViewById(R.id.radio_set_data_btn).performClick();
		idle(5);
		waitFor(() -> rx.radio()[0] == 4631250);
		assertEquals("on", rx.datalinks().get("radio"));
		assertFalse(freq.findViewById(R.id.minus_iv).isEnabled());
		assertFalse(freq.findViewById(R.id.plus_iv).isEnabled());

		// A different value is put in the field first, so the read-back is seen to replace it:
		// 470.0 becomes 463.125.
		freq.setFrequency(470.0);
		comm.findViewById(R.id.radio_get_data_btn).performClick();
		idle(5);
		waitFor(() -> Math.abs(freq.getFrequency() - 463.125) < 1e-6);
		assertEquals(Receiver.CommModel.BUILD_IN_RADIO, Receiver.getCommunicationParamMap().get("comm_model"));
	}

	@Test
	public void roverBecomesABaseAtAKnownPoint() throws Exception {
		Receiver.setReceiverRover(false);     // onMenuItemClick opens the base screen then
		// The controller is kept so the base screen can be paused and resumed after the radio
		// screen confirms.
		org.robolectric.android.controller.ActivityController<BaseStationActivity> baseScreen = Robolectric.buildActivity(
				BaseStationActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseStationActivity.class)).setup();
		BaseStationActivity base = baseScreen.get();
		CommunicationModelActivity comm = radioScreen(base);
		comm.findViewById(R.id.radio_set_data_btn).performClick();
		idle(5);
		// Confirming on the radio screen stands in for going back to the base screen.
		Screens.tapMenu(comm, R.id.confirm_btn);
		// Pausing and resuming runs the base screen's resume work, as on a real return to it.
		baseScreen.pause().resume();     // back on the base screen

		NoDefaultSpinner dataType = base.findViewById(R.id.data_type_spinner);
		waitFor(() -> dataType.getCount() > 0);
		// The loop has no break, so if CMR appears more than once the last match is the one
		// selected.
		for (int i = 0; i < dataType.getCount(); i++) {
			if ("CMR".equals(((DataTypeTO) dataType.getItemAtPosition(i)).getDataType())) dataType.setSelection(i);
		}
		((CheckBox) base.findViewById(R.id.fix_position_chk)).setChecked(true);
		base.findViewById(R.id.fixed_point_txt).performClick();
		// The fixed-point tap starts a point chooser for a result; the test answers it directly
		// with a WGS84 point serialized as JSON under EXTRA_POINT.
		Intent choose = shadowOf(base).getNextStartedActivityForResult().intent;
		View_feature_pointTO known = new View_feature_pointTO();
		known.setName("BASE1");
		known.setB(31.25);
		known.setL(114.15);
		known.setH(30.5);
		known.setCoord_type(CoordinateType.WGS84.coordinateType);
		shadowOf(base).receiveResult(choose, Activity.RESULT_OK,
				new Intent().putExtra(FrameActivity.EXTRA_POINT, JSON.toJSONString(known)));
		assertEquals("BASE1", ((TextView) base.findViewById(R.id.fixed_point_txt)).getText().toString());

		assertTrue(tapMenu(base, R.id.confirm_btn));
		// the receiver fixes its position at the point, raised by the antenna's total height
		AirwireSettingTO ant = TemporaryCache.getInstance().getAntennaSetting();
		AirwireMappingTO a = ant.getAntenna();
		// Measure 0 adds the antenna's bottom, measure 1 its middle, and any other measure
		// neither; the entered height and the phase center are always added. For example, measure
		// 1 with middle 0.1, height 1.5 and phase center 0.062 gives 1.662.
		double total = ant.getMeasure() == 0 ? a.getBottom() + ant.getHeight() + a.getPhase_center()
				: ant.getMeasure() == 1 ? a.getMiddle() + ant.getHeight() + a.getPhase_center()
				: ant.getHeight() + a.getPhase_center();
		waitFor(() -> rx.isBase() && rx.basePosition() != null && rx.basePosition()[0] != 31.3);
		double[] at = rx.basePosition();
		assertEquals(31.25, at[0], 1e-9);
		assertEquals(114.15, at[1], 1e-9);
		// The fixed height is the point's 30.5 plus the antenna total found above.
		assertEquals(30.5 + total, at[2], 1e-6);
		// corrections out of the radio port (com2)
		waitFor(() -> rx.logPeriod("com2", "cmrrefb") == 5.0);
	}

	@Test
	public void antennaAddedAndChosenGivesItsTotalHeight() throws Exception {
		AntennaSettingActivity screen = open(AntennaSettingActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AntennaSettingActivity.class));
		NoDefaultSpinner types = screen.findViewById(R.id.antenna_type_spinner);
		waitFor(() -> types.getCount() > 0);
		// The add button starts the edit screen for a result, which is read back from the started
		// intent.
		screen.findViewById(R.id.add_antenna_btn).performClick();
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditAntennaTypeActivity edit = open(EditAntennaTypeActivity.class, request);
		((TextView) edit.findViewById(R.id.type_name_txt)).setText("AT-T1");
		((TextView) edit.findViewById(R.id.phase_center_txt)).setText("0.062");
		((TextView) edit.findViewById(R.id.middle_txt)).setText("0.1");
		((TextView) edit.findViewById(R.id.bottom_txt)).setText("0.02");
		tapMenu(edit, R.id.confirm_btn);
		waitFor(edit::isFinishing);
		// The edit screen's result is handed back to the antenna screen by hand.
		shadowOf(screen).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		// Each poll looks for the new type in the spinner and selects it; returning true ends the
		// wait.
		waitFor(() -> {
			for (int i = 0; i < types.getCount(); i++) {
				if ("AT-T1".equals(((AirwireMappingTO) types.getItemAtPosition(i)).getName())) {
					types.setSelection(i);
					return true;
				}
			}
			return false;
		});
		((Spinner) screen.findViewById(R.id.antenna_measure_spinner)).setSelection(1);     // slant, to the middle
		((TextView) screen.findViewById(R.id.antenna_height_txt)).setText("1.5");
		tapMenu(screen, R.id.confirm_btn);
		waitFor(screen::isFinishing);

		// The confirmed choice is read from the cache the app keeps it in.
		AirwireSettingTO current = TemporaryCache.getInstance().getAntennaSetting();
		assertEquals("AT-T1", current.getAntenna().getName());
		assertEquals(1.5, current.getHeight(), 1e-9);
		// With the slant measure, the total is middle + height + phase center: 0.1 + 1.5 + 0.062 =
		// 1.662.
		assertEquals(0.1 + 1.5 + 0.062, com.AltaRex.ilip.gisbook.antenna.AntennaSetting
				.calculateAntennaTotalHeightByAntennaParams(current), 1e-9);
	}

	@Test
	public void nmeaOutputArrivesAsTheLogsPortAndBaudChosen() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class);
		i.putExtra("cn.altarex.FROM_FRAGMENT", NMEA0183OutputFragment.class.getName());
		FragmentContainerActivity screen = open(FragmentContainerActivity.class, i);
		// A nonzero width shows that the fragment's views were laid out.
		assertTrue(screen.findViewById(R.id.sp_port).getWidth() > 0);      // the screen fills its container
		((Spinner) screen.findViewById(R.id.sp_port)).setSelection(0);     // COM1
		((Spinner) screen.findViewById(R.id.sp_baud)).setSelection(1);     // 9600
		NMEA0183OutputFragment frag = (NMEA0183OutputFragment) screen.getSupportFragmentManager().getFragments().get(0);
		// The confirm item is passed straight to the fragment's menu handler, wrapped as the
		// fragment's menu library expects.
		frag.onOptionsItemSelected(new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(
				new org.robolectric.fakes.RoboMenuItem(R.id.confirm_btn)));
		String[] logs = screen.getResources().getStringArray(R.array.nmea0183_logs);
		// The wait is on the last listed log; after it, every log on COM1 must show a period of
		// 1.0.
		waitFor(() -> rx.logPeriod("com1", logs[logs.length - 1]) == 1.0);
		for (String log : logs) {
			assertEquals(log, 1.0, rx.logPeriod("com1", log), 0);
		}
		List<String> sent = rx.commands();
		assertTrue(sent.contains("com com1 9600"));
		// The logs on COM1 are cleared before the port's baud rate is set.
		assertTrue(sent.indexOf("unlogall com1") < sent.indexOf("com com1 9600"));
	}
}
