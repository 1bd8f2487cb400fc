package cn.altarex.igsm.activity.element;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.fragment.PointDetailFragment;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;

import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.HashMap;
import java.util.Map;

/**
 * 基站点详情
 * <p>
 * Shows the base-station point whose id is in extra Pid (ResultsManageAction queryBaseById) in a
 * PointDetailFragment.
 */
public class BaseStationDetailActivity extends FrameActivity {

	public static final String PID = "Pid";
	private static final String TAG_DETAIL = "TAG";

	private PointDetailFragment mDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.base_point);
		mDetailFragment = new PointDetailFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, mDetailFragment, TAG_DETAIL)
				.commitAllowingStateLoss();
		initialize();
	}

	@Override
	protected void queryData() {
		super.queryData();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", getIntent().getIntExtra(PID, 0));
		showProgressDialog(getString(R.string.data_loading));
		HttpUtil.request(new ResultsManageAction("queryBaseById", params), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				dismissProgressDialog();
				View_feature_pointTO point = TextUtil.isEmpty(data) ? null
						: JSONUtil.parseObject(data, View_feature_pointTO.class);
				if (point == null) {
					showMessage(R.string.get_data_failed);
				} else {
					mDetailFragment.onPoint(point);
				}
			}
		});
	}
}
