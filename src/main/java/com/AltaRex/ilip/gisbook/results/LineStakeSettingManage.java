/*
 * Contract for reading the straight-line stake setting and for applying new settings, with
 * setStakeParamsToC available as a separate step.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.Line_stake_settingTO;

public interface LineStakeSettingManage extends StakeSettingConstants {
	Line_stake_settingTO queryData()throws Exception;
	long setStakeParams(Line_stake_settingTO pss) throws Exception;
	long setStakeParamsToC(Line_stake_settingTO pss)throws Exception;
}
