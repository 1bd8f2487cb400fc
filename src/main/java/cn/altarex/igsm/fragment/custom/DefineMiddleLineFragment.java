/*
 * Fills a line-editing form from a LineTO passed as JSON in the launching intent, and returns the
 * edited line to the caller. onCreateView must inflate root before initView runs, because
 * findViewById looks views up in root. Begin or end point fields can be refilled from the
 * point-choice or survey screens, whose results come back through onActivityResult keyed by
 * request code. The confirm menu item runs checkDataValidity, which writes the form into mLine,
 * and then saveData, which sends mLine back as JSON and finishes the host activity.
 */
package cn.altarex.igsm.fragment.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;

/**
 * Form for editing a line by its begin point, end point and begin stake number. The line arrives
 * as JSON in the intent extra "cn.altarex.data.EXTRA.JSONOBJ". On confirm, the edited line goes
 * back under the same key with RESULT_OK.
 */
public class DefineMiddleLineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Inflated layout that findViewById searches; it is null until onCreateView runs, so no view
	 * lookup works before then.
	 */
	View root;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this flag onCreateOptionsMenu is not called, so the confirm item that triggers
		// validation and saving would never appear.
		setHasOptionsMenu(true);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.frag_define_middle_line, null);

		initView();

		// If the parse yields null, displayLine skips filling the form and checkDataValidity later
		// creates a fresh LineTO.
		mLine = JSON.parseObject(getActivity().getIntent().getStringExtra("cn.altarex.data.EXTRA.JSONOBJ"), LineTO.class);

		displayLine(mLine);

		return root;
	}

	@Override
	protected View findViewById(int id) {
		return root.findViewById(id);
	}

	/**
	 * Holds the form widgets; the B fields describe the begin point and the E fields the end
	 * point, and each z field maps to the line's h (height) property.
	 */
	static class ViewHolder{
		MyEditText mTxtName;
		MyEditText mTxtCode;
		MyEditText mTxtBname;
		ImageView mIvBpChoice;
		ImageView mIvSurveyA;

		MyEditText mTxtBx;
		MyEditText mTxtBy;
		MyEditText mTxtBz;
		MyEditText mTxtEname;
		ImageView mIvEpChoice;
		ImageView mIvSurveyB;

		MyEditText mTxtEx;
		MyEditText mTxtEy;
		MyEditText mTxtEz;

		MyEditText mTxtBeginStakeNo;
	}
	private ViewHolder mHolder = new ViewHolder();
	/**
	 * Choice and survey codes for the same end share one branch in onActivityResult, so both fill
	 * the same fields.
	 */
	private static final int REQUEST_CHOICE_BEGIN_POINT_CODE = 11;
	private static final int REQUEST_CHOICE_END_POINT_CODE = 12;
	private static final int REQUEST_SURVEY_POINT_A_CODE = 20;
	private static final int REQUEST_SURVEY_POINT_B_CODE = 21;

	private LineTO mLine;

	protected void displayLine(LineTO l){
		if(l != null){
			mHolder.mTxtName.setRawValue(l.getName());
			mHolder.mTxtCode.setRawValue(l.getCode());
			mHolder.mTxtBname.setRawValue(l.getBpname());
			mHolder.mTxtBx.setRawValue(l.getBx());
			mHolder.mTxtBy.setRawValue(l.getBy());
			mHolder.mTxtBz.setRawValue(l.getBh());
			mHolder.mTxtEname.setRawValue(l.getEpname());
			mHolder.mTxtEx.setRawValue(l.getEx());
			mHolder.mTxtEy.setRawValue(l.getEy());
			mHolder.mTxtEz.setRawValue(l.getEh());

			// The begin mileage is shown as stake-number text; checkDataValidity parses that text
			// back into a mileage when saving.
			mHolder.mTxtBeginStakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(l.getBmileage()));
		}
	}

	protected void initView(){
		mHolder.mTxtName =  (MyEditText) findViewById(R.id.name_txt);
		mHolder.mTxtCode =  (MyEditText) findViewById(R.id.code_txt);
		mHolder.mTxtBname =  (MyEditText) findViewById(R.id.bname_txt);
		mHolder.mIvBpChoice =  (ImageView) findViewById(R.id.iv_bp_choice);
		mHolder.mIvSurveyA =  (ImageView) findViewById(R.id.btn_survey_a);
		mHolder.mTxtBx =  (MyEditText) findViewById(R.id.bx_txt);
		mHolder.mTxtBy =  (MyEditText) findViewById(R.id.by_txt);
		mHolder.mTxtBz =  (MyEditText) findViewById(R.id.bz_txt);
		mHolder.mTxtEname =  (MyEditText) findViewById(R.id.ename_txt);
		mHolder.mIvEpChoice =  (ImageView) findViewById(R.id.iv_ep_choice);
		mHolder.mIvSurveyB =  (ImageView) findViewById(R.id.btn_survey_b);
		mHolder.mTxtEx =  (MyEditText) findViewById(R.id.ex_txt);
		mHolder.mTxtEy =  (MyEditText) findViewById(R.id.ey_txt);
		mHolder.mTxtEz =  (MyEditText) findViewById(R.id.ez_txt);
		mHolder.mTxtBeginStakeNo =  (MyEditText) findViewById(R.id.begin_stake_no_txt);

		// All four buttons share onClick, which tells them apart by view id.
		mHolder.mIvBpChoice.setOnClickListener(this);
		mHolder.mIvSurveyA.setOnClickListener(this);
		mHolder.mIvEpChoice.setOnClickListener(this);
		mHolder.mIvSurveyB.setOnClickListener(this);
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
				/*
				 * 数据校验和存储
				 */
				if(checkDataValidity()){
					saveData();
				}
				break;
		}
		// The super result is returned for every item, including confirm.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the form into mLine and returns whether it may be saved; fields assigned before a
	 * failing check stay changed in mLine.
	 */
	protected boolean checkDataValidity(){
		if(mLine == null){
			mLine = new LineTO();
		}
		double bx = mHolder.mTxtBx.getRawDoubleValue();
		double by = mHolder.mTxtBy.getRawDoubleValue();
		double bh = mHolder.mTxtBz.getRawDoubleValue();

		double ex = mHolder.mTxtEx.getRawDoubleValue();
		double ey = mHolder.mTxtEy.getRawDoubleValue();
		double eh = mHolder.mTxtEz.getRawDoubleValue();

		// The typed name is used only when both name and begin name are filled; otherwise a name
		// is built, e.g. empty name, begin "A", end "B" gives "line_AB".
		if(!TextUtil.isEmpty(mHolder.mTxtName.getRawValue()) && !TextUtil.isEmpty(mHolder.mTxtBname.getRawValue())){
			mLine.setName(mHolder.mTxtName.getRawValue());
		}else {
			mLine.setName("line_" + mHolder.mTxtBname.getRawValue() + mHolder.mTxtEname.getRawValue());
		}

		if(TextUtil.isEmpty(mLine.getName()) || TextUtil.isEmpty(mLine.getName())){
			showMessage(R.string.input_name);
			return false;
		}

		// Name and begin point name are required, but the end point name is not checked.
		if(TextUtil.isEmpty(mHolder.mTxtName.getRawValue())){
			showMessage(R.string.name_is_empty);
			return false;
		}
		if(TextUtil.isEmpty(mHolder.mTxtBname.getRawValue())){
			showMessage(R.string.begin_name_is_empty);
			return false;
		}

		mLine.setCode(mHolder.mTxtCode.getRawValue());
		mLine.setBpname(mHolder.mTxtBname.getRawValue());
		mLine.setBx(bx);
		mLine.setBy(by);
		mLine.setBh(bh);

		mLine.setEpname(mHolder.mTxtEname.getRawValue());
		mLine.setEx(ex);
		mLine.setEy(ey);
		mLine.setEh(eh);

		// getMileageByStakeNo throws on stake-number text it cannot parse; the error is shown and
		// false keeps saveData from running.
		try {
			mLine.setBmileage(StakeNoUtil.getMileageByStakeNo(mHolder.mTxtBeginStakeNo.getRawValue()));
		} catch (Exception e) {
			e.printStackTrace();
			showMessage(R.string.stake_no_error);

			return false;
		}

		return true;
	}


	/**
	 * A null point leaves all four fields as they were.
	 */
	private void displayPoint(MyEditText txtName, MyEditText txtX, MyEditText txtY, MyEditText txtH, View_feature_pointTO p){
		if(p != null){
			txtName.setRawValue(p.getName());
			txtX.setRawValue(p.getX());
			txtY.setRawValue(p.getY());
			txtH.setRawValue(p.getZ());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored, so the form keeps its current values.
		if(resultCode == Activity.RESULT_OK) {
			View_feature_pointTO p = null;
			switch (requestCode) {
				case REQUEST_CHOICE_BEGIN_POINT_CODE:
				case REQUEST_SURVEY_POINT_A_CODE:
					p = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), View_feature_pointTO.class);
					displayPoint(mHolder.mTxtBname, mHolder.mTxtBx, mHolder.mTxtBy, mHolder.mTxtBz, p);
					break;
				case REQUEST_CHOICE_END_POINT_CODE:
				case REQUEST_SURVEY_POINT_B_CODE:
					p = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), View_feature_pointTO.class);
					displayPoint(mHolder.mTxtEname, mHolder.mTxtEx, mHolder.mTxtEy, mHolder.mTxtEz, p);
					break;
			}
		}

	}

	/**
	 * Uses the same extra key the caller read from, so the caller can parse the result as a
	 * LineTO.
	 */
	protected void saveData(){
		Intent intent = new Intent();
		intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSON.toJSONString(mLine));
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public int getTitle() {
		return R.string.define_middle_line;
	}

	@Override
	public void onClick(View view) {
		// The request code chosen here decides, in onActivityResult, whether the returned point
		// fills the begin or the end fields.
		switch (view.getId()){
			case R.id.iv_bp_choice:
				toChoicePointActivity(REQUEST_CHOICE_BEGIN_POINT_CODE);
				break;
			case R.id.iv_ep_choice:
				toChoicePointActivity(REQUEST_CHOICE_END_POINT_CODE);
				break;
			case R.id.btn_survey_a:
				toSurveyPointActivity(REQUEST_SURVEY_POINT_A_CODE);
				break;
			case R.id.btn_survey_b:
				toSurveyPointActivity(REQUEST_SURVEY_POINT_B_CODE);
				break;
		}
	}
}
