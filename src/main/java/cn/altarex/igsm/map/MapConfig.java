package cn.altarex.igsm.map;

/**
 * Settings a map screen reads: single-tap handling, the selection color and whether task history
 * points load.
 */
public interface MapConfig {
	/**
	 * check if should enable single tap event.
	 * @return
	 */
    boolean enableSingleTapEvent();

    /**
     * get the map pvg's selection color.
     * @return color 
     */
    int getSelectionColor();

    /**
     * check if task history points should be loaded.
     * @return
     */
    boolean isLoadTaskHistoryPoints();
}
