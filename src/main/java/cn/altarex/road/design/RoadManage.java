/*
 * Holds the current Road in one static field shared by all RoadManage instances. It reads and
 * writes the road's horizontal-curve, vertical-curve and cross-section IDs and its horizontal
 * design method. Getters throw NotCreateRoadException when no road exists, while setters create a
 * road first. Subclasses supply the creation of curves and sections and return their IDs.
 */
package cn.altarex.road.design;

import android.util.Log;

import cn.altarex.road.design.impl.NotCreateHorizontalCurveException;
import cn.altarex.road.design.impl.NotCreateRoadException;
import cn.altarex.road.entitiy.Road;

public abstract class RoadManage {
    /**
     * Every subclass and instance shares this field. createRoad replaces it, which drops any IDs
     * stored on the previous road.
     */
    private static Road sRoad;
    static private String TAG = "RoadManage";

    static public Road getRoad() throws NotCreateRoadException {
        if (null ==sRoad) {
            throw new NotCreateRoadException();
        }
        Log.d(TAG, "currentRoad:"+sRoad);
        return sRoad;
    }

    public Road createRoad() {
        sRoad = new Road();
        return sRoad;
    }

    public int getHorizontalCurveID() throws NotCreateRoadException, NotCreateHorizontalCurveException {
        Road r = getRoad();
        // An ID of 0 means no curve yet, so a real horizontal-curve ID must be nonzero.
        if (r.getHorizontalCurveID() == 0) {
            throw new NotCreateHorizontalCurveException();
        }
        return r.getHorizontalCurveID();
    }

    /**
     * If no road exists, one is created, so setting never throws. The other setters below follow
     * the same pattern.
     */
    public void setHorizontalCurveID(int horzCurveID) {
        Road r;
        try {
            r = getRoad();
        } catch (NotCreateRoadException e) {
            r = createRoad();
        }
        r.setHorizontalCurveID(horzCurveID);
    }

    public void setVerticalCurveID(int vertCurveID) {
        Road r;
        try {
            r = getRoad();
        } catch (NotCreateRoadException e) {
            r = createRoad();
        }
        r.setVerticalCurveID(vertCurveID);
    }


    /**
     * Unlike the horizontal getter, this does not check for zero and returns 0 when no ID has been
     * set.
     */
    public int getVerticalCurveID() throws NotCreateRoadException, NotCreateHorizontalCurveException {
        Road r = getRoad();
        return r.getVerticalCurveID();
    }



    /**
     * This creates a road if needed, so switching methods works even before any curve exists.
     */
    public void switchHorizontalDesignMethod(int horzCurveDesignMethod) {
        Road r;
        try {
            r = getRoad();
        } catch (NotCreateRoadException e) {
            r = createRoad();
        }

        r.setHorizontalCurveMethod(horzCurveDesignMethod);
    }

    public void setCrossSectionID(int sectionID) {
        Road r;
        try {
            r = getRoad();
        } catch (NotCreateRoadException e) {
            r = createRoad();
        }
        r.setCrossSectionID(sectionID);

    }
    /**
     * Returns 0 when a road exists but no section ID has been set.
     */
    public int getCrossSectionID() throws NotCreateRoadException {
        Road r = getRoad();
        return r.getCrossSectionID();
    }


    public abstract int createRoadCrossSection()throws Exception;

    /**
     * This returns the new ID; callers such as AbsHorizontalCurveDesign then store it with
     * setHorizontalCurveID.
     */
    public abstract int createRoadHorizontalCurve(int method)throws Exception;
    public abstract int createRoadVerticalCurve()throws Exception;
}
