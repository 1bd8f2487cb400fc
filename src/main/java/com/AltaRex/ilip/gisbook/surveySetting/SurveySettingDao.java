/*
 * Data access interface for survey settings that adds nothing beyond the methods it inherits from
 * DaoSupport.
 */
package com.AltaRex.ilip.gisbook.surveySetting;

import cn.altarex.framework.DaoSupport;

public interface SurveySettingDao extends DaoSupport {

}
