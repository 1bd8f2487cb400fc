/*
 * Holds one line segment as a table-mapped record. It stores begin and end plane coordinates with
 * heights, end point names, ltype, method, azimuth, len and code. Behind the Transient annotation
 * it also keeps a description, a radius and the B, L and H values of both ends. The constructors
 * copy coordinates out of two Point objects. getLineBeginPoint and getLineEndPoint go the other
 * way, building fresh coord Points from the stored fields through getPoint, which zeroes both
 * heights whenever ltype is 0.
 */
package com.AltaRex.framework.entity;

import cn.altarex.coord.Point;
import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

@Table(name = "Line", task = true)
public class LineTO {
    @ID
    private int id;

    private String name;
    private int ltype;
    private int method;
    private String bpname, epname;
    /**
     * bh and eh hold the plane heights taken from getZ, while bH and eH hold getH values; the
     * getters getBh and getBH differ only in the case of the H.
     */
    private double bx, by, bh;
    private double ex, ey, eh;
    /**
     * Neither azimuth nor len is computed from the points here: len is set only by the
     * three-argument constructor or setLen, and azimuth only by setAzimuth.
     */
    private double azimuth;
    private double len;
    private String code;

    @Transient
    private String description;

    //road layer only
    private double bmileage;
    @Transient
    private double radius;
    //road layer only

    //non-road layer only
    private double gradien;
    //non-road layer only
    @Transient
    private double bH, bB, bL, eH, eB, eL;

    public LineTO() {

    }

    /**
     * Copies x, y, z and B, L, H from each point, while name, ltype, azimuth and len keep their
     * defaults. With ltype still 0, both point getters therefore return the heights as 0.
     */
    public LineTO(Point startPnt, Point endPnt) {
        bx = startPnt.getX();
        by = startPnt.getY();
        bh = startPnt.getZ();

        bH = startPnt.getH();
        bB = startPnt.getB();
        bL = startPnt.getL();

        ex = endPnt.getX();
        ey = endPnt.getY();
        eh = endPnt.getZ();

        eH = endPnt.getH();
        eB = endPnt.getB();
        eL = endPnt.getL();
    }

    /**
     * Delegates the copying to the two-point constructor, then stores len as given, without
     * checking it against the distance between the points.
     */
    public LineTO(com.AltaRex.framework.entity.Point startPnt, com.AltaRex.framework.entity.Point endPnt, double len) {
        this(startPnt, endPnt);
        this.len = len;
    }


    /**
     * Passes the begin fields in getPoint's order x, y, z, B, L, H. Example: ltype 0 with bh 12.5
     * and bH 30.1 gives a Point with z and h of 0 but x, y, B and L unchanged; any other ltype
     * keeps 12.5 and 30.1.
     */
    public static final Point getLineBeginPoint(LineTO l) {
        return getPoint(l.ltype == 0, l.getBx(), l.getBy(), l.getBh(), l.getBB(), l.getBL(), l.getBH());
    }

    /**
     * Only the two heights depend on the flag; x, y, B and L pass straight through, and since all
     * are primitives the new Point shares nothing with the line.
     */
    private static Point getPoint(boolean isHorizontalStraightLinePnt, double x, double y, double z, double b, double l, double h) {
        return new Point(x, y, isHorizontalStraightLinePnt ? 0 : z,
                b, l, isHorizontalStraightLinePnt ? 0 : h);
    }

    /**
     * Same as getLineBeginPoint but for the end fields, with the same ltype rule.
     */
    public static final Point getLineEndPoint(LineTO l) {
        return getPoint(l.ltype == 0, l.getEx(), l.getEy(), l.getEh(), l.getEB(), l.getEL(), l.getEH());
    }

    /**
     * Delegates to the static form with this, so both forms apply the same height rule.
     */
    public final Point getLineBeginPoint() {
        return getLineBeginPoint(this);
    }

    public final Point getLineEndPoint() {
        return getLineEndPoint(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLtype() {
        return ltype;
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public String getBpname() {
        return bpname;
    }

    public void setBpname(String bpname) {
        this.bpname = bpname;
    }

    public double getBx() {
        return bx;
    }

    public void setBx(double bx) {
        this.bx = bx;
    }

    public double getBy() {
        return by;
    }

    public void setBy(double by) {
        this.by = by;
    }

    public double getBh() {
        return bh;
    }

    public void setBh(double bh) {
        this.bh = bh;
    }

    public String getEpname() {
        return epname;
    }

    public void setEpname(String epname) {
        this.epname = epname;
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

    public double getEh() {
        return eh;
    }

    public void setEh(double eh) {
        this.eh = eh;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(double azimuth) {
        this.azimuth = azimuth;
    }

    public double getLen() {
        return len;
    }

    public void setLen(double len) {
        this.len = len;
    }

    public double getBmileage() {
        return bmileage;
    }

    public void setBmileage(double bmileage) {
        this.bmileage = bmileage;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getGradien() {
        return gradien;
    }

    public void setGradien(double gradien) {
        this.gradien = gradien;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getBB() {
        return bB;
    }

    public void setBB(double bB) {
        this.bB = bB;
    }

    public double getBL() {
        return bL;
    }

    public void setBL(double bL) {
        this.bL = bL;
    }

    public double getBH() {
        return bH;
    }

    public void setBH(double bH) {
        this.bH = bH;
    }

    public double getEB() {
        return eB;
    }

    public void setEB(double eB) {
        this.eB = eB;
    }

    public double getEL() {
        return eL;
    }

    public void setEL(double eL) {
        this.eL = eL;
    }

    public double getEH() {
        return eH;
    }

    public void setEH(double eH) {
        this.eH = eH;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
