package cn.altarex.road.entitiy;

import com.AltaRex.framework.entity.Point;

/**
 * One row of the vertical curve height table: a named point at a mileage with its design height
 * z. x and y stay 0.
 */
public class VerticalCurveHeightTableRow extends Point {
    private double mileage;

    public VerticalCurveHeightTableRow() {
    }

    public VerticalCurveHeightTableRow(String name, double mileage, double z) {
        super(0, 0, z);
        this.name = name;
        this.mileage = mileage;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }
}
