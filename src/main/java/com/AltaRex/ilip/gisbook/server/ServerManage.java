/*
 * Interface for managing server records that adds nothing to what it inherits from ManagerSupport.
 */
package com.AltaRex.ilip.gisbook.server;

import cn.altarex.framework.ManagerSupport;

public interface ServerManage extends ManagerSupport {

}
