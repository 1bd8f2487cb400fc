package cn.altarex.coord;

/**
 * A point with plane (or ECEF) coordinates x, y, z next to its WGS84 b, l, h.
 * x is northing, y easting and z height on the plane.
 */
public class Point extends WGS84Point {
    protected double x;
    protected double y;
    protected double z;

    public Point(){
    }

    public Point(double x, double y, double z){
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point(double x, double y, double z, double b, double l, double h){
        this(x, y, z);
        this.b = b;
        this.l = l;
        this.h = h;
    }

    public static Point createPoint(double x, double y, double z){
        return new Point(x, y, z);
    }

    /** Plane point with height 0. */
    public static Point createPlanePoint(double x, double y){
        return new Point(x, y, 0);
    }

    /**
     * Copy of p with x and y exchanged (northing/easting to the x-east, y-north axes of plane
     * geometry); b, l, h are kept.
     */
    public static Point swapAxis(Point p){
        return new Point(p.y, p.x, p.z, p.b, p.l, p.h);
    }

    public void setXYZ(double x, double y, double z){
        setX(x);
        setY(y);
        setZ(z);
    }

    public void setXYZ(Point point){
        // A null point leaves this one unchanged.
        if(point != null)
            setXYZ(point.getX(), point.getY(), point.getZ());
    }

    /**
     * True when no coordinate has been set: x, y, z, b, l and h are all 0.
     */
    public boolean isEmpty(){
        return x == 0 && y == 0 && z == 0 && b == 0 && l == 0 && h == 0;
    }

    /**
     * True when every coordinate is a finite number and the point is not empty.
     */
    public boolean isValid(){
        return isFinite(x) && isFinite(y) && isFinite(z)
                && isFinite(b) && isFinite(l) && isFinite(h) && !isEmpty();
    }

    private static boolean isFinite(double d){
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + x +
                ", y=" + y +
                ", z=" + z +
                ", b=" + b +
                ", l=" + l +
                ", h=" + h +
                '}';
    }
}
