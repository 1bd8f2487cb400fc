package cn.altarex.igsm.activity.device;

import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.X;
import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.Y;
import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.Z;
import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.outNetScreen;
import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.runUntil;
import static cn.altarex.igsm.activity.device.CorrectionLinkJobsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.service.DeviceService;
import host.DataFiles;
import host.ReceiverRig;
import hosts.GnssReceiver;
import hosts.TcpCaster;

/** The rover's correction link to a plain TCP caster through the phone's network (its own process, see CorrectionLinkJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class CorrectionLinkTcpJobsTest {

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

	@Test
	public void tcpThroughThePhoneReachesConnectedAndFeedsTheReceiver() throws Exception {
		// The try block closes the caster even when an assertion fails.
		try (TcpCaster caster = new TcpCaster(7, X, Y, Z, 100)) {
			CommunicationModelActivity comm = outNetScreen(1);     // TCP
			type(comm, "serverNameTxt", "stand-in station");
			type(comm, "ipTxt", "127.0.0.1");
			type(comm, "portTxt", String.valueOf(caster.port()));
			// Bytes the receiver already holds are skipped, so only those that arrive over this
			// link are compared.
			int mark = rx.corrections().length;

			Button connect = comm.findViewById(R.id.connect_btn);
			connect.performClick();
			// The button showing the disconnect string marks the link as up.
			runUntil(() -> comm.getString(R.string.disconnect).contentEquals(connect.getText()));
			assertEquals(Receiver.CommModel.BUILD_OUT_NET, Receiver.getCommunicationParamMap().get("comm_model"));
			runUntil(() -> rx.corrections().length >= mark + 2 * 25);
			byte[] got = Arrays.copyOfRange(rx.corrections(), mark, rx.corrections().length);
			// The caster's output is cut to the received length, so bytes it sends after this read
			// don't break the comparison.
			assertArrayEquals(Arrays.copyOf(caster.sentBytes(), got.length), got);

			connect.performClick();
			runUntil(() -> !DeviceService.isPDATCPConnected() && caster.openStreams() == 0);
			assertEquals(comm.getString(R.string.connect), connect.getText().toString());
		}
	}
}
