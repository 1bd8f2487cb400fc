/*
 * A checked exception that carries only an integer status code from road calculations.
 */
package cn.altarex.road.calc;

public class RoadCalculateException extends Exception {
    private int code;

    public int getCode() {
        return code;
    }

    public RoadCalculateException(int code) {
        this.code = code;
    }
}
