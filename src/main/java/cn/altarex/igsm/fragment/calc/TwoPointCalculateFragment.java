/*
 * Lets the user pick a begin point and an end point, then shows the azimuth, distances, height
 * difference and north and east offsets that PointCalculator computes from them. Tapping a point
 * field calls toChoicePointActivity with request code 1 or 2. The returned JSON is parsed into a
 * Point, stored, and its name is shown. Once both points are set, the calculation reruns silently
 * after each pick. The calculate button instead prompts when a point is missing.
 */
package cn.altarex.igsm.fragment.calc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.math.PointCalculator;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSON;

/**
 * 碎片：两点计算<br>
 *
 */
public class TwoPointCalculateFragment extends BaseFragment implements View.OnClickListener {

	/** 起始点Request Code */
	private static final int REQUEST_BEGIN_POINT_CODE = 1;
	/** 终结点Request Code */
	private static final int REQUEST_END_POINT_CODE = 2;

	/**
	 * The first two fields show the chosen point names; the rest show results.
	 */
	private MyTextView txtBeginPnt;
	private MyTextView txtEndPnt;
	private MyTextView txtAzimuth;
	private MyTextView txtHorzDistance;
	private MyTextView txtSlopeDistance;
	private MyTextView txtVerticalDistance;
	private MyTextView txtDh;
	private MyTextView txtPartialNorth;
	private MyTextView txtPartialEast;

	/**
	 * Null until chosen. Both must be set before any calculation runs.
	 */
	private Point beginPnt;
	private Point endPnt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_two_point_calculate, null);
		txtBeginPnt = (MyTextView) findViewById(R.id.txt_begin_point);
		txtEndPnt = (MyTextView) findViewById(R.id.txt_end_point);
		txtAzimuth = (MyTextView) findViewById(R.id.txt_azimuth);
		txtHorzDistance = (MyTextView) findViewById(R.id.txt_horz_distance);
		txtSlopeDistance = (MyTextView) findViewById(R.id.txt_slope_distance);
		txtVerticalDistance = (MyTextView) findViewById(R.id.txt_vertical_distance);
		txtDh = (MyTextView) findViewById(R.id.txt_dh);
		txtPartialNorth = (MyTextView) findViewById(R.id.txt_partial_north);
		txtPartialEast = (MyTextView) findViewById(R.id.txt_partial_east);
		Button btnCalc = (Button) findViewById(R.id.btn_calc);

		txtBeginPnt.setOnClickListener(this);
		txtEndPnt.setOnClickListener(this);
		btnCalc.setOnClickListener(this);
		return root;
	}

	private void displayData(PointCalculator.TwoPointDataInfo dataInfo) {
		// A null result leaves the previously shown values in place.
		if (dataInfo != null) {
			txtAzimuth.setRawValue(dataInfo.azimuth);
			txtHorzDistance.setRawValue(dataInfo.horzDistance);
			txtSlopeDistance.setRawValue(dataInfo.slopeDistance);
			txtVerticalDistance.setRawValue(dataInfo.verticalDistance);
			txtDh.setRawValue(dataInfo.dh);
			// dx is shown as the north offset and dy as the east offset.
			txtPartialNorth.setRawValue(dataInfo.dx);
			txtPartialEast.setRawValue(dataInfo.dy);
		}
	}

	/**
	 * perfect decides whether a missing point shows the choose-point prompt. The button passes
	 * true; validateCalculate passes false so a pick stays silent.
	 */
	private boolean checkDataValidity(boolean perfect) {
		boolean result = true;
		if ((beginPnt == null) || (endPnt == null)) {
			if (perfect) {
				showMessage(R.string.choice_point);
			}
			result = false;
		}
		return result;
	}

	@Override
	public int getTitle() {
		return R.string.two_point_calc;
	}

	@Override
	public void onClick(View view) {
		// Clicks from any other view are ignored.
		switch (view.getId()) {
		case R.id.btn_calc:
			if (checkDataValidity(true)) {
				calculateAndDisplay();
			}
			break;
		case R.id.txt_begin_point:
			toChoicePointActivity(REQUEST_BEGIN_POINT_CODE);
			break;
		case R.id.txt_end_point:
			toChoicePointActivity(REQUEST_END_POINT_CODE);
			break;
		}
	}

	/**
	 * 计算并且显示
	 */
	private void calculateAndDisplay() {
		PointCalculator.TwoPointDataInfo dataInfo = PointCalculator.calculateTwoPointInfo(beginPnt, endPnt);
		displayData(dataInfo);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and unknown request codes are ignored. Both point codes share the
		// parsing, and the inner switch picks which field and point to update.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_END_POINT_CODE:
			case REQUEST_BEGIN_POINT_CODE:
				// The result Intent must carry extras with the point as JSON under this key,
				// parsed by fastjson into a Point.
				Point pnt = JSON.parseObject(data.getExtras().getString("cn.altarex.igsm.EXTRA.POINT"), Point.class);
				MyTextView txtName = null;
				switch (requestCode) {
				case REQUEST_BEGIN_POINT_CODE:
					txtName = txtBeginPnt;
					beginPnt = pnt;
					displayPoint(pnt, txtName);
					validateCalculate();
					break;
				case REQUEST_END_POINT_CODE:
					txtName = txtEndPnt;
					endPnt = pnt;
					displayPoint(pnt, txtName);
					validateCalculate();
					break;
				}
				break;
			}
		}
	}

	/**
	 * 显示点
	 *
	 * @param pnt
	 *            Point ;点
	 * @param txtName
	 *            MyTextView ;用于显示点名称的控件
	 */
	protected void displayPoint(Point pnt, MyTextView txtName) {
		// Only the point's name is shown; its coordinates stay in beginPnt or endPnt.
		txtName.setRawValue(pnt.getName());
	}

	/**
	 * Picking the first point shows nothing yet; the second pick triggers the calculation.
	 */
	private void validateCalculate() {
		if (checkDataValidity(false)) {
			calculateAndDisplay();
		}
	}
}
