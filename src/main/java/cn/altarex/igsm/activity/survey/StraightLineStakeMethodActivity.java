/*
 * Lets the user pick a straight-line stake-out method from a spinner and edit that method's
 * parameters, then caches them through LineStakeManager. displayData selects the cached method in
 * the spinner. The spinner's listener clears the container, adds the parameter layout for the
 * chosen position, binds its input fields and fills them from that method's cached parameters. The
 * confirm menu item validates, then saveData reads the fields for the selected position, caches
 * them along with the position as the method code, and finishes with RESULT_OK.
 */
package cn.altarex.igsm.activity.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.altarex.gisbook.survey.StakeConstants;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.StepEditText;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;

public class StraightLineStakeMethodActivity extends FrameActivity
	implements StraightLineStakeMethod, StakeConstants, CPlusJSONConstants.CPlusJSONStakeConstants {

	/**
	 * Keeps the four parameter layouts after their first inflation so that switching methods
	 * reuses them. The input fields are looked up again each time a layout is added, so they
	 * always point into the layout currently shown.
	 */
	public static class ViewHolder {
		NoDefaultSpinner  spLineStakeMethod;// 放样方法
		
		RelativeLayout rlStakeMethodContainer;// 含有stakeNoDistanceView、StakeOffsetDistanceView等
		
		View stakeNoDistanceView;
		
		View stakeOffsetDistanceView;
		
		View stakeSegmentsView;
		
		View stakeOffsetAngelView;
		
		StepEditText stxtStakeNo;// 里程/桩号
		
		MyEditText  stxtStakeDistance;// 桩距
		
		MyEditText txtSegmentCount;// 分段数
		
		MyEditText txtHorizontalOffset;// 横向偏移距
		
		MyEditText txtVerticalOffset;// 纵向偏移距
		
		MyEditText txtOffsetAngle;// 偏角
		
		MyEditText txtDistance;// 距离
	}
	
	private ViewHolder mHolder = new ViewHolder();
	
	private String[] mStakeMethodArr;// 放样方法

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_straight_line_stake_method);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		displayData();
	};
	
	@Override
	protected void initData() {
		super.initData();
		// Spinner positions in this array double as the method codes used by the switch statements
		// and by LineStakeManager: 1 is stake point, 3 is offset distance, 4 is offset angle and
		// distance, and 5 is longitudinal segments.
		mStakeMethodArr = getResources().getStringArray(R.array.straight_line_stake_method_arr);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			// saveData runs only when validation passes. The base handler is called in either
			// case.
			if (checkDataValidity()) {
				saveData();
			}
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mHolder.spLineStakeMethod = (NoDefaultSpinner) findViewById(R.id.method_sp);
		mHolder.rlStakeMethodContainer = (RelativeLayout) findViewById(R.id.rl_stake_method_container);
		
		SimpleAdapter<String> adapter = new SimpleAdapter<String>(
				this,
				mStakeMethodArr,
				R.layout.spinner_simple_item);
		
		mHolder.spLineStakeMethod.setAdapter(adapter);
		mHolder.spLineStakeMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LayoutInflater inflater = getLayoutInflater(); 
				// Positions 0 and 2 only clear the container and show no parameter layout. Every
				// other handled position clears the container, adds its layout and scrolls down to
				// it.
				switch (position) {
				case 0:
				case 2:
					// The container must be cleared first. A cached layout re-added while it still
					// has a parent makes Android's addView throw, and clearing also keeps only one
					// method's fields visible.
					removeAllChild();
					break;
				case 1:
					removeAllChild();
					initStakeDistanceAndStakeNoView(inflater);
					scroollDown();
					break;
					
				case 3:
					removeAllChild();
					initStakeOffsetDistanceView(inflater);
					scroollDown();
					break;
				case 4:
					removeAllChild();
					initStakeOffsetAngleView(inflater);
					scroollDown();
					break;
				case 5:
					removeAllChild();
					initStakeSegmentsView(inflater);
					scroollDown();
					break;

				default:
					break;
				}
				
				// Runs for every position. For positions 0 and 2 the display switch has no case,
				// so nothing is filled in.
				displayStakeMethodParams(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

	/**
	 * 移除所有放样方法布局
	 */
	private void removeAllChild() {
		mHolder.rlStakeMethodContainer.removeAllViews();
	}

	/**
	 * 选择【纵向分段放样】时，初始放样参数布局
	 * @param inflater
	 */
	private void initStakeSegmentsView(LayoutInflater inflater) {
		// Inflated with no parent, once, and kept in the holder for later selections.
		if (mHolder.stakeSegmentsView == null) {
			mHolder.stakeSegmentsView = inflater.inflate(R.layout.stake_segments, null);
		}
		
		mHolder.rlStakeMethodContainer.addView(mHolder.stakeSegmentsView);
		
		// The activity-wide findViewById finds this field only because the layout was added to the
		// container on the line above.
		mHolder.txtSegmentCount = (MyEditText) findViewById(R.id.segment_count_txt);	}

	/**
	 * 选择【桩点放样】时，初始放样参数布局
	 * @param inflater
	 */
	private void initStakeDistanceAndStakeNoView(LayoutInflater inflater) {
		if (mHolder.stakeNoDistanceView == null) {
			mHolder.stakeNoDistanceView = inflater.inflate(R.layout.stake_no_distance, null);
		}
		
		mHolder.rlStakeMethodContainer.addView(mHolder.stakeNoDistanceView);
		// Called after addView so that the stake number and distance lookups resolve inside the
		// layout just added.
		initStakeNoAndDistance();
	}

	/**
	 * 选择【按偏距放样】时，初始放样参数布局
	 * @param inflater
	 */
	private void initStakeOffsetDistanceView(LayoutInflater inflater) {
		if (mHolder.stakeOffsetDistanceView == null) {
			mHolder.stakeOffsetDistanceView = inflater.inflate(R.layout.stake_offset_distance, null);
		}
		
		mHolder.rlStakeMethodContainer.addView(mHolder.stakeOffsetDistanceView);
		
		// The offset fields are bound after the layout is attached to the container, for the same
		// lookup reason as the other layouts.
		mHolder.txtHorizontalOffset = (MyEditText) findViewById(R.id.horizontal_offset_txt);
		mHolder.txtVerticalOffset = (MyEditText) findViewById(R.id.vertical_offset_txt);
		initStakeNoAndDistance();
	}
	
	/**
	 * 初始化桩号和桩距
	 */
	private void initStakeNoAndDistance() {
		// Expects the current layout to contain stake_distance_txt and mileage_txt. This method is
		// shared by the stake point, offset distance and offset angle layouts.
		mHolder.stxtStakeDistance = (MyEditText) findViewById(R.id.stake_distance_txt);
		mHolder.stxtStakeNo = (StepEditText) findViewById(R.id.mileage_txt);
		mHolder.stxtStakeNo.setOnClickOffsetButtonListener(new StepEditText.OnClickOffsetButtonListener() {
			
			@Override
			public void onClick(StepEditText v) {
				// Before each step, the interval is set to the current stake distance, so one
				// press moves the stake number by one stake distance.
				v.setInterval(mHolder.stxtStakeDistance.getRawDoubleValue());
			}
		});
		
		mHolder.stxtStakeNo.setOnsetTextListener(new StepEditText.OnSetTextListener() {
			
			@Override
			public String getText(String stakeNo, double offsetValue) {
				// If the stake number can't be parsed, the mileage stays 0 and the result is the
				// stake number for the offset alone. For example, an offset of 20 gives the stake
				// number for mileage 20.
				double mileage = 0;
				try {
					mileage = StakeNoUtil.getMileageByStakeNo(stakeNo);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The stake number goes through mileage and back. For example, a mileage of 1000
				// with an offset of 20 yields the stake number for mileage 1020.
				return StakeNoUtil.getStakeNoByMileage(mileage + offsetValue);
			}
		});
	}
	
	/**
	 * 选择【按偏角及距离放样】时，初始放样参数布局
	 * @param inflater
	 */
	private void initStakeOffsetAngleView(LayoutInflater inflater) {
		if (mHolder.stakeOffsetAngelView == null) {
			mHolder.stakeOffsetAngelView = inflater.inflate(R.layout.stake_offset_angle, null);
		}
		
		mHolder.rlStakeMethodContainer.addView(mHolder.stakeOffsetAngelView);
		
		mHolder.txtOffsetAngle = (MyEditText) findViewById(R.id.offset_angle_txt);
		mHolder.txtDistance = (MyEditText) findViewById(R.id.distance_txt);
		initStakeNoAndDistance();
	}
	
	/**
	 * 显示默认保存的指定类型参数
	 */
	private void displayStakeMethodParams(int stakeMethod) {
		// The fields used below must already have been bound by the init call for the same
		// position. Missing keys read as 0 through fastjson's getDoubleValue and getIntValue.
		JSONObject paramsObj = LineStakeManager.getStakeMethodOfParams(stakeMethod);
		
		switch (stakeMethod) {
		case 1:
			displayStakeNoMileageAndStakeDistance(paramsObj);
			break;
			
		case 3:
			mHolder.txtHorizontalOffset.setRawValue(paramsObj.getDoubleValue("horizontalOffset"));
			mHolder.txtVerticalOffset.setRawValue(paramsObj.getDoubleValue("verticalOffset"));
			displayStakeNoMileageAndStakeDistance(paramsObj);
			break;
			
		case 4:
			mHolder.txtOffsetAngle.setRawValue(paramsObj.getDoubleValue("offsetAngle"));
			mHolder.txtDistance.setRawValue(paramsObj.getDoubleValue("distance"));
			displayStakeNoMileageAndStakeDistance(paramsObj);
			break;
			
		case 5:
			// The segment method stores only the segment count, with no stake number or stake
			// distance.
			mHolder.txtSegmentCount.setRawValue(paramsObj.getIntValue("segments"));
			break;

		default:
			break;
		}
	}

	/**
	 * 显示里程桩号和桩距
	 * @param paramsObj
	 */
	private void displayStakeNoMileageAndStakeDistance(JSONObject paramsObj) {
		mHolder.stxtStakeDistance.setRawValue(String.valueOf(paramsObj.getDoubleValue("stakeDistance")));
		// The cached value is a mileage, so it is converted to stake-number form for display.
		mHolder.stxtStakeNo.setValue(StakeNoUtil.getStakeNoByMileage(paramsObj.getDoubleValue("targetMileage")));
	}
	
	/**
	 * 选中当前设置的放样方法
	 */
	private void selectCurrentStakeMethod() {
		// Setting the selection leads the spinner's listener to build and fill the layout for the
		// cached method.
		mHolder.spLineStakeMethod.setSelection(LineStakeManager.getStakeMethod());
	}

	protected void displayData() {
		selectCurrentStakeMethod();
	}
	
	@Override
	protected boolean checkDataValidity() {
		// The base result is not used. Only methods 3 and 4 require a non-empty stake number, and
		// every other position passes.
		super.checkDataValidity();
		boolean res = true;
		int stakeMethod = mHolder.spLineStakeMethod.getSelectedItemPosition();
		switch (stakeMethod) {
		case 3:
			String stakeNo = mHolder.stxtStakeNo.getValue();
			if (!TextUtil.isEmpty(stakeNo)) {
				res = true;
			} else {
				res = false;
			}
			break;
			
		case 4:
			stakeNo = mHolder.stxtStakeNo.getValue();
			if (!TextUtil.isEmpty(stakeNo)) {
				res = true;
			} else {
				res = false;
			}
			break;

		default:
			break;
		}
		
		if (!res) {
			showMessage(R.string.input_stake_method_param);
		}
		
		return res;
	}
	
	@Override
	protected void saveData() {
		// The spinner position is used directly as the stake method code.
		int stakeMethod = mHolder.spLineStakeMethod.getSelectedItemPosition();
		switch (stakeMethod) {
		case 1: {
			double stakeDistance = mHolder.stxtStakeDistance.getRawDoubleValue();
			String stakeNo = mHolder.stxtStakeNo.getValue();
			// If the stake number can't be parsed, the exception is printed and these parameters
			// are not cached. The method code is still cached below.
			try {
				LineStakeManager.cacheStakeNoMileageAndStakeDistance(stakeDistance,
						StakeNoUtil.getMileageByStakeNo(stakeNo));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
		}
			
		case 3: {
			double horizOffset = mHolder.txtHorizontalOffset.getRawDoubleValue();
			double vertOffset = mHolder.txtVerticalOffset.getRawDoubleValue();
			double stakeDistance = mHolder.stxtStakeDistance.getRawDoubleValue();
			String stakeNo = mHolder.stxtStakeNo.getValue();
			try {
				LineStakeManager.cacheOffsetDistanceParams(horizOffset, vertOffset, stakeDistance,
						StakeNoUtil.getMileageByStakeNo(stakeNo));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
			
		case 4: {
			double stakeDistance = mHolder.stxtStakeDistance.getRawDoubleValue();
			String stakeNo = mHolder.stxtStakeNo.getValue();
			double offsetAngle = mHolder.txtOffsetAngle.getRawDoubleValue();
			double distance = mHolder.txtDistance.getRawDoubleValue();
			try {
				LineStakeManager.cacheOffsetAngleDistanceParams(offsetAngle, distance, stakeDistance,
						StakeNoUtil.getMileageByStakeNo(stakeNo));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
			
		case 5: {
			int segmentCount = mHolder.txtSegmentCount.getRawIntValue();
			LineStakeManager.cacheSegments(segmentCount);
			break;
		}

		default:
			break;
		}
		
		// Reached for every position, including 0 and 2, which store no parameters.
		LineStakeManager.cacheStakeMethod(stakeMethod);
		setResult(RESULT_OK);
		finish();
	}
}
