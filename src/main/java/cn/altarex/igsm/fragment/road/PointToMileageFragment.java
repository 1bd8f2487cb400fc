/*
 * Computes the mileage and offset of a plane point from typed X and Y with the native road
 * calculator. The calculate button builds a plane point, runs the calculation and shows the result
 * in a dialog. Choosing stake returns the result as JSON through the host activity's result and
 * finishes that activity.
 */
package cn.altarex.igsm.fragment.road;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.coord.Point;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.road.calc.NativeRoadCalculator;
import cn.altarex.road.calc.RoadCalculateException;
import cn.altarex.road.calc.RoadCalculator;

import com.alibaba.fastjson.JSON;

/**
 * 从平面点计算桩号　页面逻辑
 *
 */
public class PointToMileageFragment extends BaseFragment {
	
	private MyEditText txtX;
	
	private MyEditText txtY;
	
	private RoadCalculator roadCalc = new NativeRoadCalculator();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_point_to_mileage, null);
		
		txtX = (MyEditText) root.findViewById(R.id.x_txt);
		txtY = (MyEditText) root.findViewById(R.id.y_txt);
		Button txtCalc = (Button) root.findViewById(R.id.btn_calc);

		txtCalc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				calculateMileageAndOffsetByPoint();
			}
		});
		
		return root;
	}
	
	private void calculateMileageAndOffsetByPoint() {
		try {
			// Only X and Y are read; createPlanePoint builds the point from these two values.
			RoadCalculator.StakeItem stakeItem = roadCalc.calculateMileageAndOffsetByPoint(Point.createPlanePoint(txtX.getRawDoubleValue(), txtY.getRawDoubleValue()));
			showStakeItem(stakeItem);
		} catch (RoadCalculateException e) {
			
			// Codes -3 and -2 both show the mileage-out-of-limit message, and every other code
			// shows the generic failure message.
			switch(e.getCode()) {
			case -3:
			case -2:
				showMessage(R.string.mileage_out_limit);
				break;
				
			default:
				showMessage(R.string.road_calc_failed);
				break;
			}
		}
	}
	
	private void showStakeItem(final RoadCalculator.StakeItem item) {
		// A null result shows nothing.
		if (null == item) {
			return;
		}
		
		View root = activity.getLayoutInflater().inflate(R.layout.diag_road_stake_item, null);
		MyTextView txtMileage = (MyTextView) root.findViewById(R.id.mileage_txt);
		MyTextView txtOffset = (MyTextView) root.findViewById(R.id.offset_txt);
		MyTextView txtX = (MyTextView) root.findViewById(R.id.x_txt);
		MyTextView txtY = (MyTextView) root.findViewById(R.id.y_txt);
		MyTextView txtZ = (MyTextView) root.findViewById(R.id.z_txt);
		
		txtMileage.setRawValue(item.mileage);
		txtOffset.setRawValue(item.xOffset);
		// X and Y come from the point in the result item, not from the edit fields.
		txtX.setRawValue(item.point.getX());
		txtY.setRawValue(item.point.getY());
		// Z is always shown as 0, since the input point has only X and Y.
		txtZ.setRawValue(0);
		
		(new AlertDialog.Builder(getActivity()))
			.setCancelable(true)
			.setTitle(R.string.message_title)
			.setView(root)
			.setPositiveButton(R.string.stake, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// The dialog is dismissed first. Then the JSON result is set with RESULT_OK
					// and the host activity finishes.
					dialogInterface.dismiss();
					
					Intent intent = new Intent();
					intent.putExtra("cn.altarex.EXTRA.STAKE_ITEM", JSON.toJSONString(item));
					
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			}).create().show();
	}
}
