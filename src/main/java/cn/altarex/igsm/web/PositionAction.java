/*
 * A fixed "position" action whose action pattern is "/"; it declares no constructor, so Action's
 * no-argument constructor is used.
 */
package cn.altarex.igsm.web;

public class PositionAction extends Action {

    private final static String ACTION = "position";

    @Override
    public String getActionPattern() {
        return "/";
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
