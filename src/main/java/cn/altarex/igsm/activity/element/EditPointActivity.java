package cn.altarex.igsm.activity.element;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.CoordType;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.PositionViewConverter;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONArray;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * 添加/编辑测量点
 * <p>
 * Adds (FROM 2) or edits (FROM 1, the point as JSON in viewInputPoint) a survey point: name, code,
 * coordinate type and position, saved by ResultsManageAction savePoint. Ends with RESULT_OK and the
 * changed point ids as a JSON array in cn.altarex.PIDS.
 */
public class EditPointActivity extends FrameActivity {

	public static final int FROM_EDIT = 1;
	public static final int FROM_ADD = 2;
	public static final String EXTRA_EDIT_POINT = "viewInputPoint";
	public static final String EXTRA_PIDS = "cn.altarex.PIDS";

	private MyEditText nameTxt, codeTxt, xTxt, yTxt, zTxt, descTxt;
	private TextView xView, yView, zView;
	private NoDefaultSpinner coordTypeSpinner;
	private View_feature_pointTO mPoint;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_stake_point);
	}

	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		if (from == FROM_EDIT && mPoint != null) {
			setTitle(R.string.edit_point);
			displayPoint(mPoint);
		} else {
			mPoint = new View_feature_pointTO();
			nameTxt.setRawValue(TemporaryCache.getLast_point_name());
			coordTypeSpinner.setSelectId(CoordType.PLANExyh_TYPE.getId());
		}
	}

	@Override
	protected void initData() {
		from = getFrom(FROM_ADD);
		if (from == FROM_EDIT) {
			mPoint = JSONUtil.parseObject(getIntent().getStringExtra(EXTRA_EDIT_POINT), View_feature_pointTO.class);
		}
	}

	@Override
	protected void initView() {
		nameTxt = (MyEditText) findViewById(R.id.name_txt);
		codeTxt = (MyEditText) findViewById(R.id.code_txt);
		xTxt = (MyEditText) findViewById(R.id.x_txt);
		yTxt = (MyEditText) findViewById(R.id.y_txt);
		zTxt = (MyEditText) findViewById(R.id.z_txt);
		xView = (TextView) findViewById(R.id.x_lbl);
		yView = (TextView) findViewById(R.id.y_lbl);
		zView = (TextView) findViewById(R.id.z_lbl);
		descTxt = (MyEditText) findViewById(R.id.description_txt);

		coordTypeSpinner = (NoDefaultSpinner) findViewById(R.id.coord_type_spinner);
		coordTypeSpinner.setSelectedNoChangedExecuteSelectedListener(false);
		coordTypeSpinner.setAdapter(new SimpleAdapter<CoordType>(this, CoordType.values(), "name",
				R.layout.spinner_simple_item));
		coordTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				CoordType coordT = (CoordType) coordTypeSpinner.getSelectedItem();
				PositionViewConverter.changePositionDataTitle(coordT, xView, yView, zView);
				PositionViewConverter converter = new PositionViewConverter(coordT);
				converter.changePositionDataType(xTxt, yTxt);
				if (coordT == CoordType.valueOf(mPoint.getCoord_type())) {
					converter.setPositionData(xTxt, yTxt, zTxt, mPoint);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void displayPoint(View_feature_pointTO point) {
		nameTxt.setRawValue(point.getName());
		codeTxt.setRawValue(point.getCode());
		descTxt.setRawValue(point.getDescription());
		CoordType coordT = CoordType.valueOf(point.getCoord_type());
		coordTypeSpinner.setSelectId(coordT.getId());
		PositionViewConverter.changePositionDataTitle(coordT, xView, yView, zView);
		new PositionViewConverter(coordT).setPositionData(xTxt, yTxt, zTxt, point);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.edit_point, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.confirm) {
			if (checkDataValidity()) {
				saveData();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected boolean checkDataValidity() {
		String name = nameTxt.getRawValue();
		if (TextUtil.isEmpty(name)) {
			showMessage(R.string.input_name);
			return false;
		}
		String xStr = xTxt.getRawValue();
		String yStr = yTxt.getRawValue();
		if ("".equals(xStr) || "".equals(yStr)) {
			showMessage(R.string.input_point_position);
			return false;
		}
		CoordType coordT = (CoordType) coordTypeSpinner.getSelectedItem();
		mPoint.setCoord_type(coordT.getId());
		mPoint.setName(name);
		mPoint.setCode(codeTxt.getRawValue());
		mPoint.setDescription(descTxt.getRawValue());
		double x = TextUtil.parseDouble(xStr);
		double y = TextUtil.parseDouble(yStr);
		double z = TextUtil.parseDouble(zTxt.getRawValue());
		// the entered numbers are x/y/z for plane types and B/L/H for geodetic ones
		if (coordT == CoordType.PLANExyh_TYPE) {
			mPoint.setX(x);
			mPoint.setY(y);
			mPoint.setZ(z);
		} else {
			mPoint.setB(x);
			mPoint.setL(y);
			mPoint.setH(z);
		}
		return true;
	}

	@Override
	protected void saveData() {
		HttpUtil.request(new ResultsManageAction("savePoint", mPoint), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				if (saveDataSuccess(data)) {
					int id = mPoint.getId() > 0 ? mPoint.getId() : TextUtil.parseInteger(data);
					JSONArray ids = new JSONArray();
					ids.add(id);
					TemporaryCache.setLast_point_name(mPoint.getName());
					showMessage(from == FROM_EDIT ? R.string.edit_point_data_succeed : R.string.add_point_data_succeed);
					Intent intent = new Intent();
					intent.putExtra(EXTRA_PIDS, ids.toJSONString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showMessage(R.string.add_point_data_failed);
				}
			}
		});
	}
}
