/*
 * Lets the user define a coordinate system and submit it, either as a new or edited saved system
 * or as the current task's system. The screen has five tabs: ellipsoid, projection, datum
 * conversion, horizontal check and vertical check. initData reads an Sdo_CS JSON and a mode number
 * from the intent extras. initView finds the widgets into a ViewHolder, builds the tabs and pushes
 * the parsed Coordinate into the fields. Picker screens answer through onActivityResult, which
 * keeps the chosen Ellipsoid and ProjectionWrapper as view tags. On confirm, the check methods
 * read every widget and tag back into a Coordinate, serialise it into mCS, and pass it to
 * saveCoordinate or to updateCurrentTaskCoordinate.
 */
package cn.altarex.igsm.activity.coord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.Datum;
import cn.altarex.coord.entity.EGMModel;
import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.Parameter;
import cn.altarex.coord.entity.Projection;
import cn.altarex.coord.entity.SevenParameter;
import cn.altarex.coord.entity.Unit;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.coord.ProjectionListActivity.ProjectionWrapper;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.ResourcesUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.NoDefaultSpinner;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for adding or editing a coordinate system, or for viewing and saving the current task's
 * one. The mode comes from the cn.altarex.extra.FROM extra, and an existing system comes as JSON
 * under cn.altarex.COORDINATE.
 */
public class EditCoordinateActivity extends FrameActivity implements ParameterKeys.PK_Coordinate, ParameterKeys {

	public static final String EXTRA_COORDINATE_NAME = "cn.altarex.coordinate.NAME";
	
	/**
	 * Values of the cn.altarex.extra.FROM extra read in initData. When extras exist but that key
	 * is absent, FROM_EDIT_COORDINATE (1) is used.
	 */
	public static final int FROM_ADD_COORDINATE = 0;
	
	public static final int FROM_EDIT_COORDINATE = 1;
	
	public static final int FROM_CURRENT_TASK = 2;
	
	/**
	 * Each picker gets its own request code so onActivityResult can tell which JSON or path extra
	 * to read from the returned intent.
	 */
	private static final int REQUEST_COORDINATE_CODE = 1;
	
	private static final int REQUEST_ELLIPSOID_CODE = 2;
	
	private static final int REQUEST_PROJECTION_CODE = 3;
	
	private static final int REQUEST_EGM_FILE_CODE = 4;
	
	/**
	 * Holds every widget reference found in initView. The display methods write into these widgets
	 * and the check methods read them back.
	 */
	private ViewHolder mHolder = new ViewHolder();
	
	/**
	 * The system being edited. It stays null in add mode until checkCoordinateDataValidity creates
	 * one. After that it is the same object sent on save, so any other properties it was parsed
	 * with are kept.
	 */
	private Sdo_CS mCS;
	
	/**
	 * Keeps its default 0 (FROM_ADD_COORDINATE) when the intent carries no extras at all, because
	 * initData only assigns it inside the null check.
	 */
	private int mFrom;

	/**
	 * Passes the layout to initialize and leaves the rest of the setup to the base class.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_edit_coordinate);
	};
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
	}
	
	@Override
	protected void initData() {
		// With no extras, mCS stays null and the screen starts empty. With extras, the coordinate
		// JSON and the mode are both taken from the same bundle.
		Bundle data = getIntent().getExtras();
		if (data != null) {
			mCS = JSONUtil.parseObject(data.getString("cn.altarex.COORDINATE"), Sdo_CS.class);
			mFrom = data.getInt("cn.altarex.extra.FROM", FROM_EDIT_COORDINATE);
			// Only the current-task mode changes the title. Add and edit modes keep the title set
			// elsewhere.
			if (mFrom == FROM_CURRENT_TASK) {
				setTitle(R.string.current_task_coordinate);
			}
		}
		
		// Called after mCS and mFrom are assigned, so both hold their final values before base
		// initialisation continues.
		super.initData();
	}

	/**
	 * Fetches a system by name and shows it. The server reply is expected to be Sdo_CS JSON.
	 */
	private void queryCoordinateByName(String name) {
		queryCoordinateByName(name, new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					// Forces an empty reply into the catch block. An empty reply, a parse error
					// and any exception thrown while displaying therefore all show the same
					// failure message.
					if (TextUtil.isEmpty(data)) throw new Exception();
					Sdo_CS cs = JSONUtil.parseObject(data, Sdo_CS.class);
					displayCoordinate(cs);
				} catch (Exception e) {
					showMessage(R.string.get_coordinate_data_failed);
				}
			};
		});
	}
	
	/**
	 * Sends a "coordinate" action whose only parameter is coordinateName. The raw reply string
	 * goes to the given callback.
	 */
	private void queryCoordinateByName(String coordName, ExecuteResultCallBack callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("coordinateName", coordName);
		HttpUtil.request(new CoordinateManagerAction("coordinate", params), callback);
	}
	
	@Override
	protected void initView() {
		
		// These lookups must run before displayCoordinate at the end of this method, since the
		// display methods write straight into these fields.
		mHolder.ellipsoid_text = (MyTextView) findViewById(R.id.ellipsoid_txt);
		mHolder.semiMajorAxis_text = (MyTextView) findViewById(R.id.semiMajorAxis_txt);
		mHolder.invFlattening_text = (MyTextView) findViewById(R.id.invFlattening_txt);
		mHolder.hc_northingOrigin_text = (MyEditText) findViewById(R.id.hc_northingOrigin_txt);
		mHolder.hc_eastingOrigin_text = (MyEditText) findViewById(R.id.hc_eastingOrigin_txt);
		mHolder.hc_northingTranslation_text = (MyEditText) findViewById(R.id.hc_northingTranslation_txt);
		mHolder.hc_eastingTranslation_text = (MyEditText) findViewById(R.id.hc_eastingTranslation_txt);
		mHolder.hc_scaleAdjust_text = (MyEditText) findViewById(R.id.hc_scaleAdjust_txt);
		mHolder.rotate_text = (MyEditText) findViewById(R.id.rotate_txt);
		mHolder.vc_northingOrigin_text = (MyEditText) findViewById(R.id.vc_northingOrigin_txt);
		mHolder.vc_northingSlope_text = (MyEditText) findViewById(R.id.vc_northingSlope_txt);
		mHolder.vc_easting_origin_text = (MyEditText) findViewById(R.id.vc_eastingOrigin_txt);
		mHolder.vc_eastingSlope_text = (MyEditText) findViewById(R.id.vc_eastingSlope_text);
		mHolder.vc_checkConstant_text = (MyEditText) findViewById(R.id.vc_checkConstant_text);
		
		mHolder.chbUseHorzModel = (CheckBox) findViewById(R.id.use_horz_model);
		mHolder.txtEgmFile = (MyTextView)findViewById(R.id.txt_egm_file);
		// Kept final so the listener can capture it. Checking the box shows the model content row
		// and unchecking removes it from layout (GONE).
		final View rlHorzModelContent = findViewById(R.id.rl_horz_model_content);
		mHolder.chbUseHorzModel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				rlHorzModelContent.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
		
		//绑定选择EGM文件控制事件
		mHolder.txtEgmFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the file manager with "ggf" and no start path. The chosen path returns
				// under REQUEST_EGM_FILE_CODE in the CHOOSE_PATH extra.
				final String defaultEGMPath = null;
				startFileManagerActivity("ggf", defaultEGMPath, REQUEST_EGM_FILE_CODE);
			}
		});
		mHolder.transformationSpinner = (NoDefaultSpinner)findViewById(R.id.transformation_spinner);
		mHolder.shiftX_text = (MyEditText) findViewById(R.id.shiftX_txt);
		mHolder.shiftY_text = (MyEditText) findViewById(R.id.shiftY_txt);
		mHolder.shiftZ_text = (MyEditText) findViewById(R.id.shiftZ_txt);
		mHolder.revolveX_text = (MyEditText) findViewById(R.id.revolveX_txt);
		mHolder.revolveY_text = (MyEditText) findViewById(R.id.revolveY_txt);
		mHolder.revolveZ_text = (MyEditText) findViewById(R.id.revolveZ_txt);
		mHolder.scaleAdjust_text = (MyEditText) findViewById(R.id.scaleAdjust_txt);
		
		mHolder.coordinateNameText = (MyEditText) findViewById(R.id.coordinate_name_text);
		mHolder.coordinateNameText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
		
		// Opens EllipsoidActivity. The chosen ellipsoid returns as JSON in the
		// cn.altarex.ELLIPSOID extra.
		mHolder.ellipsoid_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditCoordinateActivity.this,
						EllipsoidActivity.class);
				startActivityForResult(intent, REQUEST_ELLIPSOID_CODE);
			}
		});
		
		mHolder.ellipsoid_text = (MyTextView) findViewById(R.id.ellipsoid_txt);
		mHolder.projectionNameTxt = (MyTextView) findViewById(R.id.projection_name_txt);
		// Opens ProjectionListActivity. The chosen ProjectionWrapper returns as JSON in the
		// cn.altarex.coordinate.PROJECTION extra.
		mHolder.projectionNameTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditCoordinateActivity.this, ProjectionListActivity.class);
				startActivityForResult(intent, REQUEST_PROJECTION_CODE);
			}
		});
		
		// Items come from transformation_arr. The selected position is saved as the
		// seven-parameter flag in checkDatumDataValidity and restored from it in
		// displaySevenParameter.
		mHolder.transformationSpinner.setAdapter(new SimpleAdapter(this, getResources().getStringArray(R.array.transformation_arr), R.layout.simple_spinner_dropdown_item));
		
		mHolder.transformationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 hides only rl_seven. Position 1 shows rl_seven and hides rl_four.
				// Position 2 shows both. Going from 2 to 0 touches only rl_seven, so rl_four keeps
				// its last visibility. Any other position changes nothing.
				switch (position) {
				case 0:
					findViewById(R.id.rl_seven).setVisibility(View.GONE);
					break;
				case 1:
					findViewById(R.id.rl_seven).setVisibility(View.VISIBLE);
					findViewById(R.id.rl_four).setVisibility(View.GONE);
					break;
				case 2:
					findViewById(R.id.rl_seven).setVisibility(View.VISIBLE);
					findViewById(R.id.rl_four).setVisibility(View.VISIBLE);
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// This order matters. controlHorizontalCheckAndVerticalCheckDisplayOrHidden fills the
		// check-box and layout fields that displayCoordinate then uses, and the ellipsoid enable
		// state is applied after display.
		initTabhost();
		
		controlHorizontalCheckAndVerticalCheckDisplayOrHidden();
		
		displayCoordinate(mCS);
		
		controlEllipsoidEnable();
	}

	/**
	 * Disables the ellipsoid picker only in current-task mode, so that system's ellipsoid cannot
	 * be replaced. The other modes leave it enabled.
	 */
	private void controlEllipsoidEnable() {
		boolean enabled = true;
		if (mFrom == FROM_CURRENT_TASK) {
			//如果是当前任务坐标信息，则不允许修改椭球参数
			enabled = false;
		}
		controlEllipsoidEnable(enabled);
	}
	
	private void controlEllipsoidEnable(boolean enabled) {
		mHolder.ellipsoid_text.setEnabled(enabled);
	}

	/**
	 * A null cs leaves every field empty for a new entry. Otherwise the name field is disabled so
	 * an existing system keeps its name, and the Coordinate is parsed from the JSON stored in the
	 * Sdo_CS.
	 */
	private void displayCoordinate(Sdo_CS cs) {
		if (cs != null) {
			mHolder.coordinateNameText.setEnabled(false);
			Coordinate coord = JSONUtil.parseObject(cs.getJsonCS(), Coordinate.class);
			displayCoordinate(coord);
		}
	}

	/**
	 * The listeners read the layout fields only when they fire. Both layouts must therefore be
	 * assigned before any setChecked call, and displayCoordinate makes those calls later in
	 * initView.
	 */
	private void controlHorizontalCheckAndVerticalCheckDisplayOrHidden() {
		
		mHolder.isHorizontalCheckBox = (CheckBox) findViewById(R.id.is_horizontal_chb);
		mHolder.isHorizontalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					mHolder.horizontalCheckLayout.setVisibility(View.VISIBLE);
				} else {
					mHolder.horizontalCheckLayout.setVisibility(View.GONE);
				}
			}
		});
		mHolder.isVerticalCheckBox = (CheckBox) findViewById(R.id.is_vertical_chb);
		mHolder.isVerticalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
				if (isChecked) {
					mHolder.verticalCheckLayout.setVisibility(View.VISIBLE);
				} else {
					mHolder.verticalCheckLayout.setVisibility(View.GONE);
				}
			}
		});
		
		mHolder.verticalCheckLayout = (RelativeLayout) findViewById(R.id.vertical_check_layout);
		
		mHolder.horizontalCheckLayout = (RelativeLayout) findViewById(R.id.horizontal_check_layout);
	}
	
	/**
	 * Results other than RESULT_OK are ignored. For RESULT_OK the returned intent is assumed to
	 * carry extras.
	 */
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		System.out.println(data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_COORDINATE_CODE:
				// Replaces every section of the form with the returned Coordinate JSON.
				Coordinate coord = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.COORDINATE"), Coordinate.class);
				displayCoordinate(coord);
				break;
			case REQUEST_ELLIPSOID_CODE: //椭球体
				Ellipsoid ellipsoid = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.ELLIPSOID"), Ellipsoid.class);
				// A missing or unparseable ellipsoid keeps the previous selection and its tag.
				if (ellipsoid != null) {
					displayEllipsoid(ellipsoid);
				}
				break;
			case REQUEST_PROJECTION_CODE: //投影
				ProjectionWrapper proj = JSONUtil.parseObject(data.getExtras().getString("cn.altarex.coordinate.PROJECTION"), ProjectionWrapper.class);
				displayProjection(proj);
				break;
			case REQUEST_EGM_FILE_CODE: //EGM文件
				String path = data.getExtras().getString("CHOOSE_PATH");
				// The path is stored only as the field's raw value. checkEGMDataValidity reads it
				// back from there.
				mHolder.txtEgmFile.setRawValue(path);
				break;
			}
		}
	}
	
	/**
	 * Fills the name, then datum, projection, both checks and the EGM model, in that order. The
	 * datum must not be null, since displayDatum dereferences it. Showing the projection rebuilds
	 * all projection parameter rows.
	 */
	private void displayCoordinate(Coordinate coord) {
		
		mHolder.coordinateNameText.setRawValue(coord.getName());
		
		displayDatum(coord.getDatum());
		
		displayProjection(new ProjectionWrapper(coord.getProjection()));
		
		displayHorizontalCheck(coord.getHorz_check());
		
		displayVerticalCheck(coord.getVert_check());
		
		displayEGMModel(coord.getEgmModel());
		
		dispatchIsQueryHeightAnomaly(coord.getEgmModel());
	}
	
	private void dispatchIsQueryHeightAnomaly(EGMModel egmModel) {
		if (mFrom != FROM_CURRENT_TASK) return;
		if (egmModel != null) {
			
		}
	}

	/**
	 * 显示水平测量模型配置信息
	 */
	private void displayEGMModel(EGMModel egmModel) {
		// A null model leaves the checkbox and path unchanged. setChecked fires the listener that
		// shows or hides the model content.
		if (egmModel != null) {
			mHolder.chbUseHorzModel.setChecked(egmModel.isUseModel());
			mHolder.txtEgmFile.setRawValue(egmModel.getEgmFullFile());
		}
	}
	
	/**
	 * Rebuilds the projection parameter rows from scratch, one label and one input per parameter.
	 * Labels get ids 1000+i, and each input takes its parameter's own id so
	 * checkProjectionDataValidity can find it by that id. For parameter ids 10 then 52: labels
	 * 1000 and 1001 are created, and spinner 52 sits right of label 1001 and below input 10.
	 */
	private void displayProjectionParameter(List<Parameter> paramList) {
		// 阴影参数布局
		RelativeLayout shadowParamLayout = (RelativeLayout) findViewById(R.id.projection_param_layout);
		
		// Clears the previous projection's rows so rows from two projections never mix.
		shadowParamLayout.removeAllViews();
		
		// 各参数控件的id，用于下一行控件的布局定位
		int[] paramIds = new int[paramList.size()];
		// 遍历投影参数列表，动态创建相关参数控件，并对相关参数控件布局进行设置
		for (int i = 0; i < paramList.size(); i++) {
			
			Parameter p = paramList.get(i);
			
			int parameterId = p.getId();
			
			String name = p.getName();
			
			String text = "";
			
			try {
				// The label text is the string resource named by the parameter name. A lookup
				// failure is logged and leaves the label empty.
				text = getString(ResourcesUtil.getStringResId(name));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			int lblId = 1000+i;
			
			//显示参数名
			MyTextView name_view = getLabelView(lblId, text);
			name_view.setId(lblId);
			
			shadowParamLayout.addView(name_view);
			
			paramIds[i] = parameterId;
			
			// The first input gets belowId 0, which getRightViewLayoutParams skips. Later inputs
			// sit below the previous parameter's input.
			int belowId = i == 0 ? 0 : paramIds[i - 1];
			
			double value = p.getValue();
			
			RelativeLayout.LayoutParams childLP = getRightViewLayoutParams(lblId, belowId);
			View childView = null;
			// Ids 52 and 53 are shown as spinners built from hemisphere_arr and
			// projection_center_arr. The stored double is truncated to a position, so 1.0 selects
			// item 1. The position is read back as the value on save.
			if (parameterId == 52 || parameterId == 53) {
				String[] data = null;
				switch (parameterId) {
				case 52: data = getResources().getStringArray(R.array.hemisphere_arr); break;
				case 53: data = getResources().getStringArray(R.array.projection_center_arr); break;
				}
				
				SimpleAdapter<String> adapter = new SimpleAdapter<String>(this, data, R.layout.simple_spinner_dropdown_item);
				NoDefaultSpinner spinner = new NoDefaultSpinner(this);
				spinner.setAdapter(adapter);
				spinner.setSelection((int)value);
				childView = spinner;
				
				// The spinner wraps its height instead of using the fixed row height. Its label is
				// bottom-aligned to it so the row lines up.
				childLP.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				((RelativeLayout.LayoutParams)name_view.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, parameterId); //保证对齐
			} else {
				// The unit picks the MyEditText text type. ANGLE gives 2, SCALE gives 1 with scale
				// 12, NUMBER gives 6, and anything else gives 1. A scale of 0 makes getInputText
				// keep the widget's own scale.
				int scale = 0;
				int textType = 1;
				if (p.getUnit() == Unit.ANGLE) {
					textType = 2;
				} else if (p.getUnit() == Unit.SCALE) {
					textType = 1;
					scale = 12;
				} else if (p.getUnit() == Unit.NUMBER) {
					textType = 6;
				} else {
					textType = 1;
				}
				// Uses a signed decimal keyboard, so negative and fractional parameter values can
				// be typed.
				MyEditText inputTxt = getInputText(parameterId, value, textType, scale, InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
				childView = inputTxt;
			}
			
			if (childView != null) {
				childView.setId(parameterId);
			}
			shadowParamLayout.addView(childView, childLP);
		}
	}
	
	/**
	 * The datum must hold a non-null seven-parameter set and ellipsoid, since both are
	 * dereferenced.
	 */
	private void displayDatum(Datum datum) {
		displaySevenParameter(datum.getTowgs84());
		displayEllipsoid(datum.getEllipsoid());
	}

	private void displaySevenParameter(SevenParameter towgs84) {
		
		// The flag is used directly as the spinner position. setSelection fires the listener that
		// shows the matching parameter rows.
		int idx = towgs84.getFlag();
		
		mHolder.transformationSpinner.setSelection(idx);
		
		displayDatum(towgs84.getDx(), towgs84.getDy(), towgs84.getDz(),
				  towgs84.getEx(), towgs84.getEy(), towgs84.getEz(),
				  towgs84.getK());
	}
	
	private void displayEllipsoid(Ellipsoid e) {
		// The Ellipsoid object kept as a tag is what checkDatumDataValidity saves. The text fields
		// below only show its values.
		mHolder.ellipsoid_text.setTag(e);
		displayEllipsoid(e.getEllipsoid_name(), e.getSemi_major_axis(), e.getInv_flattening());
	}

	private MyTextView getLabelView(int id, String text) {
		Resources res = getResources();
		
		int left_label_width = (int) res.getDimension(R.dimen.left_label_width);
		
		int label_height = (int) res.getDimension(R.dimen.content_height);
		
		int label_margin = (int) res.getDimension(R.dimen.label_margin);
		
		RelativeLayout.LayoutParams left_lp = new RelativeLayout.LayoutParams(left_label_width, label_height);
		
		left_lp.setMargins(label_margin, label_margin, label_margin, label_margin);
		
		// Places each label below the label whose id is one less. Label 1001 therefore sits below
		// label 1000, and ids of 1 or less get no BELOW rule.
		int belowId = id - 1;
		if (belowId > 0) {
			left_lp.addRule(RelativeLayout.BELOW, belowId);
		}
		
		MyTextView name_view = new MyTextView(this);
		name_view.setId(id);
		name_view.setLayoutParams(left_lp);
		name_view.setText(text);
		name_view.setGravity(Gravity.CENTER_VERTICAL);
		return name_view;
	}
	
	/**
	 * An id or scale of 0 leaves that property unset. The value is written last, after the text
	 * type, scale and input type are applied.
	 */
	private MyEditText getInputText(int id, double val, int textType, int scale, int inputType) {
		int content_horizontal_padding = (int) getResources().getDimension(R.dimen.content_horizontal_padding);
		MyEditText dmsTxt = new MyEditText(this);
		if (scale != 0) {
			dmsTxt.setScale(scale);
		}
		if (id != 0) {
			dmsTxt.setId(id);
		}
		dmsTxt.setPadding(content_horizontal_padding, 0, content_horizontal_padding, 0);
		dmsTxt.setGravity(Gravity.CENTER_VERTICAL);
		dmsTxt.setTextType(textType);
		dmsTxt.setInputType(inputType);
		dmsTxt.setRawValue(val);
		return dmsTxt;
	}
	
	/**
	 * The view fills the width to the right of its label at the standard content height. A belowId
	 * of 0 marks the first row and adds no BELOW rule.
	 */
	private RelativeLayout.LayoutParams getRightViewLayoutParams(int leftId, int belowId) {
		Resources res = getResources();
		int label_height = (int)res.getDimension(R.dimen.content_height);
		int label_margin = (int)res.getDimension(R.dimen.label_margin);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, label_height);
		rlp.setMargins(label_margin, label_margin, label_margin, label_margin);
		rlp.addRule(RelativeLayout.RIGHT_OF, leftId);
		if (belowId > 0) {
			rlp.addRule(RelativeLayout.BELOW, belowId);
		}
		return rlp;
	}

	/**
	 * 显示椭球体名称、长半轴和扁率倒数
	 * @param name
	 * @param semiMajorAxis
	 * @param invFlattening
	 */
	private void displayEllipsoid(String name, double semiMajorAxis, double invFlattening) {
		
		// These widgets are display only. The saved ellipsoid comes from the tag on
		// ellipsoid_text, not from these values.
		mHolder.semiMajorAxis_text.setRawValue(semiMajorAxis);
		mHolder.invFlattening_text.setRawValue(invFlattening);
		mHolder.ellipsoid_text.setRawValue(name);
	}
	
	/**
	 * 显示椭球体名称、长半轴和扁率倒数
	 * @param ellipsoid
	 */
	private void displayEllipsoid(Sdo_ellipsoidsTO ellipsoid) {
		// Unlike the Ellipsoid overload, this one does not set the tag, so the values shown here
		// are not what checkDatumDataValidity picks up.
		displayEllipsoid(ellipsoid.getEllipsoid_name(), ellipsoid.getSemi_major_axis(), ellipsoid.getInv_flattening());
	}
	
	private void initTabhost() {
		// setup() is needed before addTab when a TabHost is found by id outside a TabActivity.
		mHolder.mTabhost = (TabHost) findViewById(android.R.id.tabhost);
		mHolder.mTabhost.setup();
		
		// 设置标签属性
		TabHost.TabSpec ellipsoidTabSpec = mHolder.mTabhost.newTabSpec("ellipsoid");
		ellipsoidTabSpec.setIndicator(getResources().getString(R.string.ellipsoid));
		ellipsoidTabSpec.setContent(R.id.ellipsoid_tab);
		mHolder.mTabhost.addTab(ellipsoidTabSpec);
		
		TabHost.TabSpec shadowTabSpec = mHolder.mTabhost.newTabSpec("shadow");
		shadowTabSpec.setIndicator(getString(R.string.projected));
		shadowTabSpec.setContent(R.id.shadow_tab);
		mHolder.mTabhost.addTab(shadowTabSpec);
		
		TabHost.TabSpec datumConversion = mHolder.mTabhost.newTabSpec("datum_conversion");
		datumConversion.setIndicator(getString(R.string.datum_conversion));
		datumConversion.setContent(R.id.datum_conversion_tab);
		mHolder.mTabhost.addTab(datumConversion);
		
		TabHost.TabSpec horizontalCheckTabSpec = mHolder.mTabhost.newTabSpec("horizontal_check");
		horizontalCheckTabSpec.setIndicator(getResources().getString(R.string.horizontal_check));
		horizontalCheckTabSpec.setContent(R.id.horizontal_check_tab);
		mHolder.mTabhost.addTab(horizontalCheckTabSpec);
		
		TabHost.TabSpec verticalCheckTabSpec = mHolder.mTabhost.newTabSpec("vertical_check");
		verticalCheckTabSpec.setIndicator(getResources().getString(R.string.vertical_check));
		verticalCheckTabSpec.setContent(R.id.vertical_check_tab);
		mHolder.mTabhost.addTab(verticalCheckTabSpec);
		
		// Opens on the ellipsoid tab, the first one added.
		mHolder.mTabhost.setCurrentTab(0);
	}

	private void displayHorizontalCheck(HorizontalCheck hc) {
		// A null or unused check only unchecks the box and leaves the field values as they were.
		// The listener hides the layout.
		if (hc == null || hc.isUse() == false)  {
			mHolder.isHorizontalCheckBox.setChecked(false);
		} else {
			mHolder.isHorizontalCheckBox.setChecked(true);
			displayHorizontalCheck(hc.getNorthing_origin(), hc.getEasting_origin(), 
					hc.getNorthing_translation(), hc.getEasting_translation(), 
					hc.getScale_adjust(), hc.getRotate());
		}
	}
	
	private void displayVerticalCheck(VerticalCheck vc) {
		// In the used case the checkbox is ticked inside the five-value overload, not here as in
		// displayHorizontalCheck.
		if (vc == null || vc.isUse() == false) {
			mHolder.isVerticalCheckBox.setChecked(false);
		} else {
			displayVerticalCheck(vc.getNorthing_origin(), vc.getEasting_origin(), 
					vc.getNorthing_slope(), vc.getEasting_slope(), vc.getCheck_constant());
		}
	}
	
	private void displayVerticalCheck(double northinOrigin, double eastOrigin,
			double northingSlope, double easttingSlope, double checkConstant) {
		
		mHolder.isVerticalCheckBox.setChecked(true);
		
		mHolder.vc_northingOrigin_text.setRawValue(northinOrigin);
		mHolder.vc_northingSlope_text.setRawValue(northingSlope);
		mHolder.vc_easting_origin_text.setRawValue(eastOrigin);
		mHolder.vc_eastingSlope_text.setRawValue(easttingSlope);
		mHolder.vc_checkConstant_text.setRawValue(checkConstant);
	}

	/**
	 * 显示水平校准的各个值
	 */
	private void displayHorizontalCheck(double northingOrigin, double eastOrign,
			double northingTranslation, double eastTranslation, double scaleAdjust, double rotate) {
		
		mHolder.hc_northingOrigin_text.setRawValue(northingOrigin);
		mHolder.hc_eastingOrigin_text.setRawValue(eastOrign);
		mHolder.hc_northingTranslation_text.setRawValue(northingTranslation);
		mHolder.hc_eastingTranslation_text.setRawValue(eastTranslation);
		mHolder.hc_scaleAdjust_text.setRawValue(scaleAdjust);
		mHolder.rotate_text.setRawValue(rotate);
	}
	
	private void displayProjection(ProjectionWrapper proj) {
		//设置投影名称
		mHolder.projectionNameTxt.setRawValue(proj.getDisplayName());
		mHolder.projectionNameTxt.setTag(proj);
		//处理投影参数
		displayProjectionParameter(proj.getProj().getParameters());
	}

	/**
	 * 显示转换参数
	 * @param shiftX 平移--X方向
	 * @param shiftY 平移--Y方向
	 * @param shiftZ 平移--Z方向
	 * @param rotateX 旋转--绕X轴
	 * @param rotateY 旋转--绕Y轴
	 * @param rotateZ 旋转--绕Z轴
	 * @param scaleAdjust 缩放调整
	 */
	private void displayDatum(double shiftX, double shiftY, double shiftZ,
			double rotateX, double rotateY, double rotateZ, double scaleAdjust) {
		
		mHolder.shiftX_text.setRawValue(shiftX);
		mHolder.shiftY_text.setRawValue(shiftY);
		mHolder.shiftZ_text.setRawValue(shiftZ);
		mHolder.revolveX_text.setRawValue(rotateX);
		mHolder.revolveY_text.setRawValue(rotateY);
		mHolder.revolveZ_text.setRawValue(rotateZ);
		mHolder.scaleAdjust_text.setRawValue(scaleAdjust);
		
		// Called after the values are written, so the values are in place even when the fields
		// then get locked.
		changeConvertParameterEnabled();
	}
	
	private void changeConvertParameterEnabled() {
		// Any exception while looking up the current user is treated as not logged in.
		boolean login = false;
		try {
			login = new UserManager().getCurrentUser() != null;
		} catch (Exception e) {
			login = false;
		}
		for (TextView v : new TextView[] {
				mHolder.shiftX_text, mHolder.shiftY_text, mHolder.shiftZ_text,
				mHolder.revolveX_text, mHolder.revolveY_text, mHolder.revolveZ_text,
				mHolder.scaleAdjust_text
		}) {
			// Without a user, each of the seven datum fields is disabled and masked. With a user
			// nothing changes, so each field keeps whatever enabled state and input type it
			// already had.
			if (!login) {
				v.setEnabled(false);
				int inputType = v.getInputType();
				// Keeps the input class, so number fields get the number password variation and
				// other fields get the text one. For a signed decimal number field, the number
				// password flag is added to the existing flags.
				int cls = inputType & InputType.TYPE_MASK_CLASS;
				inputType |= cls == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD;
				v.setInputType(inputType);
			}
		}
	}
	
	/**
	 * 检查大地坐标系统数据的有效性，并获取坐标系统数据
	 * @return 返回坐标系统对象
	 * @throws Exception 当坐标数据输入不规范时，抛出异常
	 */
	private Sdo_CS checkCoordinateDataValidity() throws Exception {
		
		// Checks run in order: name, datum, projection, horizontal check, vertical check, EGM.
		// Each failing check shows its own message and throws, so the first failure stops the
		// build. dispatchSaveCoordinate swallows that exception.
		String coordName = mHolder.coordinateNameText.getRawValue();
		
		if (TextUtil.isEmpty(coordName)) {
			showMessage(R.string.input_coordinate_name);
			throw new Exception();
		}
		
		Datum d = checkDatumDataValidity();
		
		Projection p = checkProjectionDataValidity();
		
		Coordinate coord = new Coordinate();
		coord.setName(coordName);
		coord.setDatum(d);
		coord.setProjection(p);
		
		HorizontalCheck hc = checkHorizontalDataValidity();
		
		VerticalCheck vc = checkVerticalCheckDataValidity();
		
		//判断是否开启局部模型
		EGMModel egm = checkEGMDataValidity();
		
		coord.setHorz_check(hc);
		coord.setVert_check(vc);
		coord.setEgmModel(egm);
		
		// Creates the Sdo_CS only in add mode. mCS itself is updated, so after a failed save a
		// later confirm rewrites the same object.
		if (mCS == null) {
			mCS = new Sdo_CS();
		}
		
		mCS.setName(coordName);
		mCS.setJsonCS(JSONUtil.toJSONString(coord));
		// Each saved system is marked as not original, whatever flag it was loaded with.
		mCS.setOriginal(false);
		return mCS;
	}
	
	/**
	 * 获取水平校准的EGM模型信息
	 */
	private EGMModel checkEGMDataValidity() throws Exception {
		//判断是否开启局部模型
		EGMModel model = new EGMModel();
		// The model is always returned. The path is required only when the checkbox is ticked, and
		// only a null path is rejected.
		model.setUseModel(mHolder.chbUseHorzModel.isChecked());
		
		String path = mHolder.txtEgmFile.getRawValue();
		
		if (model.isUseModel() && path == null) {
			showMessage(R.string.choice_egm_file);
			throw new Exception();
		}
		
		model.setEgmFullFile(path);
		
		return model;
	}

	/**
	 * 获取垂直校准信息
	 * 检查垂直校准数据的有效性,并获取垂直校准对象
	 * @return 返回垂直校准对象
	 */
	private VerticalCheck checkVerticalCheckDataValidity() {
		
		// Does no validation. All five values and the checkbox state are read even when the check
		// is switched off.
		VerticalCheck vc = new VerticalCheck();
		
		vc.setCheck_constant(mHolder.vc_checkConstant_text.getRawDoubleValue());
		vc.setEasting_slope(mHolder.vc_eastingSlope_text.getRawDoubleValue());
		vc.setEasting_origin(mHolder.vc_easting_origin_text.getRawDoubleValue());
		vc.setNorthing_slope(mHolder.vc_northingSlope_text.getRawDoubleValue());
		vc.setNorthing_origin(mHolder.vc_northingOrigin_text.getRawDoubleValue());
		vc.setUse(mHolder.isVerticalCheckBox.isChecked());
		
		return vc;
	}

	/**
	 * 检查水平校准数据的有效性，并获取水平配置对象
	 * @return 返回水平校准对象
	 */
	private HorizontalCheck checkHorizontalDataValidity() {
		
		// Does no validation. All six values are read whether or not the horizontal check is
		// ticked.
		HorizontalCheck hc = new HorizontalCheck();
		
		hc.setNorthing_origin(mHolder.hc_northingOrigin_text.getRawDoubleValue());
		hc.setEasting_origin(mHolder.hc_eastingOrigin_text.getRawDoubleValue());
		hc.setNorthing_translation(mHolder.hc_northingTranslation_text.getRawDoubleValue());
		hc.setEasting_translation(mHolder.hc_eastingTranslation_text.getRawDoubleValue());
		hc.setScale_adjust(mHolder.hc_scaleAdjust_text.getRawDoubleValue());
		hc.setRotate(mHolder.rotate_text.getRawDoubleValue());
		hc.setUse(mHolder.isHorizontalCheckBox.isChecked());
		
		return hc;
	}

	/**
	 * 检查投影数据的有效性，并获取投影对象
	 * @return 返回投影对象
	 * @throws Exception 当投影数据输入不规范时，抛出异常
	 */
	private Projection checkProjectionDataValidity() throws Exception {
		// The projection comes from the tag set in displayProjection. If no projection was picked
		// or shown, the method shows a message and throws.
		ProjectionWrapper proj = (ProjectionWrapper) mHolder.projectionNameTxt.getTag();
		if (proj == null) {
			showMessage(R.string.choice_projection);
			throw new Exception();
		}
		
		Projection p = proj.getProj();
		
		List<Parameter> paramList = p.getParameters();
		
		// Finds each input by its parameter id, as set in displayProjectionParameter. It writes
		// the value back into the Projection object held by the tag, so that object is modified in
		// place.
		for (int i=0; i< paramList.size(); i++) {
			Parameter param = paramList.get(i);
			
			int id = param.getId();
			
			View v = findViewById(id);
			
			double value = 0;
			
			switch (id) {
			case 52:
			case 53:
				// Spinner parameters store the selected position as a double, which is the reverse
				// of the truncation applied when they are shown.
				value = ((NoDefaultSpinner)v).getSelectedItemPosition();
				break;
			default:
				MyEditText txt = (MyEditText) v;
				value = txt.getRawDoubleValue();
			}
			
			param.setValue(value);
		}
		
		return p;
	}
	
	/**
	 * 检查大地转换数据的有效性，并获取大地转换对象
	 * @return 返回大地转换对象
	 * @throws Exception 当大地转换输入不规范时，抛出异常
	 */
	private Datum checkDatumDataValidity() throws Exception {
		//获取椭球体
		Ellipsoid e = (Ellipsoid) mHolder.ellipsoid_text.getTag();
		
		// The ellipsoid must have been picked or loaded, since it is read only from the tag.
		if (e == null) {
			showMessage(R.string.no_choice_ellipsoid);
			throw new Exception();
		}
		
		//构建坐标转换参数
		Datum dat = new Datum();
		SevenParameter towgs84 = new SevenParameter();
		dat.setTowgs84(towgs84);
		dat.setEllipsoid(e);
		
		double shift_x = mHolder.shiftX_text.getRawDoubleValue();
		double shift_y = mHolder.shiftY_text.getRawDoubleValue();
		double shift_z = mHolder.shiftZ_text.getRawDoubleValue();
		
		double rotate_x = mHolder.revolveX_text.getRawDoubleValue();
		double rotate_y = mHolder.revolveY_text.getRawDoubleValue();
		double rotate_z = mHolder.revolveZ_text.getRawDoubleValue();
		
		double ppm = mHolder.scaleAdjust_text.getRawDoubleValue();
		
		towgs84.setDx(shift_x);
		towgs84.setDy(shift_y);
		towgs84.setDz(shift_z);
		
		towgs84.setEx(rotate_x);
		towgs84.setEy(rotate_y);
		towgs84.setEz(rotate_z);
		
		towgs84.setK(ppm);
		// Stores the spinner position (0 to 2) as the flag. displaySevenParameter uses that flag
		// to restore the same choice.
		towgs84.setFlag(mHolder.transformationSpinner.getSelectedItemPosition());
		
		return dat;
	}
	
	private void saveCoordinate(Sdo_CS cs) {
		// On success, as judged by saveDataSuccess, the screen returns RESULT_OK to its caller and
		// closes. On failure it stays open with the user's input intact.
		HttpUtil.request(new CoordinateManagerAction("saveCoordinate", cs), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				//保存坐标成功
				if (saveDataSuccess(data)) {
					setResult(RESULT_OK);
					finish();
				} else { //提示用户保存坐标失败
					showMessage(R.string.saveCoordinateError);
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the confirm menu, whose confirm_btn item starts the save.
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only confirm_btn is handled here. All other items go to the base class.
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			dispatchSaveCoordinate();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Current-task mode updates that task's system. Add and edit modes send the system to the
	 * server. A validation failure has already shown its message, so the exception is only logged.
	 */
	private void dispatchSaveCoordinate() {
		try {
			Sdo_CS cs = checkCoordinateDataValidity();
			if (mFrom == FROM_CURRENT_TASK) {
				updateCurrentTaskCoordinate(cs);
			} else {
				saveCoordinate(cs);
			}
		} catch (Exception e) {
			//事务已经处理，不需再处理
			e.printStackTrace();
		}
	}
	
	private void confirmCoordinateDialog() {
		// Builds a dialog from confirm_coordinate that contains the replace-current-coordinate
		// checkbox. Both buttons dismiss it.
		View dialogContentView = LayoutInflater.from(this).inflate(R.layout.confirm_coordinate, null);
		
		final CheckBox replaceCurrentCoordinateChk = (CheckBox) dialogContentView.findViewById(R.id.replace_current_coordinate_chk);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setView(dialogContentView);
		
		builder.setTitle(R.string.confirm_replace_coordinate);
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				replaceCurrentCoordinateChk.isChecked();
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	/**
	 * 视图对象的缓存对象
	 */
	static class ViewHolder {
		/**
		 * The selected position (0 to 2) chooses which datum rows are shown and is saved as the
		 * seven-parameter flag.
		 */
		public NoDefaultSpinner transformationSpinner;
		
		TabHost mTabhost;
		
		CheckBox isHorizontalCheckBox;
		RelativeLayout horizontalCheckLayout;
		
		CheckBox isVerticalCheckBox;
		RelativeLayout verticalCheckLayout;
		
		/**
		 * ellipsoid_text carries the selected Ellipsoid as its tag. It is disabled in current-task
		 * mode.
		 */
		MyTextView ellipsoid_text, semiMajorAxis_text, invFlattening_text;

		MyEditText hc_northingOrigin_text;
		MyEditText hc_eastingOrigin_text;
		MyEditText hc_northingTranslation_text;
		MyEditText hc_eastingTranslation_text;
		MyEditText hc_scaleAdjust_text;
		MyEditText rotate_text;
		
		MyEditText vc_northingOrigin_text;
		MyEditText vc_northingSlope_text;
		MyEditText vc_easting_origin_text;
		MyEditText vc_eastingSlope_text;
		MyEditText vc_checkConstant_text;

		/**
		 * The checkbox shows or hides the model row. txtEgmFile holds the chosen path as its raw
		 * value.
		 */
		CheckBox chbUseHorzModel;
		MyTextView txtEgmFile;
		
		/**
		 * Carries the selected ProjectionWrapper as its tag. The parameter values are read back
		 * into that wrapper when saving.
		 */
		MyTextView projectionNameTxt;
		
		MyEditText shiftX_text;
		MyEditText shiftY_text;
		MyEditText shiftZ_text;
		MyEditText revolveX_text;
		MyEditText revolveY_text;
		MyEditText revolveZ_text;
		MyEditText scaleAdjust_text;
		
		/**
		 * Disabled whenever an existing system is shown.
		 */
		MyEditText coordinateNameText;
	}
	
}
