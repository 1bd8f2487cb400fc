package cn.altarex.coord.entity;

/**
 * Seven-parameter (Helmert) transformation to WGS84: shifts dx, dy, dz (m), rotations ex, ey, ez
 * (seconds), scale k (ppm). flag selects the transformation model, 0 = none.
 */
public class SevenParameter {
    private double dx;
    private double dy;
    private double dz;
    private double ex;
    private double ey;
    private double ez;
    private double k;
    private int flag;

    public SevenParameter(){
    }

    public double getDx() {
        return dx;
    }

    public void setDx(double dx) {
        this.dx = dx;
    }

    public double getDy() {
        return dy;
    }

    public void setDy(double dy) {
        this.dy = dy;
    }

    public double getDz() {
        return dz;
    }

    public void setDz(double dz) {
        this.dz = dz;
    }

    public double getEx() {
        return ex;
    }

    public void setEx(double ex) {
        this.ex = ex;
    }

    public double getEy() {
        return ey;
    }

    public void setEy(double ey) {
        this.ey = ey;
    }

    public double getEz() {
        return ez;
    }

    public void setEz(double ez) {
        this.ez = ez;
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        this.k = k;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
