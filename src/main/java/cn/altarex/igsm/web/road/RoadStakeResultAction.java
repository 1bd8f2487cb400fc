/*
 * Supplies only the "roadStakeResultAct" action name and inherits the CRUD requests from
 * CRUDAction.
 */
package cn.altarex.igsm.web.road;

import cn.altarex.igsm.web.CRUDAction;

public class RoadStakeResultAction extends CRUDAction {

    @Override
    public String getAction() {
        return "roadStakeResultAct";
    }
}
