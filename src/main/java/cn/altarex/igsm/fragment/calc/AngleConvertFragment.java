/*
 * Converts an angle typed into whichever of four fields has focus into all four forms when the
 * calculate button is pressed. Each field's tag holds its unit type. The focused field's tag and
 * value go through DegreeConvertUtil to get degrees, from which the radian and gon values are
 * derived. Results are written back to the fields by array position.
 */
package cn.altarex.igsm.fragment.calc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.util.DegreeConvertUtil;

/**
 * 角度换算<br>
 *
 */
public class AngleConvertFragment extends BaseFragment {

	/**
	 * The order must match the array built by angleConvert: result i is written into views[i].
	 */
	private MyEditText[] views;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_angle_convert, null);
		MyEditText txtDms = (MyEditText) findViewById(R.id.txt_dms);
		MyEditText txtDegree = (MyEditText) findViewById(R.id.txt_degree);
		MyEditText txtRadian = (MyEditText) findViewById(R.id.txt_radian);
		MyEditText txtGrad = (MyEditText) findViewById(R.id.txt_grad);
		Button btnCalc = (Button) findViewById(R.id.btn_calc);

		// 设置文本框tag为其单位类型
		txtDms.setTag(DegreeConvertUtil.UnitType.UNIT_DEGREE);
		txtDegree.setTag(DegreeConvertUtil.UnitType.UNIT_DEGREE);
		txtRadian.setTag(DegreeConvertUtil.UnitType.UNIT_RADIAN);
		txtGrad.setTag(DegreeConvertUtil.UnitType.UNIT_GON);

		views = new MyEditText[] {
				txtDms, txtDegree, txtRadian, txtGrad
		};

		btnCalc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When no view has focus, the click does nothing.
				int currentUnitType = 0;
				View focusView = getActivity().getCurrentFocus();
				if(focusView!=null) {
					// The tag set above is read back as an Integer unit type, which selects how
					// the typed value is turned into degrees.
					currentUnitType = (Integer) focusView.getTag();
					Object[] values = angleConvert(currentUnitType, ((MyEditText) focusView ).getRawDoubleValue());
					displayValues(currentUnitType, views, values);
				}
			}
		});

		return root;
	}

	private void displayValues(int currentUnitType, MyEditText[] views, Object[] values) {
		if (views != null) {
			// The loop runs over the four converted values, the same count as the four fields.
			for (int i = 0; i < values.length; i++) {
				MyEditText txtVal = views[i];
				int type = (Integer) txtVal.getTag();
				txtVal.setRawValue(values[i].toString());
			}
		}
	}

	/**
	 * The first two slots both hold degrees, and the last two derive from them. For example, 180
	 * degrees gives about 3.1416 in the radian slot and 200 in the gon slot.
	 */
	private Object[] angleConvert(int selIndex, double value) {
		double degreeVal = DegreeConvertUtil.convertToDegreeByUnitType(selIndex, value);
		return new Object[] {
				degreeVal, degreeVal, DegreeConvertUtil.convertDegreeToRadian(degreeVal),
				DegreeConvertUtil.convertDegreeToGon(degreeVal)
		};
	}

	@Override
	public int getTitle() {
		return R.string.angle_convert;
	}

}
