/*
 * Operation part of a Message: Executor switches on opera, keys services and stake controllers by
 * action, and reads operation-specific values from params.
 */
package cn.altarex.gisbook.survey;

import com.alibaba.fastjson.JSONObject;

public class Option {

    public int action;
    public int opera;
    public JSONObject params;

    @Override
    public String toString() {
        return "Option [action=" + action + ", opera=" + opera + ", params="
                + params + "]";
    }

}
