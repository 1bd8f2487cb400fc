/*
 * Lets the user set up and start or stop a static survey recording, with the recording itself run
 * by the StaticSurveyDataController instance held in saveData. Picking a record type from the
 * spinner shows the matching layout, fills its fields from saved preferences, and locks or unlocks
 * them by saveData.isRunning(). The control button checks the form, hands path, file name, point
 * name and sampling interval to the controller, then starts or stops writing. Each start attempt
 * that passes the checks saves the form to SharedPreferences. Back, Home, a receiver disconnect
 * and a connection-error broadcast each either ask before leaving or stop the write.
 */
package cn.altarex.igsm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.device.AntennaSettingActivity;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.RawDataStream;
import cn.altarex.igsm.mgr.WorkList;
import cn.altarex.igsm.mgr.savedata.StaticSurveyDataController;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;

@Connected
public class StaticSurveyActivity extends FrameActivity{
    /**
     * Preferences file named after the class's simple name, so the form values are kept from one
     * visit to the next.
     */
    private SharedPreferences sp;
    /**
     * Set as disabled in initView, so its selection changes only through code such as
     * displaySettings.
     */
    private Spinner spRecordType;
    private MyEditText txtMessageSampling;
    private MyEditText txtFileName;
    private MyEditText txtPointName;
    /**
     * These field views are assigned only in initLocalSaveView, so they stay null until record
     * type 0 has been shown once.
     */
    private MyTextView txtSavePath;
    private MyTextView txtAntennaType;
    private Button btnControl;
    private View localSaveTypeLayout;
    private View receiverSaveTypeLayout;
    private BroadcastReceiver receiver;

    /**
     * Every button label and enabled state on this page is worked out from isRunning() on this
     * controller, not from a local flag.
     */
    private StaticSurveyDataController saveData = StaticSurveyDataController.getInstance();

    /**
     * Request codes that let onActivityResult tell the file chooser's result from the antenna
     * setting's result.
     */
    private static final int FILE_SELECT_CODE = 1;
    private static final int REQUEST_ANTENNA_SETTING_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is handed to the base class's initialize; the overrides below fill in
        // data, views and broadcasts.
        initialize(R.layout.activity_static_survey);
    }

    @Override
    protected void registerBroadcast() {
        super.registerBroadcast();
        receiver = new ConnectStatusBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only these two connection actions reach the receiver; it is unregistered in onDestroy.
        filter.addAction(ConnectStatusBroadcastReceiver.ACTION_CONNECTED_OK);
        filter.addAction(ConnectStatusBroadcastReceiver.ACTION_CONNECTED_ERROR);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void initData() {
        super.initData();
        sp = getSharedPreferences(getClass().getSimpleName(), MODE_PRIVATE);
    }

    @Override
    protected void initView() {
        spRecordType = (Spinner) findViewById(R.id.record_type_spinner);
        localSaveTypeLayout = findViewById(R.id.local_save_type_layout);
        receiverSaveTypeLayout = findViewById(R.id.receiver_save_type_layout);
        btnControl = (Button) findViewById(R.id.btn_control);

        String[] recordTypeArr = getResources().getStringArray(R.array.record_type_array);
        SimpleAdapter<String> adapter = new SimpleAdapter<String>(this, recordTypeArr, null, R.layout.spinner_simple_item);
        spRecordType.setAdapter(adapter);
        spRecordType.setEnabled(false);
        spRecordType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Shows the layout for the chosen position and reloads its saved values.
                initView(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The one button toggles: when the controller is idle it starts a recording,
                // otherwise it stops the current one.
                if (!saveData.isRunning()){
                    int type = spRecordType.getSelectedItemPosition();
                    switch (type) {
                        case 0: {
                            String savePath = txtSavePath.getText().toString();
                            String fileName = txtFileName.getText().toString();
                            String pointName = txtPointName.getText().toString();
                            // Checks run in order, and the first empty field stops the start with
                            // its own prompt. For example, an empty path with a filled file name
                            // reports only input_path. A sampling value of 0 is treated as not
                            // entered.
                            double messageSampling = txtMessageSampling.getRawDoubleValue();

                            if ("".equals(savePath)){
                                showMessage(R.string.input_path);
                                return;
                            }
                            if ("".equals(fileName)){
                                showMessage(R.string.input_fileName);
                                return;
                            }
                            if ("".equals(pointName)){
                                showMessage(R.string.input_station_name);
                                return;
                            }
                            if (messageSampling == 0){
                                showMessage(R.string.input_message_sampling);
                                return;
                            }

                            // The settings are set on the controller before startWrite, which
                            // reads them when it begins writing.
                            saveData.getSaveDataSettings()
                                    .setSaveFile(new File(savePath), fileName)
                                    .setPointName(pointName)
                                    .setMessageInterval(messageSampling);

                            //开始存数据并更新UI
                            if (saveData.startWrite(new RawDataStream.Callback() {
                                @Override
                                public void onError(int typeCode) {
                                    // Only codes -3 and -1 get a message; any other code passed to
                                    // onError is ignored here.
                                    switch (typeCode) {
                                        case -3: {
                                            showMessage(R.string.ppk_surveying_not_start_other);
                                        }
                                        break;
                                        case -1: {
                                            showMessage(R.string.file_exists);
                                        }
                                        break;
                                    }
                                }
                            })) {
                                // The form locks right away only when startWrite returns true.
                                changeControlButtonText(true);
                                changeViewsEnabled(false);
                            }
                            break;
                        }
                        case 1: {

                            break;
                        }
                    }

                    // Saved whether or not startWrite succeeded, as long as the checks passed.
                    saveSettings(spRecordType.getSelectedItemPosition());
                    // Reads isRunning again 500 ms later, so the button and fields match the
                    // controller's state even if it changed after startWrite returned.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeControlButtonText(saveData.isRunning());
                            changeViewsEnabled(!saveData.isRunning());
                        }
                    }, 500);

                }else {
                    // Stopping always unlocks the form and resets the label without waiting for
                    // the controller.
                    saveData.stopWrite();
                    changeControlButtonText(false);
                    changeViewsEnabled(true);
                }

            }
        });

        changeControlButtonText(saveData.isRunning());
        // On first display the fields may still be null, so the null guard in changeViewsEnabled
        // turns this into a no-op until initLocalSaveView runs.
        changeViewsEnabled(!saveData.isRunning());
    }

    private void initView(int recordType){
        // Position 0 is the local-save form and position 1 the receiver-save form; other positions
        // leave both layouts as they are.
        if (recordType == 0) {
            initLocalSaveView();
            localSaveTypeLayout.setVisibility(View.VISIBLE);
            receiverSaveTypeLayout.setVisibility(View.GONE);
        } else if (recordType == 1) {
            initReceiverSaveView();
            localSaveTypeLayout.setVisibility(View.GONE);
            receiverSaveTypeLayout.setVisibility(View.VISIBLE);
        }

        displaySettings(recordType);
    }

    private void initReceiverSaveView() {

    }

    private void initLocalSaveView() {
        spRecordType = (Spinner) findViewById(R.id.record_type_spinner);
        txtSavePath = (MyTextView) findViewById(R.id.file_path_txt);
        // This default path is replaced by the saved one when displaySettings runs right after.
        txtSavePath.setText(TemporaryCache.RAW_DATA_PATH.toString());
        txtFileName = (MyEditText) findViewById(R.id.file_name_txt);
        txtPointName = (MyEditText) findViewById(R.id.point_name_txt);
        txtMessageSampling = (MyEditText) findViewById(R.id.message_frequency_txt);

        txtSavePath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        txtAntennaType = (MyTextView) findViewById(R.id.antenna_type_txt);
        txtAntennaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StaticSurveyActivity.this, AntennaSettingActivity.class);
                startActivityForResult(intent, REQUEST_ANTENNA_SETTING_CODE);
            }
        });

        displayAntennaTypeName();

        // Runs again here because the field views have only now been assigned, which lets the
        // running state lock them.
        changeViewsEnabled(!saveData.isRunning());
    }

    private void changeViewsEnabled(boolean enabled) {
        // Does nothing until every field view exists, so it is safe to call before the local
        // layout has been set up.
        if (txtSavePath == null || txtFileName == null || txtPointName == null
                || txtAntennaType == null || txtMessageSampling == null) {
            return;
        }
        txtSavePath.setEnabled(enabled);
        txtFileName.setEnabled(enabled);
        txtPointName.setEnabled(enabled);
        txtAntennaType.setEnabled(enabled);
        txtMessageSampling.setEnabled(enabled);
    }

    private void displayAntennaTypeName() {
        String typeName = TemporaryCache.getInstance().getAntennaName();
        // Shows the antenna name stored in TemporaryCache; called again after
        // AntennaSettingActivity returns.
        txtAntennaType.setRawValue(typeName);
    }

    /**
     * 改变控制按钮文字，例如：开始记录，结束记录
     * @param running
     */
    private void changeControlButtonText(boolean running) {
        // The tag holds the same running flag as the label, alongside the text.
        btnControl.setTag(running);
        btnControl.setText(running ? R.string.end_save : R.string.start_save);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.save_data, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handler = true;
        // When a recording is running, Home opens the confirm dialog and counts as handled.
        // Otherwise it falls through to the default branch, and the base class handles it.
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (saveData.isRunning()) {
                    confirmExitPageDialog();
                    break;
                }
            }
            default:
                handler = super.onOptionsItemSelected(item);
        }
        return handler;
    }

    @Override
    public void onBackPressed() {
        if (saveData.isRunning()) {
            confirmExitPageDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but the base class still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FILE_SELECT_CODE: {
                    Bundle bundle = data.getExtras();
                    // The chosen folder comes back in the CHOOSE_PATH extra and replaces the shown
                    // save path.
                    String path = bundle.getString("CHOOSE_PATH");
                    txtSavePath.setText(path);
                }
                break;
                case REQUEST_ANTENNA_SETTING_CODE: {
                    displayAntennaTypeName();
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showFileChooser() {
        Intent intent = new Intent(this, FileManageActivity.class);
        // The chooser opens at the app data folder, not at the currently shown path.
        intent.putExtra("DEFAULT_PATH", TemporaryCache.APP_DATA_LOCATION);
        startActivityForResult(intent, FILE_SELECT_CODE);
    }

    private void saveSettings(int recordType) {
        SharedPreferences.Editor editor = sp.edit();
        if (recordType == 0) {
            // Only record type 0 writes values. The sampling interval is stored as a float, so it
            // loses double precision when reloaded.
            editor.putString(Keys.FILE, txtFileName.getRawValue());
            editor.putString(Keys.POINT_NAME, txtPointName.getRawValue());
            editor.putString(Keys.PATH, txtSavePath.getRawValue());
            editor.putFloat(Keys.MESSAGE_FREQUENCY, (float) txtMessageSampling.getRawDoubleValue());
            editor.putInt(Keys.RECORD_TYPE, spRecordType.getSelectedItemPosition());
        }

        // commit writes the preferences synchronously on the calling thread.
        editor.commit();
    }

    private void displaySettings(int recordType) {
        if (recordType == 0) {
            // While recording, the file name in use is shown from preferences. Otherwise the
            // controller's default name is offered, so a new session does not reuse the last name.
            if (saveData.isRunning()) {
                txtFileName.setText(sp.getString(Keys.FILE, ""));
            } else {
                txtFileName.setText(StaticSurveyDataController.getInstance().getSaveDataSettings().getDefaultFileName());
            }

            txtPointName.setRawValue(sp.getString(Keys.POINT_NAME, ""));
            // Defaults when nothing was saved: no point name, the raw-data folder as path, a
            // sampling interval of 1, and record type 0.
            txtSavePath.setRawValue(sp.getString(Keys.PATH, TemporaryCache.RAW_DATA_PATH.getPath()));
            txtMessageSampling.setRawValue(sp.getFloat(Keys.MESSAGE_FREQUENCY, 1));
            // Restores the saved type. If it differs from the current position, the spinner
            // listener fires again and shows the other layout.
            spRecordType.setSelection(sp.getInt(Keys.RECORD_TYPE, 0));
        }
    }



    private void confirmExitPageDialog() {
        ViewUtil.showDialog(this,
                getString(R.string.prompt_message),
                getString(R.string.confrim_keep_survey),
                getString(R.string.confirm),
                getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first listener closes the page and leaves the recording running. The
                        // second stops writing before closing.
                        dialog.dismiss();
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveData.stopWrite();
                        dialog.dismiss();
                        finish();
                    }
                },
                true);
    }

    @Override
    protected void onReceiverDisconnected() {
        super.onReceiverDisconnected();
        // Losing the receiver ends any recording and closes the page, since nothing more can be
        // recorded.
        saveData.stopWrite();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in registerBroadcast; the receiver is unregistered before
        // the base class tears down.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public class ConnectStatusBroadcastReceiver extends BroadcastReceiver{
        public static final String ACTION_CONNECTED_OK = "cn.altarex.igsm.action.CONNECTED_OK";
        public static final String ACTION_CONNECTED_ERROR = "cn.altarex.igsm.action.CONNECTED_ERROR";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action hides the title-bar progress indicator.
            setProgressBarIndeterminateVisibility(false);
            String action = intent.getAction();
            if (ACTION_CONNECTED_OK.equals(action)){
                // On a successful connection, the button and fields are synced with the
                // controller's current state.
                changeControlButtonText(saveData.isRunning());
                changeViewsEnabled(!saveData.isRunning());
            }

            if (ACTION_CONNECTED_ERROR.equals(action)){
                showMessage(R.string.connected_failed);
                // On a connection error, writing stops and the controller is removed from the
                // WorkList instance.
                saveData.stopWrite();
                WorkList.getInstance().remove(saveData);
            }
        }
    }

    /**
     * Preference keys shared by saveSettings and displaySettings; renaming one makes previously
     * saved values unreadable.
     */
    public class Keys{
        public static final String FILE = "file";
        public static final String POINT_NAME = "point_name";
        public static final String PATH = "path";
        public static final String RECORD_TYPE = "record_type";
        public static final String MESSAGE_FREQUENCY = "message_frequency";
    }

}
