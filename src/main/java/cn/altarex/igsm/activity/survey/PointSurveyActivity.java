package cn.altarex.igsm.activity.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.fragment.CommonSurveyFragment;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * 测量一个点并返回
 * <p>
 * A point survey page; the first point stored ends the screen with RESULT_OK and the point as
 * JSON in cn.altarex.igsm.EXTRA.POINT (the contract of ChoicePointActivity).
 */
@Connected
@OpenedTask
public class PointSurveyActivity extends FrameActivity {

	private static final String TAG_SURVEY = "TAG";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportFragmentManager().findFragmentByTag(TAG_SURVEY) == null) {
			SurveyPointFragment f = new SurveyPointFragment();
			setTitle(f.getTitle());
			getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, f, TAG_SURVEY)
					.commitAllowingStateLoss();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Fragment frg = getSupportFragmentManager().findFragmentByTag(TAG_SURVEY);
		if (frg instanceof BaseFragment && ((BaseFragment) frg).onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	void onPointSurveyed(View_feature_pointTO point) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_POINT, JSONUtil.toJSONString(point));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * The common survey page that hands its stored point to the activity.
	 */
	public static class SurveyPointFragment extends CommonSurveyFragment {

		@Override
		protected void onPointAdded(View_feature_pointTO p) {
			super.onPointAdded(p);
			if (getActivity() instanceof PointSurveyActivity) {
				((PointSurveyActivity) getActivity()).onPointSurveyed(p);
			}
		}
	}
}
