/*
 * Server-management action with save, delete and servers operations. It has no operation-only
 * constructor, so every construction passes either a parameter map or a Server.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.Server;

import java.util.Map;

public class ServerManageAction extends Action {

    public final static String ACTION = "serverManageAct";

    public final static String OPERATION_SAVE = "save";

    public final static String OPERATION_DELETE = "delete";

    public final static String OPERATION_SERVERS = "servers";

    @Override
    public String getAction() {
        return ACTION;
    }

    public ServerManageAction(String operation, Map<String, Object> params) {
        super(operation, params);
    }

    public ServerManageAction(String operation, Server server) {
        super(operation, server);
    }
}
