/*
 * Maps survey responses to SurveyListener callbacks, with extra callbacks for the common and PPK
 * listener subtypes. Code 1 is a finished point, and -1 an ongoing survey whose point_status
 * selects either low precision or progress. Codes -9999, -4 and -2 are failure, PPK low precision
 * and offset point. getSuccessCondition returns true, so every code is handed to decode.
 * Low-precision reports to common listeners are throttled by a timestamp that progress updates
 * reset.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.SurveyConstants;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.survey.listener.CommonSurveyListener;
import cn.altarex.igsm.survey.listener.PPKSurveyListener;
import cn.altarex.igsm.survey.listener.SurveyListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;

public class SurveyDecoder extends BaseDecoder implements SurveyConstants{

	private SurveyListener mSurveyListener;

	public SurveyDecoder(SurveyListener listener) {
		super(listener);
		this.mSurveyListener = listener;
	}

	/**
	 * Starts at construction time, so no low-precision report is made within the first 5 s after
	 * the decoder is created.
	 */
	private long mPreLowPrecisionTime = System.currentTimeMillis();
	
	private void clearPreLowPrecisionTime() {
		mPreLowPrecisionTime = 0;
	}
	private void updatePreLowPrecisionTime(long t) {
		mPreLowPrecisionTime = t;
	}
	
	/**
	 * True at most once per 5 s: with the last report at 1000, a call at 6001 returns true and
	 * stores 6001, and a later call at 9000 then returns false.
	 */
	private boolean needCallLowPrecisionMethod() {
		long current = System.currentTimeMillis();
		boolean result = false;
		if(current - mPreLowPrecisionTime > 5000) { //超过5s
			updatePreLowPrecisionTime(current);
			result = true;
		}
		return result;
	}
	
	@Override
	protected boolean getSuccessCondition(int err_code) {
		return true;
	}
	
	@Override
	protected void onFailed(int err_code) {
		
	}

	@Override
	protected void decode(Message msg, int err_code, JSONObject response) {
		if (err_code == 1) {
			//测量成功
			mSurveyListener.onSuccess(TemporaryCache.getLast_point_name());
			
			if(mSurveyListener instanceof CommonSurveyListener) {
				// A bad position only logs the stack trace; onSuccess has already been called by
				// then.
				try {
					View_feature_pointTO pointTO = JSONUtil.toJavaObject(response.getJSONObject("position"), View_feature_pointTO.class);
					((CommonSurveyListener)mSurveyListener).onPoint(pointTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(mSurveyListener instanceof PPKSurveyListener) {
				int ele_count = response.getIntValue("ele_count");
				((PPKSurveyListener)mSurveyListener).onSuccessEpoch(ele_count);
			}
		} else if(err_code == -1) {
			//测量继续
			int point_status = response.getIntValue("point_status");
			switch (point_status) {
			case -2:	//精度不高
			case -1:	//无稳定状态
				if(mSurveyListener instanceof CommonSurveyListener) {
					if(needCallLowPrecisionMethod()) {
						mSurveyListener.onLowPrecision();
					}
				}
				break;
			case 1:		//测量中
				JSONObject time_obj = response.getJSONObject("survey_times");
				int delayed = time_obj.getIntValue("delayed_time");
				int remainder = time_obj.getIntValue("remainder_time");
				mSurveyListener.onSurveying(delayed, remainder);
				
				if(mSurveyListener instanceof PPKSurveyListener) {
					int ele_count = response.getIntValue("ele_count");
					((PPKSurveyListener)mSurveyListener).onEpochChanged(ele_count);
				}
				
				// Resetting to 0 lets the next low-precision status report at once.
				clearPreLowPrecisionTime();
				break;
			}
		} else {
			// Any other error code produces no callback.
			switch (err_code) {
			case -9999:
				mSurveyListener.onFailed();
				break;
			case -4:	//精度不高
				if(mSurveyListener instanceof PPKSurveyListener) {
					((PPKSurveyListener)mSurveyListener).onLowPrecision();
				}
				break;
			case -2:	//偏心点
				if (mSurveyListener instanceof CommonSurveyListener) {
					((CommonSurveyListener) mSurveyListener).onOffsetPoint();
				}
				break;
			}
		}
	}
}
