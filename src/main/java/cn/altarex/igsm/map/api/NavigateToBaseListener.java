/*
 * Callback for starting and stopping navigation and toggling its status display.
 */
package cn.altarex.igsm.map.api;

public interface NavigateToBaseListener {

    void onStartNavigation();

    void onStopNavigation();

    void changeNavigateToBaseStatus(boolean show);

}
