/*
 * Shows one stake point, fetched from the server by the id passed in the launching intent.
 * initData reads the id and queryData sends a queryResultById request with it. The callback parses
 * the JSON reply into a Stake_pointTO and writes its name, code, x/y/z, b/l/h, description and
 * staked status into the text views found by initView. An empty or unparseable reply shows a
 * failure message instead.
 */
package cn.altarex.igsm.activity.survey;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.StakePointManageAction;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.Stake_pointTO;

import java.util.HashMap;
import java.util.Map;

@OpenedTask
public class StakePointDetailActivity extends FrameActivity {
	
	/**
	 * Intent extra key for the integer point id; StakePointStoreActivity sets it when it opens
	 * this screen.
	 */
	public static final String EXTRA_PID = "pid";
	
	private static final int MESSAGE_ID_GET_DATA = 1;
	
	private int mId;
	
	private MyTextView mPointNameText;
	private MyTextView mPointCodeText;
	private MyTextView mPointXText;
	private MyTextView mPointYText;
	private MyTextView mPointZText;

	private MyTextView mPointBText;
	private MyTextView mPointLText;
	private MyTextView mPointHText;
	private MyTextView mDescriptionText;
	
	private MyTextView mStatusTxt;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			setProgressBarIndeterminateVisibility(false);
			switch (msg.what) {
			case -1:
				showMessage(R.string.get_data_failed);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_stake_point_detail);
	}
	
	@Override
	protected void initData() {
		// The launching intent must carry extras. If extras exist but this key is missing, getInt
		// yields 0.
		mId = getIntent().getExtras().getInt(EXTRA_PID);
	}

	@Override
	protected void queryData() {
		// Uses the id stored by initData, so initData must have run before this.
		loadStakePoint(mId);
	}

	private void loadStakePoint(int id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		StakePointManageAction action = new StakePointManageAction("queryResultById", params);
		HttpUtil.request(action,new ExecuteResultCallBack(){
			public void onResult(String data) {
				Stake_pointTO point = null;
				try {
					// An empty reply is thrown as an exception so that it takes the same failure
					// path as a JSON parse error.
					if(TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					point = JSONUtil.parseObject(data, Stake_pointTO.class);
					displayPoint(point);
				} catch (Exception e) {
					showMessage(R.string.get_data_failed);
				}
			}
		});
	}
	
	@Override
	protected void initView() {
		mPointNameText = (MyTextView) findViewById(R.id.name_txt);
		mPointCodeText = (MyTextView) findViewById(R.id.code_txt);
		mPointXText = (MyTextView) findViewById(R.id.x_txt);
		mPointYText = (MyTextView) findViewById(R.id.y_txt);
		mPointZText = (MyTextView) findViewById(R.id.z_txt);
		mPointBText = (MyTextView) findViewById(R.id.b_txt);
		mPointLText = (MyTextView) findViewById(R.id.l_txt);
		mPointHText = (MyTextView) findViewById(R.id.h_txt);
		mDescriptionText = (MyTextView) findViewById(R.id.description_txt);
		
		mStatusTxt = (MyTextView) findViewById(R.id.status_txt);
	}
	
	private void displayPoint(Stake_pointTO point) {
		// A null point leaves the views untouched and shows no message.
		if(point != null) {
			String pointName = point.getName();
			// The name goes both to the action bar title and to the name view, which uses setText
			// rather than setRawValue.
			getSupportActionBar().setTitle(pointName);
			mPointNameText.setText(pointName);
			mPointCodeText.setRawValue(point.getCode());
			mPointXText.setRawValue(point.getX());
			mPointYText.setRawValue(point.getY());
			mPointZText.setRawValue(point.getZ());
			mPointBText.setRawValue(point.getB());
			mPointLText.setRawValue(point.getL());
			mPointHText.setRawValue(point.getH());
			mDescriptionText.setRawValue(point.getDescription());
			// Status 0 is shown as not staked; any other value is shown as staked.
			mStatusTxt.setRawValue(getString(point.getStatus()==0?R.string.un_stake:R.string.staked));
		}
	}

}
