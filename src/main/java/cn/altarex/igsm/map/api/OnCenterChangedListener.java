/*
 * Callback reporting a change of center type as one of the CenterType codes.
 */
package cn.altarex.igsm.map.api;

public interface OnCenterChangedListener {

    /**
     * @param centerType one of {@link CenterType}
     */
    void onCenterChanged(int centerType);

    /**
     * Codes passed as centerType: 0 normal, 1 stake point, 2 current point.
     */
    public interface CenterType {
        public static final int CENTER_NORMAL = 0;
        public static final int CENTER_STAKE_POINT = 1;
        public static final int CENTER_CURRENT_POINT = 2;
    }

}
