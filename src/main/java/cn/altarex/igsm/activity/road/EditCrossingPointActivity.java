/*
 * Form screen for one crossing point: name, X/Y coordinates, a type chosen from a spinner, and
 * fields that depend on that type, sent through HorizontalCurveDesignAction. mFrom comes from the
 * cn.altarex.extra.FROM extra: 0 saves points one after another, 1 edits a CrossingPoint passed as
 * JSON, and 2 inserts before a given id. Picking a type swaps a cached sub-layout into rlContent
 * and rebinds the holder's type-specific fields to it. Confirming copies the form into mPnt
 * according to the type and saves; a mode-0 success clears the values and proposes the next point
 * name. Name and coordinates can also be filled from a point picked in ChoicePointActivity.
 */
package cn.altarex.igsm.activity.road;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.IDResourceWrapper;
import cn.altarex.igsm.survey.SurveyUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.road.design.api.CrossingPointType;
import cn.altarex.road.entitiy.CrossingPoint;

import com.AltaRex.framework.entity.Point;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑交点信息Activity
 *
 */
public class EditCrossingPointActivity extends FrameActivity implements CrossingPointType, RoadDesignRequestCodes {

	/**
	 * Request code for picking an existing point; matched in onActivityResult.
	 */
	private static final int REQUEST_CHOICE_POINT_CODE = 0;
	
	private ViewHolder mHolder;
	
	/**
	 * Point being built or edited. It stays null until parsed in mode 1 or created by validation,
	 * and is reset after each mode-0 save.
	 */
	private CrossingPoint mPnt;
	
	private HorizontalCurveDesignAction horzDesignAct = new HorizontalCurveDesignAction();
	
	int mFrom;
	
	int mInsertBeforeId = 0;
	
	RequestCallback<Integer> mSaveDataCallback = new RequestCallback<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			// In mode 0 the screen stays open for the next point; in modes 1 and 2 the caller gets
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
			showMessage(R.string.save_data_failed);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_crossing_point);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
	}
	
	@Override
	protected void initData() {
		mHolder = new ViewHolder();
		Bundle data = this.getIntent().getExtras();
		if (data != null) {
			// With missing extras or no FROM value, mode stays 0 and mPnt stays null, so the form
			// starts blank.
			mFrom = data.getInt("cn.altarex.extra.FROM", 0);
			switch (mFrom) {
			case 1:
				mPnt = JSONUtil.parseObject(data.getString("cn.altarex.data.EXTRA.JSONOBJ"), CrossingPoint.class);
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
			if (checkDataValidity()) {
				dispatchSaveData();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void dispatchSaveData() {
		// Modes 0 and 1 both use saveData; any other mFrom value sends nothing. Both paths report
		// through mSaveDataCallback.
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
		horzDesignAct.insertDataBeforeOf(0, id, mPnt, mSaveDataCallback);
	}
	
	protected void saveData() {
		horzDesignAct.saveData(0, mPnt, mSaveDataCallback);
	}
	
	protected boolean checkDataValidity() {
		if (mPnt == null) mPnt = new CrossingPoint();
		boolean valid =false;
		// An empty name is the only input rejected outright; the coordinates are taken as the
		// fields hold them.
		if (TextUtil.isEmpty(mHolder.txtName.getRawValue())) {
			showMessage(R.string.input_name);
		} else {
			mPnt.setName(mHolder.txtName.getRawValue());
			mPnt.setX(mHolder.txtX.getRawDoubleValue());
			mPnt.setY(mHolder.txtY.getRawDoubleValue());
			// The type is the selected item's id, not its position: 0, 2, 3 or 4, as listed in
			// initView.
			int cpType = ((IDResourceWrapper)mHolder.spLineType.getSelectedItem()).id;
			mPnt.setPtype(cpType);
			
			// Each type writes the values it uses and zeroes the rest. An arc (2) takes only the
			// radius, and a transition curve (3) takes the radius and both spiral lengths. Type 4
			// matches no case, so radius, spiral lengths and mileage stay as mPnt already held
			// them.
			switch (cpType) {
			case 0:
				// The resets to zero come first; a stake number that fails to parse leaves the
				// data invalid.
				mPnt.setRadius(0);
				mPnt.setLs1(0);
				mPnt.setLs2(0);
				try {
					mPnt.setMileage(StakeNoUtil.getMileageByStakeNo(mHolder.txtStakeNo.getRawValue()));
				} catch (Exception e) {
					e.printStackTrace();
					showMessage(R.string.stake_no_error);
					return false;
				}
				break;
			case 2:
				mPnt.setRadius(mHolder.txtRadius.getRawDoubleValue());
				mPnt.setLs1(0);
				mPnt.setLs2(0);
				break;
			case 3:
				mPnt.setRadius(mHolder.txtRadius.getRawDoubleValue());
				mPnt.setLs1(mHolder.txtSpiralIn.getRawDoubleValue());
				mPnt.setLs2(mHolder.txtSpiralOut.getRawDoubleValue());
				
				break;
			}
			valid = true;
		}
		
		return valid;
	}
	
	@Override
	protected void initView() {
		mHolder.txtName = (MyEditText)findViewById(R.id.txt_name);
		mHolder.ivBpChoice = (ImageView)findViewById(R.id.iv_bp_choice);
		mHolder.txtX = (MyEditText)findViewById(R.id.txt_x);
		mHolder.txtY = (MyEditText)findViewById(R.id.txt_y);
		mHolder.spLineType = (NoDefaultSpinner)findViewById(R.id.sp_line_type);
		mHolder.rlContent = (RelativeLayout)findViewById(R.id.rl_sub_container);
		
		mHolder.ivBpChoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen point comes back through onActivityResult under
				// REQUEST_CHOICE_POINT_CODE.
				startActivityForResult(4, ChoicePointActivity.class, REQUEST_CHOICE_POINT_CODE);
			}
		});
		
		mHolder.spLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Each selection rebuilds the type panel for the item's id.
				createSubView(((IDResourceWrapper)parent.getItemAtPosition(position)).id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Ids 0, 2, 3 and 4 are the values that checkDataValidity, createSubView,
		// displayPointSubData and clearData switch on; the adapter shows each item's name field.
		List<IDResourceWrapper> crossingPointTypeList = new ArrayList<IDResourceWrapper>();
		crossingPointTypeList.add(new IDResourceWrapper(0, R.string.begin_point));
		crossingPointTypeList.add(new IDResourceWrapper(2, R.string.road_arc));
		crossingPointTypeList.add(new IDResourceWrapper(3, R.string.transition_curve));
		crossingPointTypeList.add(new IDResourceWrapper(4, R.string.end_point));
		SimpleAdapter<IDResourceWrapper> adapter = new SimpleAdapter<IDResourceWrapper>(
				this, crossingPointTypeList, "name", R.layout.simple_spinner_dropdown_item);
		mHolder.spLineType.setAdapter(adapter);
		
		// mPnt is set at this point only in mode 1, so only an edit starts with pre-filled fields.
		displayPoint(mPnt);
	}
	
	private void displayCurrentLineType(CrossingPoint pnt) {
		if (pnt != null) {
			mHolder.spLineType.setSelectId(pnt.getPtype());
		}
	}
	
	/**
	 * Example: switching from arc (2) to transition curve (3) removes the arc panel, adds the
	 * cached curve panel, points txtRadius at its radius field and fills it from mPnt. For end
	 * point (4) no panel is built, so the container is simply emptied.
	 */
	private void createSubView(int crossingPointType) {
		LayoutInflater inflater = getLayoutInflater();
		View v = null;
		switch (crossingPointType) {
		case 0:
			v = initStartPointView(inflater);
			break;
		case 2:
			v = initArcView(inflater);
			break;
		case 3:
			v = initTransitionCurveView(inflater);
			break;
		case 4:
			v = initEndPointView(inflater);
			break;
		}

		// Removing first keeps a single panel in the container, and a cached panel must be
		// detached from its old parent before it can be added again.
		removeSubView();
		addSubView(v);
		
		displayPointSubData(mPnt);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the form unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CHOICE_POINT_CODE:
				Point p = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), Point.class);
				// Only the form fields change here; mPnt picks up these values at the next
				// validation.
				displayPoint(p);
				break;
			}
		}
	}
	
	private void displayPoint(Point pnt) {
		mHolder.txtName.setRawValue(pnt.getName());
		
		mHolder.txtX.setRawValue(pnt.getX());
		mHolder.txtY.setRawValue(pnt.getY());
	}
	
	/**
	 * Reuses the Point overload for name and coordinates, then selects the stored type in the
	 * spinner.
	 */
	private void displayPoint(CrossingPoint pnt) {
		if (pnt != null) {
			displayPoint((Point)pnt);
			displayCurrentLineType(pnt);
		}
	}
	
	private void displayPointSubData(CrossingPoint pnt) {
		int crossingPointType = ((IDResourceWrapper)mHolder.spLineType.getSelectedItem()).id;
		// A new point of type 0 shows the stake number for mileage 0 as a default.
		if (pnt == null) {
			if (crossingPointType == 0) mHolder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(0));
		} else {
			switch (crossingPointType) {
			case 0:
				mHolder.txtStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(pnt.getMileage()));
				break;
			case 2:
				mHolder.txtRadius.setRawValue(pnt.getRadius());
				break;
			case 3:
				mHolder.txtRadius.setRawValue(pnt.getRadius());
				mHolder.txtSpiralIn.setRawValue(pnt.getLs1());
				mHolder.txtSpiralOut.setRawValue(pnt.getLs2());
				
				break;
			}
		}
	}
	
	/**
	 * Returning null makes addSubView skip, so end points show no extra fields.
	 */
	private View initEndPointView(LayoutInflater inflater) {
		return null;
	}
	
	private View initTransitionCurveView(LayoutInflater inflater) {
		
		// Each panel is inflated once and kept in the holder, so later selections reuse the same
		// widgets.
		if (mHolder.transitionCurveViews == null)
			mHolder.transitionCurveViews = inflater.inflate(R.layout.crossing_type_tran_curve, null);

		// txtRadius is shared by the arc and curve panels, so it is rebound on every selection to
		// the panel now shown.
		mHolder.txtRadius = (MyEditText) mHolder.transitionCurveViews.findViewById(R.id.txt_radius);
		mHolder.txtSpiralIn = (MyEditText) mHolder.transitionCurveViews.findViewById(R.id.txt_spiral_in);
		mHolder.txtSpiralOut = (MyEditText) mHolder.transitionCurveViews.findViewById(R.id.txt_spiral_out);
		return mHolder.transitionCurveViews;
	}
	
	private View initArcView(LayoutInflater inflater) {
		if (mHolder.arcViews == null)
			mHolder.arcViews = inflater.inflate(R.layout.crossing_type_arc, null);
			
		mHolder.txtRadius = (MyEditText) mHolder.arcViews.findViewById(R.id.txt_radius);
		return mHolder.arcViews;
	}
	
	private void addSubView(View v) {
		if (v != null)
			mHolder.rlContent.addView(v);
	}
	
	private void removeSubView() {
		mHolder.rlContent.removeAllViews();
	}
	
	private void clearData() {
		// The selected type and panel stay; only values are cleared. The name is replaced by
		// SurveyUtil's next name derived from the current one.
		mPnt = null;
		String currentName = mHolder.txtName.getRawValue();
		mHolder.txtName.setRawValue(SurveyUtil.getNextPointName(false, currentName));
		
		mHolder.txtX.setRawValue("");
		mHolder.txtY.setRawValue("");
		
		// Only the current type's fields are cleared; hidden cached panels keep their text.
		int cpType = ((IDResourceWrapper)mHolder.spLineType.getSelectedItem()).id;
		switch (cpType) {
		case 0:
			mHolder.txtStakeNo.setRawValue("");
			break;
		case 2:
			mHolder.txtRadius.setRawValue("");
			break;
		case 3:
			mHolder.txtRadius.setRawValue("");
			mHolder.txtSpiralIn.setRawValue("");
			mHolder.txtSpiralOut.setRawValue("");
			
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Leaving by back also reports RESULT_OK, whether or not anything was saved.
		this.setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * The type-specific widget fields are set when their panel is built, and can still refer to a
	 * panel that is no longer shown.
	 */
	class ViewHolder {
		public MyEditText txtName;
		public ImageView ivBpChoice;
		public MyEditText txtX;
		public MyEditText txtY;
		public NoDefaultSpinner spLineType;
		public RelativeLayout rlContent;
		
		MyEditText txtStakeNo;
		
		MyEditText txtRadius;
		
		MyEditText txtSpiralIn;
		
		MyEditText txtSpiralOut;
		
		View startPointViews;
		
		View arcViews;
		
		View transitionCurveViews;
		
		View endPointViews;
	}
	
	/**
	 * The stake-number field bound here is the one checkDataValidity reads for type 0.
	 */
	private View initStartPointView(LayoutInflater inflater) {
		if (mHolder.startPointViews == null) 
			mHolder.startPointViews = inflater.inflate(R.layout.crossing_type_start_point, null);
		mHolder.txtStakeNo = (MyEditText)mHolder.startPointViews.findViewById(R.id.mileage_txt);
		return mHolder.startPointViews;
	}
}
