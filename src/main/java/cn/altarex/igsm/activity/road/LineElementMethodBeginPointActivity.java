/*
 * Lets the user view and edit the road begin point, made up of X, Y, azimuth and stake number.
 * queryData fetches the stored point and fills the fields. The picker icon opens
 * ChoicePointActivity, and onActivityResult copies the returned X and Y into the fields. The
 * confirm menu item first runs checkDataValidity, which writes the fields into mPnt, and then
 * saveData, which sends mPnt with updateBeginPoint.
 */
package cn.altarex.igsm.activity.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.road.entitiy.RoadBeginPoint;

import com.AltaRex.framework.entity.Point;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * @ClassName: LineElementMethodBeginPointActivity
 * @Description: 道路直线元设计之起点
 */
public class LineElementMethodBeginPointActivity extends FrameActivity {
	
	/**
	 * Loading and saving both go through this one instance.
	 */
	private HorizontalCurveDesignAction designAct = new HorizontalCurveDesignAction();
	
	private MyEditText txtX;
	private MyEditText txtY;
	private MyEditText txtAzimuth;
	private MyEditText txtStakeNo;

	private ImageView ivBPChoice;
	
	/**
	 * Null until queryData succeeds with a point. It is shared by the load, validate and save
	 * steps.
	 */
	private RoadBeginPoint mPnt;
	
	/**
	 * Matched in onActivityResult to recognise the point picker's result.
	 */
	private static final int REQUEST_CHOICE_POINT_CODE = 0;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize(R.layout.activity_line_element_method_begin_point);
	}
	
	@Override
	protected void initView() {
		txtX = (MyEditText) findViewById(R.id.txt_x);
		txtY = (MyEditText) findViewById(R.id.txt_y);
		ivBPChoice = (ImageView) findViewById(R.id.iv_bp_choice);
		txtAzimuth = (MyEditText) findViewById(R.id.txt_azimuth);
		txtStakeNo = (MyEditText) findViewById(R.id.txt_stake_no);
		
		ivBPChoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen point comes back through onActivityResult under
				// REQUEST_CHOICE_POINT_CODE.
				startActivityForResult(4, ChoicePointActivity.class, REQUEST_CHOICE_POINT_CODE);
			}
		});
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
			// When validation fails, nothing is sent and the screen stays open. The superclass
			// handler is still called in every case.
			if (checkDataValidity()) {
				saveData();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns false when the stake number cannot be parsed, so no save happens. The point loaded by queryData is
	 * reused so the server object is updated, and a new one is made only if nothing was loaded.
	 */
	@Override
	protected boolean checkDataValidity() {
		if (mPnt == null) {
			mPnt = new RoadBeginPoint();
		}
		// X, Y and azimuth are written before the stake number is parsed, so a failed parse still
		// leaves these new values in mPnt.
		mPnt.setX(txtX.getRawDoubleValue());
		mPnt.setY(txtY.getRawDoubleValue());
		mPnt.setAzimuth(txtAzimuth.getRawDoubleValue());
    	try {
    		// If the stake number cannot be parsed, the error is logged and shown, and saving
    		// does not go ahead.
    		mPnt.setMileage(StakeNoUtil.getMileageByStakeNo(txtStakeNo.getRawValue()));
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(R.string.stake_no_error);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void saveData() {
		// On success the caller gets RESULT_OK and this screen closes. On failure only a message
		// is shown, so the user can retry.
		designAct.updateBeginPoint(mPnt, new RequestCallback<Integer>() {
			
			@Override
			public void onSuccess(Integer t) {
				showMessage(R.string.save_data_succeed);
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailed(int status) {
				showMessage(R.string.save_data_failed);
			}
		});
	}
	
	@Override
	protected void queryData() {
		showProgressDialog(getString(R.string.data_loading));
		
		designAct.getBeginPoint(new RequestCallback<RoadBeginPoint>() {
			
			@Override
			public void onSuccess(RoadBeginPoint t) {
				dismissProgressDialog();
				// t may be null. In that case checkDataValidity later creates a fresh point.
				mPnt = t;
				displayPoint(t);
			}
			
			@Override
			public String getDataKey() {
				return null;
			}
			
			@Override
			public void onFailed(int status) {
				dismissProgressDialog();
				showMessage(R.string.get_data_failed);
			}
		});
	}
	
	/**
	 * A null point fills only the stake-number field, with the stake number for mileage 0.0. X, Y
	 * and azimuth are left unchanged.
	 */
	private void displayPoint(RoadBeginPoint pnt) {
		if (pnt == null) {
			txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(0.0));
		} else {
			// The cast selects the Point overload, which fills X and Y. Without it, overload
			// resolution would pick this method again and recurse endlessly.
			displayPoint((Point) pnt);
			txtAzimuth.setRawValue(pnt.getAzimuth());
			txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(pnt.getMileage()));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOICE_POINT_CODE:
				// The picker returns the point as a JSON string under this extra key.
				String json = data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT");
				Point p = JSONUtil.parseObject(json, Point.class);
				// Only X and Y are overwritten. Azimuth, stake number and mPnt stay as they were
				// until confirm is pressed.
				displayPoint(p);
				break;

			default:
				break;
			}
		}
	}
	
	private void displayPoint(Point pnt) {
		// A null point leaves both fields as they were.
		if (pnt != null) {
			txtX.setRawValue(pnt.getX());
			txtY.setRawValue(pnt.getY());
		}
	}
}
