/*
 * Plain, unannotated pair of a base-station point and its guidance info. Both references stay null
 * until their setters are called.
 */
package com.AltaRex.framework.entity;

public class BaseStationInfo {
	private View_feature_pointTO baseStation;
	private BaseGuideInfo guideInfo;

	public View_feature_pointTO getBaseStation() {
		return baseStation;
	}

	public void setBaseStation(View_feature_pointTO baseStation) {
		this.baseStation = baseStation;
	}

	public BaseGuideInfo getGuideInfo() {
		return guideInfo;
	}

	public void setGuideInfo(BaseGuideInfo guideInfo) {
		this.guideInfo = guideInfo;
	}
}
