/*
 * Adds a new antenna type or edits an existing one, depending on whether an AirwireMappingTO
 * arrives in the Intent as JSON. An id of 0 means add mode: the fields start empty and the title
 * and failure message use the add wording. Any other id fills the fields from the antenna and uses
 * the modify wording. The confirm menu item validates the input, copies the fields into mAntenna,
 * and sends it to the server with the "updateAntenna" action. Success returns RESULT_OK to the
 * caller.
 */
package cn.altarex.igsm.activity.device;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.AntennaManageAction;
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

/**
 * 增加/编辑天线类型
 */
public class EditAntennaTypeActivity extends FrameActivity {

	private AirwireMappingTO mAntenna;
	/**
	 * Built once in initData with the add or modify word inserted, so the server callback can show
	 * it without knowing the mode.
	 */
	private String			update_result_failed_message;

	private final ViewHolder mHolder = new ViewHolder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_antenna_type);
	}

	/**
	 * mAntenna must already be set by initData here; a new antenna with id 0 keeps the empty
	 * fields.
	 */
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		if (mAntenna.getId() != 0) {
			displayAntennaType(mAntenna);
		}
	}

	/**
	 * Missing extras or a missing "cn.altarex.ANTENNA" key fall back to a new AirwireMappingTO,
	 * which is then treated as an add.
	 */
	@Override
	protected void initData() {
		super.initData();
		Bundle data = getIntent().getExtras();
		if (data != null && data.get("cn.altarex.ANTENNA") != null) {
			mAntenna = JSONUtil.parseObject(data.getString("cn.altarex.ANTENNA"), AirwireMappingTO.class);
		} else {
			mAntenna = new AirwireMappingTO();
		}
		boolean add = mAntenna.getId() == 0;
		update_result_failed_message = String.format(Locale.ROOT, getString(R.string.update_failed), add ? getString(R.string.add) : getString(R.string.modify));
		getSupportActionBar().setTitle(add ? R.string.add_antenna : R.string.modify_antenna);
	}

	@Override
	protected void initView() {
		mHolder.typeNameTxt = (MyEditText)findViewById(R.id.type_name_txt);
		mHolder.phaseCenterTxt = (MyEditText)findViewById(R.id.phase_center_txt);
		mHolder.middleTxt = (MyEditText)findViewById(R.id.middle_txt);
		mHolder.bottomTxt = (MyEditText)findViewById(R.id.bottom_txt);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.eidt_antenna_type, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Saving happens only after validation passes, and the item is still passed on to the
	 * superclass afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			case R.id.confirm_btn: {
				if (checkDataValidity()) {
					saveData();
				}
			} break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Validates and also copies the input into mAntenna: only the name is required, and the three
	 * heights are copied only when the name is present.
	 */
	@Override
	protected boolean checkDataValidity() {
		String name = mHolder.typeNameTxt.getRawValue();
		if (TextUtil.isEmpty(name)) {
			showMessage(R.string.name_is_empty);
			return false;
		}
		mAntenna.setName(name);
		mAntenna.setPhase_center(mHolder.phaseCenterTxt.getRawDoubleValue());
		mAntenna.setMiddle(mHolder.middleTxt.getRawDoubleValue());
		mAntenna.setBottom(mHolder.bottomTxt.getRawDoubleValue());
		return true;
	}

	@Override
	protected void saveData() {

		HttpUtil.request(new AntennaManageAction("updateAntenna", mAntenna), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (saveDataSuccess(data)) {
					setResult(RESULT_OK);
					finish();
				} else {
					showMessage(update_result_failed_message);
				}
			}
		});
	}

	private void displayAntennaType(AirwireMappingTO antenna) {
		mHolder.typeNameTxt.setRawValue(antenna.getName());
		mHolder.phaseCenterTxt.setRawValue(antenna.getPhase_center());
		mHolder.middleTxt.setRawValue(antenna.getMiddle());
		mHolder.bottomTxt.setRawValue(antenna.getBottom());
	}

	private class ViewHolder {

		private MyEditText typeNameTxt;
		private MyEditText phaseCenterTxt;
		private MyEditText middleTxt;
		private MyEditText bottomTxt;
	}

}
