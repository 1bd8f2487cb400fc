/*
 * Lets the user enter one vertical grade change point (stake number, elevation, two slopes,
 * radius) and send it through VerticalCurveDesignAction. initData reads the mode and any incoming
 * point, and initView fills the five fields from that point. Confirming runs checkDataValidity,
 * which copies the fields into mPnt, and then dispatchSaveData chooses either a plain save or an
 * insert before mInsertBeforeId. Both paths report to mSaveDataCallback, which in add mode clears
 * the form for the next entry and otherwise returns RESULT_OK and closes.
 */
package cn.altarex.igsm.activity.road;

import android.os.Bundle;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.road.entitiy.GradeChangePoint;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Edits one vertical grade change point. The "cn.altarex.extra.FROM" extra picks the mode: 0 adds a
 * new point, 1 edits the point passed as JSON, 2 inserts before the point with the given id.
 */
public class EditGradeChangePointActivity extends FrameActivity implements
		RoadDesignRequestCodes {

	private VerticalCurveDesignAction vertDesignAct = new VerticalCurveDesignAction();

	private ViewHolder mHolder;

	/**
	 * Stays null in add and insert modes until checkDataValidity creates it. clearData sets it
	 * back to null, so the next entry starts from a new object and does not overwrite the one just
	 * saved.
	 */
	private GradeChangePoint mPnt;

	int mFrom;

	int mInsertBeforeId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_grade_change_point);
	}

	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
	}

	@Override
	protected void initData() {
		// The holder must exist before initView stores the field views in it, so initData has to
		// run first.
		mHolder = new ViewHolder();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mFrom = data.getInt("cn.altarex.extra.FROM", 0);
			switch (mFrom) {
			case 1:
				mPnt = JSONUtil.parseObject(
						data.getString("cn.altarex.data.EXTRA.JSONOBJ"),
						GradeChangePoint.class);
				break;
			case 2:
				// Bundle.getInt without a default yields 0 when the id extra is absent.
				mInsertBeforeId = data.getInt("cn.altarex.igsm.EXTRA.ID");
				break;

			default:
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
			// Validation also writes the field values into mPnt, so the save calls send what is on
			// screen.
			if (checkDataValidity()) {
				dispatchSaveData();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void dispatchSaveData() {
		switch (mFrom) {
		case 1:
			saveData();
			break;
		case 0:
			saveData();
			break;
		case 2:
			insertBeforeOf(mInsertBeforeId);
			break;

		default:
			break;
		}
	}

	protected void insertBeforeOf(int id) {
		vertDesignAct.insertDataBeforeOf(id, mPnt, mSaveDataCallback);
	}

	@Override
	protected void saveData() {
		vertDesignAct.saveData(mPnt, mSaveDataCallback);
	}

	RequestCallback<Integer> mSaveDataCallback = new RequestCallback<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			// Only add mode keeps the activity open. Edit and insert modes finish with RESULT_OK
			// so the caller can reload its list.
			if (mFrom == 0) {
				showMessage(R.string.save_data_succeed);
				clearData();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onFailed(int status) {
			showMessage(R.string.save_data_failed);
		}

	};

	@Override
	protected boolean checkDataValidity() {
		if (mPnt == null) {
			mPnt = new GradeChangePoint();
		}
		try {
			// The stake number text is converted to a mileage. Any exception from that conversion
			// ends validation with a message, before the other fields are copied and without
			// saving.
			mPnt.setMileage(StakeNoUtil.getMileageByStakeNo(mHolder.txtStakeNo
					.getRawValue()));
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(R.string.stake_no_error);
			return false;
		}
		// The numeric fields are read as raw doubles and copied without range checks.
		mPnt.setZ(mHolder.txtH.getRawDoubleValue());
		mPnt.setI1(mHolder.txtSlope1.getRawDoubleValue());
		mPnt.setI2(mHolder.txtSlope2.getRawDoubleValue());
		mPnt.setRadius(mHolder.txtRadius.getRawDoubleValue());
		return true;
	}

	@Override
	protected void initView() {
		mHolder.txtStakeNo = (MyEditText) findViewById(R.id.txt_stake_no);
		mHolder.txtH = (MyEditText) findViewById(R.id.txt_h);
		mHolder.txtSlope1 = (MyEditText) findViewById(R.id.txt_slope1);
		mHolder.txtSlope2 = (MyEditText) findViewById(R.id.txt_slope2);
		mHolder.txtRadius = (MyEditText) findViewById(R.id.txt_radius);

		displayPoint(mPnt);
	}

	private void displayPoint(GradeChangePoint pnt) {
		if (pnt != null) {
			// Mileage is shown as stake-number text, in the form checkDataValidity parses back.
			mHolder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(pnt
					.getMileage()));
			mHolder.txtH.setRawValue(pnt.getZ());
			mHolder.txtSlope1.setRawValue(pnt.getI1());
			mHolder.txtSlope2.setRawValue(pnt.getI2());
			mHolder.txtRadius.setRawValue(pnt.getRadius());
		}
	}

	private void clearData() {
		mPnt = null;

		mHolder.txtStakeNo.setRawValue("");
		mHolder.txtH.setRawValue(0);
		mHolder.txtSlope1.setRawValue(0);
		mHolder.txtSlope2.setRawValue(0);
		mHolder.txtRadius.setRawValue(0);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is returned even when nothing was saved, so the caller refreshes on every back
		// press.
		setResult(RESULT_OK);
		finish();
	}

	static class ViewHolder {
		public MyEditText txtH;
		public MyEditText txtRadius;
		public MyEditText txtSlope1;
		public MyEditText txtSlope2;
		public MyEditText txtStakeNo;
	}
}
