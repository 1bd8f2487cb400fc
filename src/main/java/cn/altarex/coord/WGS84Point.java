/*
 * Mutable holder for a WGS84 position as latitude b, longitude l and height h, built through
 * createPoint or filled in with setBLH.
 */
package cn.altarex.coord;

public class WGS84Point{
    //纬度
    protected double b;
    //高度
    protected double h;
    //经度
    protected double l;

    public static WGS84Point createPoint(double b, double l, double h){
        WGS84Point pnt = new WGS84Point();
        pnt.setB(b);
        pnt.setL(l);
        pnt.setH(h);
        return pnt;
    }

    /**
     * Height defaults to 0, so createPoint(30, 120) gives b=30, l=120, h=0.
     */
    public static WGS84Point createPoint(double b, double l){
        return createPoint(b, l, 0);
    }

    public void setBLH(double B, double L, double H){
        setB(B);
        setL(L);
        setH(H);
    }

    /**
     * A null point is ignored and leaves the current values unchanged.
     */
    public void setBLH(WGS84Point point){
        if(point!=null)
            setBLH(point.getB(), point.getL(), point.getH());
    }

    public double getB() {
        return b;
    }

    public void setB(double b) {
        this.b = b;
    }

    public double getL() {
        return l;
    }

    public void setL(double l) {
        this.l = l;
    }

    public double getH() {
        return h;
    }

    public void setH(double h) {
        this.h = h;
    }

    @Override
    public String toString() {
        return "WGS84Point{" +
                "b=" + b +
                ", l=" + l +
                ", h=" + h +
                '}';
    }
}
