/*
 * Carries out one Message per call, choosing the branch by its operation code. Start and stop
 * drive one ExecutorService per action code, and these services are kept for the lifetime of this
 * object. Sensor operations configure SensorController and send nothing back. Stake operations
 * call a controller synchronously and reply with its JSON through the message's service. Each
 * handled message is logged at the end.
 */
package cn.altarex.gisbook.survey;

import android.util.Log;

import cn.altarex.gisbook.survey.controller.ChangeStakeController;
import cn.altarex.gisbook.survey.controller.RoadStakeController;
import cn.altarex.gisbook.survey.controller.SensorController;
import cn.altarex.gisbook.survey.controller.StraightLineStakeController;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Executor implements DataChannelConstants, CPlusJSONConstants.CPlusJSONSensorConstants,
        CPlusJSONConstants.CPlusJSONStakeConstants {

    private static final String TAG = Executor.class.getSimpleName();

    /**
     * Keyed by action code, so starting an action again reuses and restarts the same service
     * instead of running a second loop.
     */
    private Map<Integer, ExecutorService> serviceMap = new HashMap<Integer, ExecutorService>();

    public void execute(Message m) {
        String data = null;
        Option op = m.op;
        switch (op.opera) {
            case OPERATION_STOP:
                // Lookup without creation: stopping an action that was never started finds nothing
                // and does nothing.
                ExecutorService service = getExecutorService(op.action,
                        op.opera);
                if (service != null) {
                    service.stop();
                }
                break;
            case OPERATION_START:
                service = getExecutorService(op.action, op.opera);
                // The provider is built from the whole message and replaces the service's previous
                // one before the restart.
                DataProvider provider = ProviderFactory.getProvider(m);

                service.setProvider(provider);
                service.start();
                break;

            case OPERATION_SET_SENSOR_VALUE:
                // Expects params with an int sensorType and a sensorValues object, which is passed
                // on as JSON text.
                JSONObject jsonParams = m.op.params;
                int sensorType = jsonParams
                        .getIntValue("sensorType");
                JSONObject sensorValsObj = jsonParams
                        .getJSONObject("sensorValues");
                SensorController
                        .setSensorValues(sensorType, sensorValsObj.toJSONString());
                break;

            case OPERATION_SET_SENSOR_SUPPORT:
                jsonParams = m.op.params;
                sensorType = jsonParams
                        .getIntValue("sensorType");
                boolean support = jsonParams
                        .getBoolean("support");
                SensorController.setSupportSensor(sensorType, support);
                break;

            case OPERATION_INIT_STRAIGHT_LINE:
                // The controller's JSON string result is parsed and returned under the same what,
                // action and opera as the request.
                data = new StraightLineStakeController().initStraightLineStake(m.op.params.toJSONString());
                m.service.sendMessage(Message.obtainMessage(m.what, m.op.action, m.op.opera,
                        JSON.parseObject(data)));
                break;

            case OPERATION_CHANGE_STAKE:
                //换面
                ChangeStakeController stakeController = null;
                // Only road and straight-line actions have a change-stake controller here; for
                // other actions data stays null.
                switch (op.action){
                    case ACTION_ROAD_STAKE: stakeController = new RoadStakeController(); break;
                    case ACTION_STRAIGHT_LINE_STAKE: stakeController = new StraightLineStakeController(); break;
                }
                if(stakeController != null)
                    data = stakeController.changeStake(m.op.params.toJSONString());
                m.service.sendMessage(Message.obtainMessage(m.what, m.op.action, m.op.opera,
                        JSON.parseObject(data)));
                break;

            // This operation uses the straight-line controller whatever the action, with the int
            // offset taken from params.
            case OPERATION_CHANGE_STAKE_POINT:
                //换桩
                data = new StraightLineStakeController().changeStakePoint(
                        m.op.params.getIntValue("offset"));
                m.service.sendMessage(Message.obtainMessage(m.what, m.op.action,
                    m.op.opera, JSON.parseObject(data)));
                break;
        }
        Log.d(TAG, String.valueOf(m));
    }

    /**
     * Returns null for any operation other than start when no service exists yet, so only a start
     * creates and registers one.
     */
    private ExecutorService getExecutorService(int action, int opera) {
        ExecutorService executor = serviceMap.get(action);

        if (executor == null) {
            if (opera == OPERATION_START) {
                executor = new ExecutorService();
                serviceMap.put(action, executor);
            }
        }

        return executor;
    }

    public void dispatchMessage(Message m) {
        execute(m);
    }
}
