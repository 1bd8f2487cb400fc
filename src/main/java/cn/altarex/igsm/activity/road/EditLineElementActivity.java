/*
 * Edits one horizontal line element and sends it through HorizontalCurveDesignAction; its type is
 * 1, 2 or 3, picked in a spinner labelled straight line, arc and transition curve. Choosing a type
 * makes createSubView swap a type-specific sub-layout into rl_content and rebind the holder's
 * radius, orientation and length fields to that layout. checkDataValidity then copies into
 * mLineEle only the fields that type uses, and dispatchSaveData saves it or inserts it before
 * mInsertBeforeId. After a save, add mode clears the fields and stays open, while the other modes
 * return RESULT_OK and finish.
 */
package cn.altarex.igsm.activity.road;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.IDResourceWrapper;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.road.design.api.LineElementOrientation;
import cn.altarex.road.design.api.LineElementType;
import cn.altarex.road.entitiy.LineElement;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class EditLineElementActivity extends FrameActivity implements
		RoadDesignRequestCodes, LineElementType, LineElementOrientation {

	private ViewHolder mHolder;

	/**
	 * Null in add and insert modes until checkDataValidity creates it. clearData resets it to null
	 * after each successful add.
	 */
	private LineElement mLineEle;

	HorizontalCurveDesignAction horzDesignAct = new HorizontalCurveDesignAction();

	private int mFrom;

	private int mInsertBeforeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_line_element);
	}

	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
	}

	@Override
	protected void initData() {
		mHolder = new ViewHolder();

		Bundle data = getIntent().getExtras();
		if (data != null) {
			mFrom = data.getInt("cn.altarex.extra.FROM", 0);
			switch (mFrom) {
			case 1:
				mLineEle = JSONUtil.parseObject(
						data.getString("cn.altarex.data.EXTRA.JSONOBJ"),
						LineElement.class);
				break;
			case 2:
				// getInt without a default gives 0 if the id extra is missing.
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
			if (checkDataValidity()) {
				dispatchSaveData();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initView() {
		mHolder.spLineType = (NoDefaultSpinner) findViewById(R.id.sp_line_type);
		mHolder.rlContent = (RelativeLayout) findViewById(R.id.rl_content);

		// Each selection rebuilds the sub-view from the id stored in the chosen IDResourceWrapper,
		// not from the list position.
		mHolder.spLineType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						IDResourceWrapper res = (IDResourceWrapper) parent
								.getItemAtPosition(position);
						int lType = res.id;
						createSubView(lType);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// The ids 1, 2 and 3 are the ltype values that checkDataValidity, displayLineEleSubData
		// and clearData switch on, and that setSelectId receives from a stored element.
		List<IDResourceWrapper> lineTypeList = new ArrayList<IDResourceWrapper>();
		lineTypeList
				.add(new IDResourceWrapper(1, R.string.straight_line));
		lineTypeList
				.add(new IDResourceWrapper(2, R.string.road_arc));
		lineTypeList.add(new IDResourceWrapper(3,
				R.string.transition_curve));
		SimpleAdapter<IDResourceWrapper> adapter = new SimpleAdapter<IDResourceWrapper>(
				EditLineElementActivity.this, lineTypeList, "name",
				R.layout.simple_spinner_dropdown_item);

		mHolder.spLineType.setAdapter(adapter);

		// Only the spinner type is set here. The radius, orientation and length fields don't exist
		// until createSubView inflates the layout for that type, and displayLineEleSubData fills
		// them at that point.
		displayLineElement(mLineEle);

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

	/**
	 * Shares the save callback, so a successful insert also returns RESULT_OK and finishes.
	 */
	protected void insertBeforeOf(int id) {
		horzDesignAct.insertDataBeforeOf(1, id, mLineEle,
				mSaveDataCallback);
	}

	@Override
	protected void saveData() {
		horzDesignAct.saveData(1, mLineEle, mSaveDataCallback);
	}

	RequestCallback<Integer> mSaveDataCallback = new RequestCallback<Integer>() {

		@Override
		public void onSuccess(Integer t) {
			// Add mode clears the form and stays open for the next element. Edit and insert modes
			// finish with RESULT_OK.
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
		if (mLineEle == null) {
			mLineEle = new LineElement();
		}
		boolean validity = true;
		// txtLength stays null until a type has been chosen and its layout inflated. So with no
		// type chosen, or with a length of zero or less, the user is asked for a length and
		// nothing is saved.
		if (mHolder.txtLength != null
				&& mHolder.txtLength.getRawDoubleValue() > 0) {
			// The type comes from the spinner, not from the stored element. Example: an arc with
			// start radius 300, length 50 and the left button checked gives startRadius 300,
			// endRadius 0, orientation 0, length 50 and ltype 2.
			int ltype = ((IDResourceWrapper) mHolder.spLineType
					.getSelectedItem()).id;
			switch (ltype) {
			// A straight line forces both radii and the orientation to 0 whatever was stored
			// before, so switching an edited arc to a straight line drops its radius.
			case 1:
				mLineEle.setStartRadius(0.);
				mLineEle.setEndRadius(0.);
				mLineEle.setOrientation(0);
				break;
			case 2:
				mLineEle.setStartRadius(mHolder.txtStartRadius
						.getRawDoubleValue());
				mLineEle.setOrientation(getOrientation());
				// An arc keeps only its start radius, and its end radius is zeroed.
				mLineEle.setEndRadius(0.);
				break;
			case 3:
				mLineEle.setStartRadius(mHolder.txtStartRadius
						.getRawDoubleValue());
				mLineEle.setEndRadius(mHolder.txtEndRadius.getRawDoubleValue());
				mLineEle.setOrientation(getOrientation());
				break;
			}
			mLineEle.setLength(mHolder.txtLength.getRawDoubleValue());
			mLineEle.setLtype(ltype);
		} else {
			showMessage(R.string.input_length);
			validity = false;
		}

		return validity;
	}

	private int getOrientation() {
		// Any checked button other than the left one, or no checked button at all, maps to 1.
		return mHolder.rgpOrientation.getCheckedRadioButtonId() == R.id.rdo_orientation_left ? 0
				: 1;
	}

	private void checkOrientation(int orientation) {
		// Orientation values other than 0 and 1 fall back to the left button.
		int viewId = R.id.rdo_orientation_left;
		switch (orientation) {
		case 0:
			viewId = R.id.rdo_orientation_left;
			break;
		case 1:
			viewId = R.id.rdo_orientation_right;
			break;
		}
		mHolder.rgpOrientation.check(viewId);
	}

	private void displayLineElement(LineElement ele) {
		if (ele != null) {
			displayCurrentLineType(ele);
		}
	}

	private void displayCurrentLineType(LineElement ele) {
		if (ele != null) {
			mHolder.spLineType.setSelectId(ele.getLtype());
		}
	}

	/**
	 * The sub-layout is swapped in and then refilled from mLineEle, so switching type while
	 * editing shows the stored values in the new type's fields. An unknown id leaves rl_content
	 * empty.
	 */
	private void createSubView(int lineType) {
		LayoutInflater inflater = getLayoutInflater();
		View v = null;
		switch (lineType) {
		case 1:
			v = initStraightLineView(inflater);
			break;
		case 2:
			v = initArcView(inflater);
			break;
		case 3:
			v = initTransitionCurveView(inflater);
			break;
		}
		removeSubView();
		addSubView(v);

		displayLineEleSubData(mLineEle);
	}

	private void displayLineEleSubData(LineElement ele) {
		if (ele != null) {
			// The branch follows the spinner's current type rather than ele's ltype, so only
			// fields present in the inflated layout are written.
			int lType = ((IDResourceWrapper) mHolder.spLineType
					.getSelectedItem()).id;
			switch (lType) {
			case 1:
				break;
			case 2:
				mHolder.txtStartRadius.setRawValue(ele.getStartRadius());
				checkOrientation(ele.getOrientation());
				break;
			case 3:
				mHolder.txtStartRadius.setRawValue(ele.getStartRadius());
				mHolder.txtEndRadius.setRawValue(ele.getEndRadius());
				checkOrientation(ele.getOrientation());
				break;
			}
			mHolder.txtLength.setRawValue(ele.getLength());
		}
	}

	private View initStraightLineView(LayoutInflater inflater) {
		// Each layout is inflated once and cached in the holder, so switching back and forth
		// reuses the same views instead of inflating again.
		if (mHolder.straightLineViews == null) {
			mHolder.straightLineViews = inflater.inflate(
					R.layout.line_element_type_straight_line, null);
		}

		mHolder.txtLength = (MyEditText) mHolder.straightLineViews
				.findViewById(R.id.txt_length);

		return mHolder.straightLineViews;
	}

	private View initArcView(LayoutInflater inflater) {
		if (mHolder.arcViews == null) {
			mHolder.arcViews = inflater.inflate(
					R.layout.line_element_type_arc, null);
		}

		// Holder fields are rebound to the views of whichever layout was built last. The
		// straight-line layout rebinds only txtLength, which leaves the radius and orientation
		// fields pointing at an earlier layout; the straight-line branches never read them.
		mHolder.txtStartRadius = (MyEditText) mHolder.arcViews
				.findViewById(R.id.txt_start_radius);
		mHolder.rgpOrientation = (RadioGroup) mHolder.arcViews
				.findViewById(R.id.rgp_orientation);
		mHolder.txtLength = (MyEditText) mHolder.arcViews
				.findViewById(R.id.txt_length);

		return mHolder.arcViews;
	}

	private View initTransitionCurveView(LayoutInflater inflater) {
		if (mHolder.transitionCurveViews == null) {
			mHolder.transitionCurveViews = inflater.inflate(
					R.layout.line_element_type_tran_curve, null);
		}

		mHolder.txtStartRadius = (MyEditText) mHolder.transitionCurveViews
				.findViewById(R.id.txt_start_radius);
		mHolder.txtEndRadius = (MyEditText) mHolder.transitionCurveViews
				.findViewById(R.id.txt_end_radius);
		mHolder.txtLength = (MyEditText) mHolder.transitionCurveViews
				.findViewById(R.id.txt_length);
		mHolder.rgpOrientation = (RadioGroup) mHolder.transitionCurveViews
				.findViewById(R.id.rgp_orientation);

		return mHolder.transitionCurveViews;
	}

	private void addSubView(View v) {
		if (v != null) {
			mHolder.rlContent.addView(v);
		}
	}

	private void removeSubView() {
		// The previous sub-layout is detached before the next one is added, so rl_content holds
		// one type's fields at a time.
		mHolder.rlContent.removeAllViews();
	}

	static class ViewHolder {
		NoDefaultSpinner spLineType;

		RelativeLayout rlContent;

		View straightLineViews;
		View arcViews;
		View transitionCurveViews;

		MyEditText txtEndRadius;
		MyEditText txtStartRadius;
		MyEditText txtLength;

		RadioGroup rgpOrientation;
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK even without a save, so the list screen refreshes on every back press.
		setResult(RESULT_OK);
		finish();
	}

	private void clearData() {
		mLineEle = null;

		// The spinner keeps its type, so only that type's fields are blanked and the orientation
		// is reset to left.
		int lType = ((IDResourceWrapper) mHolder.spLineType.getSelectedItem()).id;
		switch (lType) {
		case 1:
			break;
		case 2:
			mHolder.txtStartRadius.setRawValue("");
			checkOrientation(0);
			break;
		case 3:
			mHolder.txtStartRadius.setRawValue("");
			mHolder.txtEndRadius.setRawValue("");
			checkOrientation(0);
			break;
		}
		mHolder.txtLength.setRawValue("");
	}

}
