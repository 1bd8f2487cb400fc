/*
 * DAO type for feature settings that declares nothing beyond DaoSupport; callers use its inherited
 * queryData methods.
 */
package com.AltaRex.ilip.gisbook.featureSetting.DAO;

import cn.altarex.framework.DaoSupport;

public interface FeatureSettingDao extends DaoSupport{

}
