package com.AltaRex.ilip.gisbook.country;

import cn.altarex.framework.ManagerSupport;

/**
 * 国家信息接口
 *
 */
public interface CountryManager extends ManagerSupport {

}
