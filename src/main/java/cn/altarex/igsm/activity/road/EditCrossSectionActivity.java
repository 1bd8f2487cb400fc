/*
 * Form screen for one cross-section record, holding a stake number plus a distance and slope for
 * the left side, the right side or both, sent through SectionDesignAction. The
 * cn.altarex.extra.FROM extra sets mFrom: 0 saves new records one after another, 1 edits a
 * SectionItem passed as JSON, and 2 inserts before the record whose id is passed. On confirm,
 * checkDataValidity copies the fields into mSec, and dispatchSaveData then calls saveData or
 * insertBeforeOf. mSaveDataCallback either clears the form for the next entry (mode 0) or finishes
 * with RESULT_OK.
 */
package cn.altarex.igsm.activity.road;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.SectionDesignAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.road.design.api.SectionSideFlag;
import cn.altarex.road.entitiy.SectionItem;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 编辑横断面信息的Activity
 * 
 */
public class EditCrossSectionActivity extends FrameActivity implements
		RoadDesignRequestCodes, SectionSideFlag {

	private ViewHolder mHolder;

	/**
	 * Record being built or edited. It stays null until parsed from the extras in mode 1 or
	 * created on first validation, and is reset to null after each mode-0 save.
	 */
	private SectionItem mSec;

	private SectionDesignAction sectionDesignAct = new SectionDesignAction();
	
	int mFrom;
	
	/**
	 * Id of the record the new one goes before; read only in mode 2.
	 */
	int mInsertBeforeId = 0;
	
	RequestCallback<Integer> mSaveDataCallback = new RequestCallback<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			// In mode 0 the screen stays open for the next entry; in modes 1 and 2 the caller gets
			// RESULT_OK and the screen closes.
			if (mFrom == 0) {
				showMessage(R.string.save_data_succeed);
				clearData();
			} else {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}

		@Override
		public void onFailed(int status) {
			// The form and mSec are left as they were, so confirming again retries with the same
			// values.
			showMessage(R.string.save_data_failed);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_section);
	}

	@Override
	protected void initData() {
		mHolder = new ViewHolder();
		
		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			// With missing extras or no FROM value, mode stays 0 and mSec stays null, so the form
			// starts blank.
			mFrom = data.getInt("cn.altarex.extra.FROM", 0);
			
			switch (mFrom) {
			case 1:
				mSec = JSONUtil.parseObject(data.getString("cn.altarex.data.EXTRA.JSONOBJ"), SectionItem.class);
				break;
			case 2:
				mInsertBeforeId = data.getInt("cn.altarex.igsm.EXTRA.ID");
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.confirm_btn:
			// Nothing is sent when validation fails; checkDataValidity has already shown the
			// reason.
			if (checkDataValidity()) dispatchSaveData();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void dispatchSaveData() {
		// Modes 0 and 1 both use saveData; any other mFrom value sends nothing.
		switch (mFrom) {
		case 0:
		case 1:
			saveData();
			break;
		case 2:
			insertBeforeOf(mInsertBeforeId);
			break;
		}
	}

	protected void insertBeforeOf(int id) {
		sectionDesignAct.insertDataBeforeOf(id, mSec, mSaveDataCallback);
	}

	protected void saveData() {
		sectionDesignAct.saveData(mSec, mSaveDataCallback);
	}

	protected boolean checkDataValidity() {
		// A blank form creates a new record here. In mode 1 the parsed record is updated in place,
		// so the side not written keeps its old values.
		if (mSec == null) mSec = new SectionItem();
		// If the stake number cannot be parsed, the error is printed and shown, and the check fails.
		try {
			mSec.setMileage(StakeNoUtil.getMileageByStakeNo(mHolder.txtStakeNo
					.getRawValue()));
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(R.string.stake_no_error);
			return false;
		}

		double distance = mHolder.txtDistance.getRawDoubleValue();
		double slope = mHolder.txtSlope.getRawDoubleValue();
		boolean valid = false;
		// A zero distance is rejected, but a zero slope is accepted. The mileage was already
		// written to mSec even when this check fails.
		if (distance == 0) {
			showMessage(R.string.input_distance);
		} else {
			boolean sameSide = mHolder.chbSameSide.isChecked();
			boolean leftSide = mHolder.rbtnLeft.isChecked();
			// Example: distance 12.5 and slope 0.02 with same-side checked writes 12.5/0.02 to
			// both sides. With only the left radio checked, the right side keeps what it held.
			if (sameSide) {
				mSec.setLeftDistance(distance);
				mSec.setLeftSlope(slope);
				mSec.setRightDistance(distance);
				mSec.setRightSlope(slope);
			} else if (leftSide) {
				mSec.setLeftDistance(distance);
				mSec.setLeftSlope(slope);
			} else {
				mSec.setRightDistance(distance);
				mSec.setRightSlope(slope);
			}
			
			valid = true;
		}

		return valid;
	}

	/**
	 * Reads mHolder, so initData must have created it first.
	 */
	protected void initView() {
		mHolder.chbSameSide = (CheckBox) findViewById(R.id.chb_same_side);
		mHolder.gpSide = (RadioGroup) findViewById(R.id.side_gp);
		mHolder.rbtnLeft = (RadioButton) findViewById(R.id.rbtn_left);
		mHolder.rbtnRight = (RadioButton) findViewById(R.id.rbtn_right);
		mHolder.txtStakeNo = (MyEditText) findViewById(R.id.txt_stake_no);
		mHolder.txtDistance = (MyEditText) findViewById(R.id.txt_distance);
		mHolder.txtSlope = (MyEditText) findViewById(R.id.txt_slope);

		/* 设置事件监听器 */
		mHolder.gpSide
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup rg, int checkedId) {
						// Switching sides refills the fields from that side of mSec; with no
						// record yet, nothing changes.
						if (mSec != null)
							displayPoint(mSec, mHolder.rbtnLeft.isChecked());
					}
				});
		
		mHolder.chbSameSide.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// When both sides are set at once the side choice no longer applies, so both
				// radios are disabled.
				mHolder.rbtnLeft.setEnabled(!isChecked);
				mHolder.rbtnRight.setEnabled(!isChecked);
			}
		});
		
		// 如果是修改操作，禁用“左右同时设置横断面距离”选项
		if (mFrom == 1) {
			mHolder.chbSameSide.setEnabled(false);
		}
		
		displayPoint(mSec, mHolder.rbtnLeft.isChecked());

	}

	/**
	 * A side whose distance and slope are both zero counts as unset, and the fields keep their
	 * current text. Example: left 0/0 and right 5/0.03 with left selected changes nothing;
	 * choosing right fills in the stake number, 5 and 0.03.
	 */
	private void displayPoint(SectionItem sec, boolean isLeftSide) {
		if (sec != null
				&& !(isLeftSide && sec.getLeftDistance() == 0 && sec
						.getLeftSlope() == 0)
				&& !(!isLeftSide && sec.getRightDistance() == 0 && sec
						.getRightSlope() == 0)) {
			mHolder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(sec
					.getMileage()));

			mHolder.txtDistance.setRawValue(isLeftSide ? sec.getLeftDistance()
					: sec.getRightDistance());
			mHolder.txtSlope.setRawValue(isLeftSide ? sec.getLeftSlope() : sec
					.getRightSlope());
		}
	}

	private void clearData() {
		// Dropping the record makes the next validation start from a new SectionItem. Re-checking
		// the left radio fires the side listener, but with mSec null it shows nothing.
		mSec = null;
		mHolder.rbtnLeft.setChecked(true);

		mHolder.txtStakeNo.setRawValue("");
		mHolder.txtDistance.setRawValue(0);
		mHolder.txtSlope.setRawValue(0);
	}

	@Override
	public void onBackPressed() {
		// Leaving by back also reports RESULT_OK, whether or not anything was saved.
		this.setResult(Activity.RESULT_OK);
		finish();
	}

	static class ViewHolder {
		public CheckBox chbSameSide;
		public RadioGroup gpSide;
		public RadioButton rbtnLeft;
		public RadioButton rbtnRight;
		public MyEditText txtStakeNo;
		public MyEditText txtDistance;
		public MyEditText txtSlope;

	}
}
