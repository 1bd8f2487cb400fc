/*
 * Builds the NMEA-0183 output screen: the user picks an output port and baud rate, ticks sentence
 * logs from a string-array resource and edits a sampling value per log, then confirms from the
 * menu to hand everything to ReceiverManager.NMEA0183Output. The ReceiverLog objects held by the
 * grid's adapter are the shared model: each row's checkbox and sampling field write straight into
 * its log, and the "use all" box rewrites every log's use flag. onCreateView must run before the
 * "use all" listener or the send step, since both read the adapter back from gvMessage.
 */
package cn.altarex.igsm.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.IDResourceWrapper;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.receiver.ReceiverLog;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

@Connected
public class NMEA0183OutputFragment extends BaseFragment {

	private NoDefaultSpinner spPort;
	private NoDefaultSpinner spBaud;
	private CheckBox chbSave;
	private GridView gvMessage;
	private CheckBox chbUseAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers this fragment for options-menu callbacks so the confirm item inflated in
		// onCreateOptionsMenu appears.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_nmeaoutput, null);
		spPort = (NoDefaultSpinner) v.findViewById(R.id.sp_port);
		spBaud = (NoDefaultSpinner) v.findViewById(R.id.sp_baud);
		chbSave = (CheckBox) v.findViewById(R.id.chb_save);
		gvMessage = (GridView) v.findViewById(R.id.gv_message);
		chbUseAll = (CheckBox) v.findViewById(R.id.chb_use_all);
		List<IDResourceWrapper> ports = new ArrayList<IDResourceWrapper>();
		// port ids: 1 = COM1, 3 = Bluetooth
		ports.add(new IDResourceWrapper(1, R.string.port_com1));
		ports.add(new IDResourceWrapper(3,
				R.string.port_bluetooth));
		SimpleAdapter<IDResourceWrapper> portsAdapter = new SimpleAdapter<IDResourceWrapper>(
				getActivity(), ports, "name", R.layout.spinner_simple_item);
		spPort.setAdapter(portsAdapter);
		spBaud.setAdapter(new SimpleAdapter<Integer>(getActivity(),
				new Integer[] { 4800, 9600, 19200, 38400, 57600 , 115200},
				R.layout.spinner_simple_item));
		spBaud.setSelectId("115200");
		
		chbUseAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Re-reads the adapter from gvMessage rather than capturing logAdapter, so it
				// depends on the grid adapter already being attached.
				notifyAllLogsUse(isChecked);
			}
		});
		
		// Every log starts unticked with sampling 1, so nothing is selected until the "use all"
		// box or a row checkbox changes the flags.
		List<ReceiverLog> logs = getNMEA018LOGS();
		SimpleAdapter<ReceiverLog> logAdapter = new SimpleAdapter<ReceiverLog>(
				getActivity(), logs, "log") {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final ReceiverLog log = getItem(position);
				// A fresh row is inflated on every call and convertView is ignored, so each row's
				// listeners are bound only to the ReceiverLog at this position.
				View v = NMEA0183OutputFragment.this.getActivity().getLayoutInflater().inflate(
						R.layout.lv_item_nmea_log, null);
				final CheckBox chbUser = (CheckBox) v.findViewById(R.id.chb_use);
				final MyEditText txtSampling = (MyEditText) v
						.findViewById(R.id.txt_sampling);
				chbUser.setChecked(log.isUse());
				chbUser.setText(log.getLog());
				txtSampling.setRawValue(log.getSampling());
				chbUser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						log.setUse(isChecked);
						// Rebuilding the rows makes the sampling field's enabled state follow the
						// new use flag.
						notifyDataSetChanged();
					}
				});
				
				txtSampling.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					// Per-row flag that limits the commit to the first focus loss of this row
					// view; notifyDataSetChanged then builds new rows, each starting with the flag
					// false.
					boolean dataFreshed = false;
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(!hasFocus &&!dataFreshed){
							String sampling = txtSampling.getText().toString();
							// Empty text keeps the log's previous sampling, e.g. clearing the
							// field leaves 1.0 in place.
							if (sampling.length() > 0) {
								log.setSampling(Float.valueOf(sampling));
							}
							dataFreshed = true;
							notifyDataSetChanged();
						}
					}
				});
				// Sampling can be edited only for logs that are ticked for output.
				txtSampling.setEnabled(log.isUse());
				return v;
			}
		};
		gvMessage.setAdapter(logAdapter);
		
		// Runs after the grid adapter is attached, so the listener can reach it; when the box
		// actually changes state, every log is marked in use by default.
		chbUseAll.setChecked(true);
		return v;
	}


	protected void notifyAllLogsUse(boolean isChecked) {
		@SuppressWarnings("unchecked")
		SimpleAdapter<ReceiverLog> adapter = (SimpleAdapter<ReceiverLog>)gvMessage.getAdapter();
		changeUse(adapter.getData(), isChecked);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Changes only the flags; the caller must notify the adapter so the rows redraw.
	 */
	private void changeUse(List<ReceiverLog> data, boolean isChecked){
		for (int i = 0; i < data.size(); i++) {
			ReceiverLog log = data.get(i);
			log.setUse(isChecked);
		}
	}

	/**
	 * Creates one ReceiverLog per name in the nmea0183_logs array; for example, three names give
	 * three logs, all unused with sampling 1.0. A null array gives an empty list.
	 */
	List<ReceiverLog> getNMEA018LOGS() {
		String[] logArr = getActivity().getResources().getStringArray(
				R.array.nmea0183_logs);
		List<ReceiverLog> logs = new ArrayList<ReceiverLog>();
		if (logArr != null) {
			for (int i = 0; i < logArr.length; i++) {
				String logName = logArr[i];
				logs.add(new ReceiverLog(false, logName, 1f));
			}
		}
		return logs;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.confirm, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			sendNMEA0183Logs();
			break;

		default:
			break;
		}
		// The parent handler still runs for every item, including after a confirm.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public int getTitle() {
		return R.string.nmea_output_title;
	}

	private void sendNMEA0183Logs() {
		// clearing focus commits a pending sampling edit
		View focused = getActivity().getWindow().getCurrentFocus();
		if (focused != null) {
			focused.clearFocus();
		}
		// The port id comes from the selected wrapper, so only the two ids added in onCreateView
		// can be sent.
		int com = ((IDResourceWrapper) spPort.getSelectedItem()).id;
		// The baud spinner holds Integers; the value is turned into a string here and parsed back
		// to an int for the call below.
		String baud = String.valueOf(spBaud.getSelectedItem());
		boolean saveToReceiver = chbSave.isChecked();
		@SuppressWarnings("unchecked")
		List<ReceiverLog> logs = ((SimpleAdapter<ReceiverLog>) gvMessage
				.getAdapter()).getData();
		boolean have = checkHaveUseLogs(logs);
		if (!have) {
			showMessage(R.string.choice_log);
		} else {
			// The whole list is passed, used and unused alike, so the use flags tell the receiver
			// which logs to output.
			ReceiverManager.NMEA0183Output(com, Integer.valueOf(baud),
					saveToReceiver, logs);
			activity.showMessageDialog(getString(R.string.prompt_message),
					getString(R.string.nmea0183_outputing),
					getString(R.string.confirm),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closing the dialog also ends the host activity.
							getActivity().finish();
						}
					});
		}
	}

	/**
	 * Returns true as soon as one log is ticked; a null or empty list gives false.
	 */
	private boolean checkHaveUseLogs(List<ReceiverLog> logs) {
		boolean have = false;
		if (logs != null && logs.size() != 0) {
			for (int i = 0; i < logs.size(); i++) {
				if (logs.get(i).isUse()) {
					have = true;
					break;
				}
			}
		}
		return have;
	}
}
