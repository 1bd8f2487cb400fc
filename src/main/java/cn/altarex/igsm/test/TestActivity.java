/*
 * Debug screen whose five buttons each trigger one path by hand: show the base-station-changed
 * prompt, show the receiver expiry prompt, force a Bugly test crash, or open the horizontal or
 * vertical curve design screens. Both prompt dialogs get their sample data as a string serialized
 * by fastjson, the same way the factory methods expect it. All clicks go through one onClick that
 * switches on the view id.
 */
package cn.altarex.igsm.test;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.HorizontalCurveDesignActivity;
import cn.altarex.igsm.activity.road.VerticalCurveDesignActivity;
import cn.altarex.igsm.base.BaseDialogFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.fragment.BaseStationChangedPromptDialogFragment;
import cn.altarex.igsm.fragment.ReceiverExpiredDatePromptDialogFragment;
import cn.altarex.receiver.BaseStationChangedData;
import cn.altarex.receiver.FunctionExpirationDay;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class TestActivity extends FrameActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_test);
	}

	@Override
	protected void initView() {
		super.initView();
		// These ids must exist in the activity_test layout; otherwise findViewById returns null
		// and the setOnClickListener calls below throw NullPointerException.
		Button btnBaseChanged = (Button) findViewById(R.id.btn_base_changed);
		Button btnFunctionExpired = (Button) findViewById(R.id.btn_function_expired);
		Button btnCrashTest = (Button) findViewById(R.id.btn_crash_test);
		Button btnCrossingPoint = (Button) findViewById(R.id.btn_crossing_point);
		Button btnVertCurve = (Button) findViewById(R.id.btn_vert_curve);

		// The activity itself handles all five buttons, and onClick tells them apart by view id.
		btnBaseChanged.setOnClickListener(this);
		btnFunctionExpired.setOnClickListener(this);
		btnCrashTest.setOnClickListener(this);
		btnCrossingPoint.setOnClickListener(this);
		btnVertCurve.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_base_changed:
				View_feature_pointTO startPoint = new View_feature_pointTO();
				View_feature_pointTO endPoint = new View_feature_pointTO();
				// Empty start and end points are enough here, since the dialog receives them only
				// as JSON text through the factory argument.
				BaseStationChangedData data = new BaseStationChangedData(startPoint, endPoint, 10.0);
				BaseStationChangedPromptDialogFragment frg = BaseStationChangedPromptDialogFragment.newDialog(new BaseDialogFragment.OnConfirmListener() {
					@Override
					public void onConfirm(DialogFragment dialog) {}
				}, JSON.toJSONString(data));
				// The dialog fragment is added with no container and no tag;
				// commitAllowingStateLoss lets the commit run even after the activity state was
				// saved, at the cost of losing the transaction on restore.
				getSupportFragmentManager().beginTransaction().add(frg, null).commitAllowingStateLoss();
				break;
			case R.id.btn_function_expired:
				FunctionExpirationDay f1 = new FunctionExpirationDay(8, 2);
				FunctionExpirationDay f2 = new FunctionExpirationDay(5, 1);
				ArrayList<FunctionExpirationDay> funs = new ArrayList<>();
				// Two entries, so the prompt receives a JSON array with more than one element.
				funs.add(f1);funs.add(f2);
				ReceiverExpiredDatePromptDialogFragment f = ReceiverExpiredDatePromptDialogFragment.newDialog(new BaseDialogFragment.OnConfirmListener() {
					@Override
					public void onConfirm(DialogFragment dialog) {}
				}, JSON.toJSONString(funs));
				getSupportFragmentManager().beginTransaction().add(f, null).commitAllowingStateLoss();
				break;
			case R.id.btn_crash_test:
				// Bugly throws a deliberate Java exception here to check crash reporting, so
				// pressing this button crashes the app process.
				CrashReport.testJavaCrash();
				break;
			case R.id.btn_crossing_point:
				// Uses the FrameActivity startActivity(Class) overload to open the design screen.
				startActivity(HorizontalCurveDesignActivity.class);
				break;
			case R.id.btn_vert_curve:
				startActivity(VerticalCurveDesignActivity.class);
				break;
			default:
				break;
		}
	}
}
