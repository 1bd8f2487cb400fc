/*
 * Hosts the horizontal curve design screen, where a spinner picks the design method. Position 0
 * shows the crossing point list in rl_data_list and position 1 shows the line element list. After
 * the first pick, each change asks HorizontalCurveDesignAction to switch the design method, and
 * the new list is shown once it answers, whether or not the switch succeeded. The add menu item
 * opens the matching edit activity in add mode. Any RESULT_OK returned for request code 1, 3 or 4
 * makes the tagged list fragment reload through OnDataChangedListener.
 */
package cn.altarex.igsm.activity.road;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.fragment.road.CrossingPointListFragment;
import cn.altarex.igsm.fragment.road.LineElementListFragment;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.road.io.IODataType;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSONObject;

public class HorizontalCurveDesignActivity extends RoadDesignActivity {

	static final int FLAG_CROSSING_POINT = 0;
	static final int FLAG_LINE_ELEMENT = 1;
	/**
	 * The current list fragment is added under this tag, so onActivityResult can find it again.
	 */
	static final String EXTRA_FRAGMENT_TAG="cn.altarex.EXTRA.TAG";
	private Spinner mSpMethod;
	/**
	 * True until the first spinner selection has been handled. That first selection shows its
	 * fragment without calling switchDesignMethod.
	 */
	boolean mFirstLoad=true;
	private HorizontalCurveDesignAction horizAct=new HorizontalCurveDesignAction();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_horizontal_curve_design);
	}

	@Override
	protected void initView() {
		super.initView();
		mSpMethod=(Spinner)findViewById(R.id.sp_method);
		mSpMethod.setAdapter(new SimpleAdapter(this, getResources().getStringArray(R.array.horizontal_curve_design_method_arr), R.layout.simple_spinner_dropdown_item));
		mSpMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switchFragment(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	@Override
	protected void toExportActivity() {
		JSONObject paramObj=new JSONObject();
		// Passes the spinner position, 0 or 1, as fromDesignMethod, alongside the horizontal-curve
		// data type.
		paramObj.put("fromDesignMethod", mSpMethod.getSelectedItemPosition());
		paramObj.put("dataType", IODataType.TYPE_HORZ_CURVE);
		toExportActivity(paramObj);
	}
	
	@Override
	protected void toImportActivity() {
		JSONObject paramObj=new JSONObject();
		paramObj.put("fromDesignMethod", mSpMethod.getSelectedItemPosition());
		paramObj.put("dataType", IODataType.TYPE_HORZ_CURVE);
		toImportActivity(paramObj);
	}

	private void switchFragment(int flag) {
		BaseFragment frg=null;
		switch (flag) {
		case FLAG_CROSSING_POINT:
			frg=CrossingPointListFragment.newInstance();
			break;
		case FLAG_LINE_ELEMENT:
			frg=LineElementListFragment.newInstance();
			break;
		}
		// A final copy is needed so the anonymous callback can use it.
		final BaseFragment fFrg=frg;
		if(mFirstLoad){
			switchFragment(frg);
			mFirstLoad=false;
		}else{
			horizAct.switchDesignMethod(flag, new RequestCallback<Integer>() {

				@Override
				public void onFailed(int status) {
					// On a failed conversion the user is warned, but the list for the newly picked
					// method is still shown.
					showMessage(R.string.convert_error);
					switchFragment(fFrg);
				}

				@Override
				public void onSuccess(Integer t) {
					switchFragment(fFrg);
				}
				
			});
		}
	}
	
	private void switchFragment(BaseFragment frg){
		if(frg!=null){
			FragmentManager frgMgr= getSupportFragmentManager();
			// commitAllowingStateLoss lets the replace run from the asynchronous callback without
			// throwing, even after the activity's state has been saved.
			frgMgr.beginTransaction().replace(R.id.rl_data_list, frg, EXTRA_FRAGMENT_TAG).commitAllowingStateLoss();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.horizontal_curve_design, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_add:
			dispatchToAddActivity();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void dispatchToAddActivity() {
		int flag=mSpMethod.getSelectedItemPosition();
		Bundle data=new Bundle();
		// Mode 0 opens the edit screen in add mode. Request code 1 is one of the codes
		// onActivityResult watches for.
		data.putInt("cn.altarex.extra.FROM", 0);
		switch (flag) {
		case FLAG_CROSSING_POINT:
			startActivityForResult(EditCrossingPointActivity.class, data, 1);
			break;
		case FLAG_LINE_ELEMENT:
			startActivityForResult(EditLineElementActivity.class, data, 1);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 1:
			case 3:
			case 4:
				// The tagged fragment is cast to OnDataChangedListener, so each list fragment
				// shown here has to implement it. The edit screens also return RESULT_OK on back,
				// so the list reloads after every return.
				Fragment frg=getSupportFragmentManager().findFragmentByTag(EXTRA_FRAGMENT_TAG);
				((OnDataChangedListener)frg).onChanged();
				break;
			}
		}
	}
	
	@Override
	protected void clearData() {
		// Passes a null callback, so the outcome of clearing is not reported here.
		horizAct.clearData(null);
	}


}
