package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.Point_stake_settingTO;

/**
 * Stake setting parameters; StakeSettingConstants comes in so implementors and callers share its
 * constants.
 */
public interface PointStakeSettingManage extends StakeSettingConstants{
	/**
	 * 获取放样参数数据
	 * @throws Exception
	 */
	public Point_stake_settingTO queryData() throws Exception;
	
	/**
	 * 设置放样参数值
	 * @param pss
	 * @return
	 * @throws Exception
	 */
	public long setStakeParams(Point_stake_settingTO pss) throws Exception;
}
