/*
 * Shows one surveyed point's full record and lets the user step to the previous or next point from
 * the options menu. The server returns a window of up to seven neighbouring points around a given
 * id. The window is stored in cache, and mCurrentIndex marks the slot on screen. Stepping inside
 * the window only moves the index and redraws through displayPoint. Stepping off either end calls
 * loadPointCache again around the edge point and sets mPendingIndex, so the reply's callback lands
 * on the adjacent slot. displayPoint needs the views that initView stores in mHolder.
 */
package cn.altarex.igsm.activity.element;

import android.content.Intent;
import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointDetailActivity extends FrameActivity {

	public static final String ID = "id";

	/**
	 * Extra key holding the id of the point to open; its value becomes id and is sent unchanged
	 * with every window request.
	 */
	public static final String PID = "Pid";

	/**
	 * Source value that SearchPointActivity sends under the FROM extra; it becomes type and
	 * travels with every window request.
	 */
	public static final int FROM_POINT = 1;

	private int type;

	private int id;

	// Window of neighbouring points around the current one
	private View_feature_pointTO[] cache;

	/**
	 * Slot of cache now on screen, from 0 to 6; 3 is the middle of the seven-slot window built by
	 * initCache.
	 */
	private int mCurrentIndex = 3;

	/**
	 * Slot that mCurrentIndex moves to once a requested window has arrived.
	 */
	private int mPendingIndex = 3;

	/**
	 * Holds the field views looked up once in initView, so displayPoint can fill them without
	 * further lookups.
	 */
	private ViewHolder mHolder = new ViewHolder();

	/**
	 * Labels indexed by the point's measure-method code in displayPoint, so that code must lie
	 * within the array's bounds.
	 */
	private String[] surveyMethodArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialize(R.layout.activity_point_detail);
	}

	@Override
	protected void initData() {
		// 获取点的来源
		Intent intent = getIntent();
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		int from = intent.getExtras().getInt("cn.altarex.extra.FROM");
		type = from;
		id = intent.getExtras().getInt(PID);

		surveyMethodArr = getResources().getStringArray(
				R.array.antenna_measure_array);

		super.initData();
	}

	@Override
	protected void queryData() {
		super.queryData();

		// The first window is built around the point from the intent, and mPendingIndex starts at
		// 3, so the callback shows the middle slot.
		loadPointCache(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.point_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.previous_point_btn: {
			// At the first slot, a window is refetched around that point. The callback moves
			// mCurrentIndex to the slot set here once the data arrives, which picks what is shown.
			// With that point back in middle slot 3, slot 2 is the one before it.
			// This path returns false without passing the item to the base class.
			if (cache == null) {
				return result;
			}
			if (mCurrentIndex == 0) {
				mPendingIndex = 2;
				loadPointCache(cache[mCurrentIndex].getId());
				return result;
			}
			// Inside the window, stepping back only moves the index. A null slot holds no point,
			// so the index is restored and the first-page notice is shown instead.
			mCurrentIndex--;
			View_feature_pointTO point = cache[mCurrentIndex];
			if (point == null) {
				mCurrentIndex++;
				ViewUtil.beenFirstPage(this);
			} else {
				displayPoint(point);
			}
			break;
		}
		case R.id.next_point_btn: {
			if (cache == null) {
				return result;
			}
			// This mirrors the previous case: at slot 6 a window is refetched around the last
			// point, and mPendingIndex 4 makes the callback show the slot after the middle, which
			// holds the point following it.
			if (mCurrentIndex == cache.length - 1) {
				mPendingIndex = 4;
				loadPointCache(cache[mCurrentIndex].getId());
				return result;
			}
			// A null slot past the data marks the end, so the index goes back and the last-page
			// notice is shown.
			mCurrentIndex++;
			View_feature_pointTO point = cache[mCurrentIndex];
			if (point == null) {
				mCurrentIndex--;
				ViewUtil.beenLastPage(this);
			} else {
				displayPoint(point);
			}
			break;
		}
		default:
			break;
		}

		// Menu clicks handled inside the window still reach the base class, and its answer is
		// returned.
		result = super.onOptionsItemSelected(item);
		return result;
	}

	/**
	 * Each load starts from seven null slots, so slots the reply does not fill stay null and act
	 * as the ends of the list for the menu handlers.
	 */
	private void initCache() {
		cache = new View_feature_pointTO[7];
	}

	/**
	 * Only currentId changes as the user moves; type and id stay those from the intent. An empty
	 * response keeps the previous window. A parse failure also keeps the previous window.
	 */
	private void loadPointCache(int pointId) {
		// currentId is the point the window is built around; type and id repeat the intent values.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentId", pointId);
		params.put("type", type);
		params.put("id", id);

		String action = "queryCachePoints";

		HttpUtil.request(new ResultsManageAction(action, params),
				new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
						try {
							if (TextUtil.isEmpty(data)) {
								throw new Exception();
							}

							List<View_feature_pointTO> pointList = JSONUtil
									.parseArray(data,
											View_feature_pointTO.class);

							// A fresh array replaces the window only after parsing has succeeded.
							// toArray copies the list from slot 0 upward, so a reply of five
							// points fills slots 0 to 4 and leaves 5 and 6 null.
							initCache();

							pointList.toArray(cache);
							// The pending slot is applied only here, once data has arrived. If
							// that slot is null, displayPoint shows nothing new and the previous
							// point stays on screen.
							mCurrentIndex = mPendingIndex;

							displayPoint(cache[mCurrentIndex]);

						} catch (Exception e) {
							showMessage(R.string.get_point_result_data_failed);
						}
					}
				});
	}

	@Override
	protected void initView() {
		mHolder.mPointNameText = (MyTextView) findViewById(R.id.name_txt);
		mHolder.mPointCodeText = (MyTextView) findViewById(R.id.code_txt);
		mHolder.mPointXText = (MyTextView) findViewById(R.id.x_txt);
		mHolder.mPointYText = (MyTextView) findViewById(R.id.y_txt);
		mHolder.mPointZText = (MyTextView) findViewById(R.id.z_txt);
		mHolder.mPointBText = (MyTextView) findViewById(R.id.b_txt);
		mHolder.mPointLText = (MyTextView) findViewById(R.id.l_txt);
		mHolder.mPointHText = (MyTextView) findViewById(R.id.h_txt);
		mHolder.mXpreciseText = (MyTextView) findViewById(R.id.xprecise_txt);
		mHolder.mYpreciseText = (MyTextView) findViewById(R.id.yprecise_txt);
		mHolder.mZpreciseText = (MyTextView) findViewById(R.id.zprecise_txt);
		mHolder.mSurveyTimeText = (MyTextView) findViewById(R.id.survey_time_txt);
		mHolder.mSurveyCountText = (MyTextView) findViewById(R.id.survey_count_txt);
		mHolder.differentialStatusText = (MyTextView) findViewById(R.id.diff_type_txt);
		mHolder.mSat_observeText = (MyTextView) findViewById(R.id.sat_observe_cnt_txt);
		mHolder.mSat_useText = (MyTextView) findViewById(R.id.sat_use_cnt_txt);
		mHolder.mElevationCutoffAngleText = (MyTextView) findViewById(R.id.elevation_cutoff_angle_txt);
		mHolder.mPdopText = (MyTextView) findViewById(R.id.pdop_txt);
		mHolder.mHdopText = (MyTextView) findViewById(R.id.hdop_txt);
		mHolder.mVdopText = (MyTextView) findViewById(R.id.vdop_txt);
		mHolder.mGdopTxt = (MyTextView) findViewById(R.id.gdop_txt);
		mHolder.mTdopTxt = (MyTextView) findViewById(R.id.tdop_txt);
		mHolder.mRmsText = (MyTextView) findViewById(R.id.rms_txt);
		mHolder.mAntennaTypeTxt = (MyTextView) findViewById(R.id.antenna_type_txt);
		mHolder.mAntHeightText = (MyTextView) findViewById(R.id.ant_height_txt);
		mHolder.mSurveyMethodText = (MyTextView) findViewById(R.id.measure_method_txt);
		// The offset fields are MyEditText views kept in MyTextView fields of the holder, which
		// compiles only because MyEditText is a subtype of MyTextView.
		mHolder.mDxText = (MyEditText) findViewById(R.id.dx_txt);
		mHolder.mDyText = (MyEditText) findViewById(R.id.dy_txt);
		mHolder.mDhText = (MyEditText) findViewById(R.id.dh_txt);
		mHolder.mDescriptionText = (MyTextView) findViewById(R.id.description_txt);
	}

	/**
	 * Does nothing for a null point, leaving the previous values on screen. Otherwise it writes
	 * every field, and the point's name is also used as the action bar title.
	 */
	private void displayPoint(View_feature_pointTO point) {
		if (point != null) {

			String pointName = point.getName();
			getSupportActionBar().setTitle(pointName);
			mHolder.mPointNameText.setRawValue(pointName);

			mHolder.mPointCodeText.setRawValue(point.getCode());
			mHolder.mPointXText.setRawValue(point.getX());
			mHolder.mPointYText.setRawValue(point.getY());
			mHolder.mPointZText.setRawValue(point.getZ());
			mHolder.mPointBText.setRawValue(point.getB());
			mHolder.mPointLText.setRawValue(point.getL());
			mHolder.mPointHText.setRawValue(point.getH());
			mHolder.mSurveyTimeText.setRawValue(point.getTime());
			mHolder.mXpreciseText.setRawValue(point.getXprecise());
			mHolder.mYpreciseText.setRawValue(point.getYprecise());
			mHolder.mZpreciseText.setRawValue(point.getZprecise());
			mHolder.mSurveyCountText.setRawValue(point.getSurveyCount());

			String diffName = Receiver.DiffType.valueOf(
					point.getDiffType()).getName();
			mHolder.differentialStatusText.setRawValue(diffName);

			mHolder.mSat_observeText.setRawValue(point.getObserve_sat());
			mHolder.mSat_useText.setRawValue(point.getUsed_sat());
			mHolder.mElevationCutoffAngleText.setRawValue(point
					.getElevation_cutoff_angle());
			mHolder.mPdopText.setRawValue(point.getPDOP());
			mHolder.mHdopText.setRawValue(point.getHDOP());
			mHolder.mVdopText.setRawValue(point.getVDOP());
			mHolder.mGdopTxt.setRawValue(point.getGDOP());
			mHolder.mTdopTxt.setRawValue(point.getTDOP());
			mHolder.mRmsText.setRawValue(point.getRms());
			// A failure reading the antenna type clears that label and is logged, so the remaining
			// fields are still filled.
			try {
				AirwireMappingTO antennatType = point.getAntennaType();
				mHolder.mAntennaTypeTxt.setRawValue(antennatType.getName());
			} catch (Exception e) {
				mHolder.mAntennaTypeTxt.setRawValue("");
				e.printStackTrace();
			}
			mHolder.mAntHeightText.setRawValue(point.getAnt_height());
			// The measure-method code indexes surveyMethodArr directly, so a code outside its
			// range throws here and the fields below stay unfilled.
			mHolder.mSurveyMethodText.setRawValue(surveyMethodArr[point
					.getMeasure_method()]);
			mHolder.mDxText.setRawValue(point.getBase_dx());
			mHolder.mDyText.setRawValue(point.getBase_dy());
			mHolder.mDhText.setRawValue(point.getBase_dh());
			mHolder.mDescriptionText.setRawValue(point.getDescription());
		}
	}

	/**
	 * Plain holder for the views that initView finds; its package-private fields are set once and
	 * then only read by displayPoint.
	 */
	public static class ViewHolder {
		MyTextView mPointNameText;
		MyTextView mPointCodeText;
		MyTextView mPointXText;
		MyTextView mPointYText;
		MyTextView mPointZText;
		MyTextView mPointBText;
		MyTextView mPointLText;
		MyTextView mPointHText;
		MyTextView mXpreciseText;
		MyTextView mYpreciseText;
		MyTextView mZpreciseText;
		MyTextView mSurveyTimeText;
		MyTextView mSurveyCountText;
		MyTextView differentialStatusText;
		MyTextView mSat_observeText;
		MyTextView mSat_useText;
		MyTextView mElevationCutoffAngleText;
		MyTextView mPdopText;
		MyTextView mHdopText;
		MyTextView mVdopText;
		MyTextView mGdopTxt;
		MyTextView mTdopTxt;
		MyTextView mRmsText;
		MyTextView mAntennaTypeTxt;
		MyTextView mAntHeightText;
		MyTextView mSurveyMethodText;
		MyTextView mDxText;
		MyTextView mDyText;
		MyTextView mDhText;
		MyTextView mDescriptionText;
	}
}
