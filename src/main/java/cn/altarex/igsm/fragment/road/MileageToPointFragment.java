/*
 * Converts a mileage and lateral offset typed by the user into a road point with the native road
 * calculator. The calculate button reads both edit fields, runs the calculation and shows the
 * result in a dialog. Choosing stake in that dialog returns the result as JSON through the host
 * activity's result and finishes that activity. Tapping the offset label shows a dialog that
 * explains the offset.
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

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.road.calc.NativeRoadCalculator;
import cn.altarex.road.calc.RoadCalculateException;
import cn.altarex.road.calc.RoadCalculator;

import com.alibaba.fastjson.JSON;

/**
 * 从桩号计算点　页面逻辑
 *
 */
public class MileageToPointFragment extends BaseFragment {
	
	private MyEditText txtMileage;
	
	private MyEditText txtOffset;
	
	/**
	 * Each fragment instance creates its own calculator.
	 */
	private RoadCalculator roadCalc = new NativeRoadCalculator();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_mileage_to_point, null);

        MyTextView lblOffset = (MyTextView) root.findViewById(R.id.offset_lbl);
		txtMileage = (MyEditText) root.findViewById(R.id.mileage_txt);
		txtOffset = (MyEditText) root.findViewById(R.id.offset_txt);
		
		lblOffset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.showDialog(getActivity(),
						             getString(R.string.prompt_message), 
						             getString(R.string.offset_desc), 
						             getString(R.string.confirm),
						             new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
		
		Button txtCalc = (Button) root.findViewById(R.id.btn_calc);
		txtCalc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				calculateRoadPointByMileageAndOffset();
			}
		});

		return root;
	}
	
	private void calculateRoadPointByMileageAndOffset() {
		try {
			// Both numbers are read from the edit fields as raw doubles at the moment of the
			// click.
			RoadCalculator.StakeItem stakeItem = roadCalc.calculateRoadPointByMileage(txtMileage.getRawDoubleValue(), txtOffset.getRawDoubleValue());
			showStakeItem(stakeItem);
		} catch (RoadCalculateException e) {
			
			// Error code -2 shows the mileage-out-of-limit message, and any other code shows the
			// generic failure message. No result dialog opens on error.
			switch(e.getCode()) {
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
		// A null result returns quietly, with no dialog and no message.
		if (null == item) {
			return;
		}
		
		View root = activity.getLayoutInflater().inflate(R.layout.diag_road_stake_item, null);
		MyTextView txtMileage = (MyTextView) root.findViewById(R.id.mileage_txt);
		MyTextView txtOffset = (MyTextView) root.findViewById(R.id.offset_txt);
		MyTextView txtX = (MyTextView) root.findViewById(R.id.x_txt);
		MyTextView txtY = (MyTextView) root.findViewById(R.id.y_txt);
		MyTextView txtZ = (MyTextView) root.findViewById(R.id.z_txt);
		
		// The dialog shows the mileage and offset stored in the result item, plus the X, Y and Z
		// of its computed point.
		txtMileage.setRawValue(item.mileage);
		txtOffset.setRawValue(item.xOffset);
		txtX.setRawValue(item.point.getX());
		txtY.setRawValue(item.point.getY());
		txtZ.setRawValue(item.point.getZ());
		
		(new AlertDialog.Builder(getActivity()))
			.setCancelable(true)
			.setTitle(R.string.message_title)
			.setView(root).setPositiveButton(R.string.stake, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// The item is returned as JSON under the stake-item extra with RESULT_OK. The
					// host activity finishes, and its caller reads the extra.
					Intent intent = new Intent();
					intent.putExtra("cn.altarex.EXTRA.STAKE_ITEM", JSON.toJSONString(item));
					
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					dialogInterface.dismiss();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			}).create().show();
	}
}
