/*
 * Shows the connected receiver's model, serial number and versions, and which receiver functions
 * are enabled. It also registers new functions with a license key. The function list is read right
 * after the layout is set up and again after each successful registration. The activity is its own
 * ReceiverFunctionListCallback, so the progress dialog started in getReceiverFunctionList is
 * closed in onFunctionList or onError. A key can be typed and checked by checkDataValidity, or
 * scanned as a QR code whose payload is checked and split before the same registration call.
 */
package cn.altarex.igsm.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.ReceiverFunction;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 仪器信息
 */
@Connected
public class DeviceInfoActivity extends FrameActivity implements ReceiverFunction.ReceiverFunctionIDS, ReceiverManager.ReceiverFunctionListCallback {

    //^正则表达式其中一个功能：定义相匹配字符串的开头
    private static final String LICENCE_KEY_REG = "^\\d{10}(-\\d{10})*$";

    /**
     * Same key format as LICENCE_KEY_REG but behind a fixed prefix; group 1 captures only the key
     * part.
     */
    private static final String QR_LICENCE_REG = "^FUNCTIONREG:(\\d{10}(-\\d{10})*)$";

    /**
     * Request code passed to the scanner and matched again in onActivityResult.
     */
    private static final int REQUEST_REGISTER_CODE_QR_CODE = 1;

    static
	class ViewHolder {
        MyTextView deviceModelTxt;
        MyTextView deviceSNTxt;
        MyTextView hardwareVersionTxt;
        MyTextView firmwareVersionTxt;
        MyTextView radioVersionTxt;
        MyTextView bd2SignalTxt;
        MyTextView zoneglobalTxt;
        MyTextView baseTxt;
        MyTextView roverTxt;
        MyEditText licenseKeyTxt;
        Button registerBtn;

        ImageView registerQrIv; //注册码二维码按钮
	}

    private ViewHolder mHolder = new ViewHolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_device_info);
    }

    /**
     * Both steps write into mHolder's views, so they run after the base initialization that sets
     * up the layout.
     */
    @Override
    protected void initialize(int layoutId) {
        super.initialize(layoutId);
        displayReceiverVersionInfo();
        getReceiverFunctionList();
    }

    @Override
    protected void initView() {
        mHolder.deviceModelTxt = (MyTextView) findViewById(R.id.device_model_txt);
        mHolder.deviceSNTxt = (MyTextView) findViewById(R.id.device_sn_txt);
        mHolder.hardwareVersionTxt = (MyTextView) findViewById(R.id.hardware_version_txt);
        mHolder.firmwareVersionTxt = (MyTextView) findViewById(R.id.firmware_version_txt);
        mHolder.radioVersionTxt = (MyTextView) findViewById(R.id.radio_version_txt);
        mHolder.bd2SignalTxt = (MyTextView) findViewById(R.id.bd2_signal_txt);
        mHolder.zoneglobalTxt = (MyTextView) findViewById(R.id.zoneglobal_txt);
        mHolder.baseTxt = (MyTextView) findViewById(R.id.base_txt);
        mHolder.roverTxt = (MyTextView) findViewById(R.id.rover_txt);
        mHolder.licenseKeyTxt = (MyEditText) findViewById(R.id.license_key_txt);
        mHolder.registerBtn = (Button) findViewById(R.id.register_btn);

        mHolder.registerQrIv= (ImageView) findViewById(R.id.iv_reg_code_qr);

        mHolder.registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDataValidity()) {
                    registerReceiverFunction(mHolder.licenseKeyTxt.getRawValue());
                }
            }
        });

        //二维码注册
        mHolder.registerQrIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toCaptureActivity(REQUEST_REGISTER_CODE_QR_CODE);
            }
        });
    }

    /**
     * On success the function list is read again so the enabled-function fields show the new
     * registration; on failure only a message is shown.
     */
    private void registerReceiverFunction(String licenseKey) {
        showProgressDialog(getString(R.string.registing));
        ReceiverManager.registerReceiverFunction(licenseKey, new ReceiverManager.BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				dismissProgressDialog();
                int i = result ? R.string.register_succeed : R.string.register_failed;
                showMessage(i);
                if (result) {
                    getReceiverFunctionList();
                }
			}
		});
    }

    private void getReceiverFunctionList() {
        showProgressDialog(getString(R.string.reading_info));
        ReceiverManager.getReceiverFunctionList(this);
    }

    /**
     * Empty input gives a different message from input in the wrong format; for example
     * "1234567890-0987654321" passes, while "12345" or "1234567890-" fails.
     */
    @Override
    protected boolean checkDataValidity() {
        String licenseKey = mHolder.licenseKeyTxt.getRawValue();
        boolean res;
        if (TextUtil.isEmpty(licenseKey)) {
            showMessage(R.string.input_license_key);
            res = false;
        } else {
            res = licenseKey.matches(LICENCE_KEY_REG);
            if(!res)
            {
                showMessage(R.string.not_support_register_code);
                res=false;
            }
        }
        return res;
    }

    //二维码扫描结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for the QR request code is handled; a cancelled scan or a null
        // Intent does nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_REGISTER_CODE_QR_CODE://注册二维码扫描
                    if (data != null) {
                        String result = data.getStringExtra("SCAN_RESULT");
                        registerReceiverByQRCode(result);
                    }
                    break;
            }
        }
    }

    /**
     * Matcher.matches() must run before group(1), or group would throw IllegalStateException. For
     * example, "FUNCTIONREG:1234567890" gives the key "1234567890". The key is shown in the input
     * box and registered directly, because its format is already guaranteed by the pattern.
     */
    private void registerReceiverByQRCode(String qrRegCode) {
        if (!validateQRRegisterCode(qrRegCode)) {//注册码非法
            showMessage(R.string.not_support_register_code);
        } else {//注册码合法
            Matcher m = Pattern.compile(QR_LICENCE_REG).matcher(qrRegCode);
            m.matches();
            String licenseKey = m.group(1);
            mHolder.licenseKeyTxt.setRawValue(licenseKey);
            registerReceiverFunction(licenseKey);
        }
    }

    //校验二维码得到功能注册码（功能注册可用性校验）
    private boolean validateQRRegisterCode(String regCode){
        // Null or empty codes are rejected before matches, which would throw on null; the pattern
        // must cover the whole string, prefix included.
        if(regCode==null||"".equals(regCode)){
            return false;
        }
        return regCode.matches("^FUNCTIONREG:\\d{10}(-\\d{10})*$");
    }

    private void displayReceiverVersionInfo() {
        mHolder.deviceModelTxt.setRawValue(Receiver.getReceiverType());
        mHolder.deviceSNTxt.setRawValue(BluetoothUtils.replaceStart0(Receiver.getReceiverSN()));
        mHolder.hardwareVersionTxt.setRawValue(Receiver.getReceiverHardVersion());
        mHolder.firmwareVersionTxt.setRawValue(Receiver.getReceiverFirmwareVersion());
        mHolder.radioVersionTxt.setRawValue(Receiver.getReceiverRadioVersion());
    }

    /**
     * A null or empty list returns early and leaves the function fields as they were.
     */
    private void displayReceiverFunctionInfo(List<ReceiverFunction> items) {
        if (items == null || items.size() == 0) {
            return ;
        }
        for (int i = 0, len = items.size(); i < len; i++) {
            ReceiverFunction item = items.get(i);
            displayReceiverFunctionInfo(item);
        }
    }

    /**
     * Only ids 5, 16, 9 and 8 have a text view; any other id is ignored.
     */
    private void displayReceiverFunctionInfo(ReceiverFunction item) {
        int id = item.getId();
        MyTextView view = null;
        switch (id) {
            case 5:
                view = mHolder.bd2SignalTxt;
                break;
            case 16:
                view = mHolder.zoneglobalTxt;
                break;
            case 9:
                view = mHolder.baseTxt;
                break;
            case 8:
                view = mHolder.roverTxt;
                break;
        }
        if (view != null) {
            view.setRawValue(item.getDisplayText());
        }
    }

	@Override
	public void onFunctionList(List<ReceiverFunction> funList) {
		displayReceiverFunctionInfo(funList);
        dismissProgressDialog();
	}

	@Override
	public void onError(int status) {
        dismissProgressDialog();
        showMessage(R.string.get_receiver_function_list_failed);
	}

}
