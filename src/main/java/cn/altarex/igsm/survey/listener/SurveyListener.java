/*
 * Base callbacks for a survey run, layered on Controller messages: epoch progress while measuring,
 * then success, low precision, or failure to start.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.survey.controller.Controller;

public interface SurveyListener extends Controller.MessageListener {

	/**
	 * 测量过程中返回多余历元数目。
	 */
	void onSurveying(int epochcount, int currentepochcount);

	/**
	 * 测量成功入库后回调
	 */
	void onSuccess(String message);

	/**
	 * 所有类型的 测量 ( 不启动平滑测量（平均数） )的接收机精度不符合要求时回调。
	 * 含差分数据断开操作
	 */
	void onLowPrecision();

	/**
	 * 测量开始失败时调用。
	 */
	void onFailed();

}
