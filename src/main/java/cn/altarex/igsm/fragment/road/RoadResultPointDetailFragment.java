/*
 * Shows the details of one surveyed road stake point in a read-only form. onCreateView loads a
 * string array of survey methods, inflates the layout, binds every field into the ViewHolder and
 * then fills the fields from a RoadStakeResult. That result arrives as JSON in the host activity's
 * intent extra. Only the result's survey point is displayed. The fields are set through
 * setRawValue on custom text widgets.
 */
package cn.altarex.igsm.fragment.road;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;

public class RoadResultPointDetailFragment extends BaseFragment {

	/**
	 * Holds the view references bound once by initView so that displayPoint can fill them without
	 * repeated lookups.
	 */
	private ViewHolder mHolder = new ViewHolder();
	/**
	 * Survey-method labels indexed by the point's measure method number. This is loaded before
	 * display because displayPoint reads from it.
	 */
	private String[] surveyMethodArr;
	View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		surveyMethodArr = getResources().getStringArray(
				R.array.antenna_measure_array);
		// root must be assigned before initView, because the overridden findViewById searches
		// inside it. initView in turn must run before display, or every holder field would still
		// be null.
		root = inflater.inflate(R.layout.activity_point_detail, null);
		initView();
		displayRoadResultPoint(JSON.parseObject(getActivity().getIntent()
				.getStringExtra("cn.altarex.data.EXTRA.JSONOBJ"), RoadStakeResult.class));
		return root;
	}

	/**
	 * Routes the base class's view lookups to this fragment's inflated root instead of the
	 * activity.
	 */
	@Override
	protected View findViewById(int id) {
		return root.findViewById(id);
	}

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

		// These fields are cast to MyEditText but stored in MyTextView holder fields. The
		// assignment compiles only because MyEditText is assignable to MyTextView.
		mHolder.mDxText = (MyEditText) findViewById(R.id.dx_txt);
		mHolder.mDyText = (MyEditText) findViewById(R.id.dy_txt);
		mHolder.mDhText = (MyEditText) findViewById(R.id.dh_txt);

		mHolder.mDescriptionText = (MyTextView) findViewById(R.id.description_txt);

	}

	/**
	 * Only the survey point of the stake result is shown. Any other data in the result is not
	 * displayed here.
	 */
	private void displayRoadResultPoint(RoadStakeResult resultPnt) {
		displayPoint(resultPnt.getSurveyPoint());

	}

	private void displayPoint(View_feature_pointTO point) {
		// A result without a survey point leaves every field at its layout default.
		if (point == null) {
			return;
		}

		String name = point.getName();
		mHolder.mPointNameText.setRawValue(name);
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
		String diffName = Receiver.DiffType.valueOf(point.getDiffType())
				.getName();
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
		// A missing antenna type makes getName throw. The exception is caught and printed, the
		// antenna field stays unfilled, and the remaining fields are still set.
		try {
			AirwireMappingTO antennatType = point.getAntennaType();
			mHolder.mAntennaTypeTxt.setRawValue(antennatType.getName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mHolder.mAntHeightText.setRawValue(point.getAnt_height());
		// The measure method is used directly as an array index. It must lie between 0 and the
		// array length minus 1, or the lookup throws ArrayIndexOutOfBoundsException. For example,
		// method 1 shows the second label.
		mHolder.mSurveyMethodText.setRawValue(surveyMethodArr[point
				.getMeasure_method()]);
		mHolder.mDxText.setRawValue(point.getBase_dx());
		mHolder.mDyText.setRawValue(point.getBase_dy());
		mHolder.mDhText.setRawValue(point.getBase_dh());

		mHolder.mDescriptionText.setRawValue(point.getDescription());
	}

	@Override
	public int getTitle() {
		return R.string.road_result_point_detail;
	}

	/**
	 * Plain bag of widget references, package-visible so that the enclosing fragment can assign
	 * and read them directly.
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
