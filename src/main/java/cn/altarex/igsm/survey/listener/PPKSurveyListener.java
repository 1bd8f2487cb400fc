package cn.altarex.igsm.survey.listener;

/**
 * PPK监听器
 */
public interface PPKSurveyListener extends SurveyListener {


	/**
	 * 每条测量数据的历元更换
	 */
	void onEpochChanged(int index);

	/**
	 * 历元数据发生变化。
	 */
	void onSuccessEpoch(int index);

}
