/*
 * Delivers the whole list of stake-number points from InitStraightLineDecoder in one callback.
 */
package cn.altarex.igsm.survey.listener;

import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder;

import java.util.List;

public interface InitStraightLineListener {

	void onResult(List<InitStraightLineDecoder.StakeNoPoint> results);
}
