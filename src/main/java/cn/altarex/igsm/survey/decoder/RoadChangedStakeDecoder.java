/*
 * Road variant of the changed-stake decoder: codes -1 and -2 also count as success and, after the
 * base handling, report out-of-range to the listener, -2 as 1 and -1 as -1.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.survey.listener.ChangedStakeListener;

import com.alibaba.fastjson.JSONObject;

public class RoadChangedStakeDecoder extends ChangedStakeDecoder {
	
	public RoadChangedStakeDecoder(ChangedStakeListener mChangedListener) {
		super(mChangedListener);
	}

	@Override
	protected void decode(Message msg, int err_code, JSONObject response) {
		super.decode(msg, err_code, response);
		switch (err_code) {
		case -2:
			mChangedListener.outRange(1);
			break;
		case -1:
			mChangedListener.outRange(-1);
			break;
		}
	}
	
	@Override
	protected boolean getSuccessCondition(int err_code) {
		return super.getSuccessCondition(err_code) || err_code == -1 || err_code == -2;
	};
}
