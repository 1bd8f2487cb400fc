/*
 * A data holder that extends Point with the measurement attributes of one feature point, mapped
 * through @Table to the feature_point table and the view_feature_point view, with task set to
 * true. Nearly every member is a getter or setter over a single field. The exceptions are
 * setPointType, which also derives symbol through ResultsManageImpl.getPointSymbol, and the two
 * setWGS84XYZ overloads, which write wx, wy and wz together through their setters. Fields marked
 * @Transient change only through their own setters or, for symbol, through setPointType. toString
 * prints the inherited coordinates together with nearly every field.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

import java.util.Date;

@Table(name = "feature_point",task = true, viewName = "view_feature_point")
public class View_feature_pointTO extends Point {
	/**
	 * The five DOP fields are plain doubles with no range check, and each setter assigns its field
	 * unchanged.
	 */
	private double GDOP;
	private double HDOP;
	private double PDOP;

	private double TDOP;
	private double VDOP;
	private double ant_height;
	private int ant_type_id;
	/**
	 * The antenna object is kept apart from ant_type_id, and setting one never updates the other.
	 */
	@Transient
	private AirwireMappingTO antennaType;
	private double base_dh;
	private double base_dx;
	private double base_dy;
	@Transient
	private String basename;
	private int choose_flag;
	private String data_type;

	private double diffDelayed;
	private int diffType;
	private double elevation_cutoff_angle;
	/**
	 * endtime, time and starttime are protected, so subclass and package code can assign them
	 * without going through the setters.
	 */
	protected Date endtime;
	@Transient
	private FeatureViewTO feature;
    private int feature_id;
	private int fixed_position;
	private int is_base;
	private int itsbase;
	/**
	 * knownX, knownY and knownH are separate from the inherited x, y and z, and nothing here
	 * copies between them.
	 */
	@Transient
	private double knownH;
	@Transient
	private double knownX;
	@Transient
	private double knownY;
	
	private int measure_method;
	private int observe_sat;

	/**
	 * Protected, so code that assigns pointType directly skips the symbol update that setPointType
	 * performs and can leave symbol stale.
	 */
	protected int pointType;
	private int stake_lid;
	private int stake_pid;
	private int station_type;
	private int surveyCount;
	/**
	 * Set from pointType by setPointType, but a later setSymbol call replaces it until
	 * setPointType runs again.
	 */
	@Transient
	private String symbol;
	protected Date time;
	/**
	 * Held apart from ant_height, and no code here computes one from the other.
	 */
	@Transient
	private double totalAntHeight;
	private int used_sat;
	/**
	 * wx, wy and wz hold the WGS84 coordinates written by setWGS84XYZ and are distinct from the
	 * inherited x, y and z.
	 */
	private double wx;
	private double wy;
	private double wz;
	private double zprecise;
	private double xprecise;
	private double yprecise;
	protected Date starttime;
	private double rms;


	/**
	 * Every field keeps its default: numbers 0, dates and objects null.
	 */
	public View_feature_pointTO() {
		super();
	}

	/**
	 * Only name, x, y and z reach Point, and only xprecise, yprecise, starttime and rms are set
	 * here. zprecise therefore stays 0.0, and time and endtime stay null until their setters run.
	 */
	public View_feature_pointTO(String name, double x, double y, double z, double xprecise, double yprecise, Date starttime, double rms) {
		super(name, x, y, z);
		this.xprecise = xprecise;
		this.yprecise = yprecise;
		this.starttime = starttime;
		this.rms = rms;
	}

	/**
	 * 从坐标点设置WGS84坐标，点为空时不修改
	 */
	public void setWGS84XYZ(cn.altarex.coord.Point XYZPnt) {
		// A null point returns without touching wx, wy and wz, so earlier WGS84 values survive the
		// call.
		if (XYZPnt != null)
			setWGS84XYZ(XYZPnt.getX(), XYZPnt.getY(), XYZPnt.getZ());
	}

	/**
	 * 设置wgs84的坐标值 （写入wx、wy、wz）
	 */
	public void setWGS84XYZ(double X, double Y, double Z) {
		// Goes through setWx, setWy and setWz rather than the fields, so a subclass that overrides
		// those setters also changes what both overloads do.
		setWx(X);
		setWy(Y);
		setWz(Z);
	}

	public double getZprecise() {
		return zprecise;
	}

	public void setZprecise(double zprecise) {
		this.zprecise = zprecise;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public int getDiffType() {
		return diffType;
	}

	public void setDiffType(int diffType) {
		this.diffType = diffType;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}

	/**
	 * Reads delete_mark inherited from Point, which this class overrides only in the setter.
	 */
	public boolean isDelete_mark() {
		return delete_mark;
	}

	@Override
	public void setDelete_mark(boolean delete_mark) {
		this.delete_mark = delete_mark;
	}

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int pointType) {
		// The symbol comes from the argument, not the field, so the order of these two lines does
		// not change the result. If getPointSymbol throws, pointType keeps its old value.
		setSymbol(ResultsManageImpl.getPointSymbol(pointType));
		this.pointType = pointType;
	}

	public int getFeature_id() {
		return feature_id;
	}

	public void setFeature_id(int feature_id) {
		this.feature_id = feature_id;
	}

	public FeatureViewTO getFeature() {
		return feature;
	}

	public void setFeature(FeatureViewTO feature) {
		this.feature = feature;
	}

	public int getChoose_flag() {
		return choose_flag;
	}

	public void setChoose_flag(int choose_flag) {
		this.choose_flag = choose_flag;
	}

	public int getObserve_sat() {
		return observe_sat;
	}

	public void setObserve_sat(int observe_sat) {
		this.observe_sat = observe_sat;
	}

	public int getUsed_sat() {
		return used_sat;
	}

	public void setUsed_sat(int used_sat) {
		this.used_sat = used_sat;
	}

	public double getAnt_height() {
		return ant_height;
	}

	public void setAnt_height(double ant_height) {
		this.ant_height = ant_height;
	}

	public int getIs_base() {
		return is_base;
	}

	public void setIs_base(int is_base) {
		this.is_base = is_base;
	}

	public int getItsbase() {
		return itsbase;
	}

	public void setItsbase(int itsbase) {
		this.itsbase = itsbase;
	}

	public double getBase_dx() {
		return base_dx;
	}

	public void setBase_dx(double base_dx) {
		this.base_dx = base_dx;
	}

	public double getBase_dy() {
		return base_dy;
	}

	public void setBase_dy(double base_dy) {
		this.base_dy = base_dy;
	}

	public double getBase_dh() {
		return base_dh;
	}

	public void setBase_dh(double base_dh) {
		this.base_dh = base_dh;
	}

	public String getBasename() {
		return basename;
	}

	public void setBasename(String basename) {
		this.basename = basename;
	}

	public int getSurveyCount() {
		return surveyCount;
	}

	public void setSurveyCount(int surveyCount) {
		this.surveyCount = surveyCount;
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public double getPDOP() {
		return PDOP;
	}

	public void setPDOP(double pDOP) {
		PDOP = pDOP;
	}

	public double getHDOP() {
		return HDOP;
	}

	public void setHDOP(double hDOP) {
		HDOP = hDOP;
	}

	public double getVDOP() {
		return VDOP;
	}

	public void setVDOP(double vDOP) {
		VDOP = vDOP;
	}

	public double getTDOP() {
		return TDOP;
	}

	public void setTDOP(double tDOP) {
		TDOP = tDOP;
	}

	public double getGDOP() {
		return GDOP;
	}

	public void setGDOP(double gDOP) {
		GDOP = gDOP;
	}

	public double getElevation_cutoff_angle() {
		return elevation_cutoff_angle;
	}

	public void setElevation_cutoff_angle(double elevation_cutoff_angle) {
		this.elevation_cutoff_angle = elevation_cutoff_angle;
	}

	public int getMeasure_method() {
		return measure_method;
	}

	public void setMeasure_method(int measure_method) {
		this.measure_method = measure_method;
	}

	public double getRms() {
		return rms;
	}

	public void setRms(double rms) {
		this.rms = rms;
	}

	public int getAnt_type_id() {
		return ant_type_id;
	}

	public void setAnt_type_id(int ant_type_id) {
		this.ant_type_id = ant_type_id;
	}

	public AirwireMappingTO getAntennaType() {
		return antennaType;
	}

	public void setAntennaType(AirwireMappingTO antennaType) {
		this.antennaType = antennaType;
	}

	public int getFixed_position() {
		return fixed_position;
	}

	public void setFixed_position(int fixed_position) {
		this.fixed_position = fixed_position;
	}

	public int getStation_type() {
		return station_type;
	}

	public void setStation_type(int station_type) {
		this.station_type = station_type;
	}

	public double getWx() {
		return wx;
	}

	public void setWx(double wx) {
		this.wx = wx;
	}

	public double getWy() {
		return wy;
	}

	public void setWy(double wy) {
		this.wy = wy;
	}

	public double getWz() {
		return wz;
	}

	public void setWz(double wz) {
		this.wz = wz;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public double getXprecise() {
		return xprecise;
	}

	public void setXprecise(double xprecise) {
		this.xprecise = xprecise;
	}

	public double getYprecise() {
		return yprecise;
	}

	public void setYprecise(double yprecise) {
		this.yprecise = yprecise;
	}

	/**
	 * coord_type is inherited from Point, and this override reads and writes it directly.
	 */
	@Override
	public int getCoord_type() {
		return coord_type;
	}

	@Override
	public void setCoord_type(int coord_type) {
		this.coord_type = coord_type;
	}

	public double getKnownX() {
		return knownX;
	}

	public void setKnownX(double knownX) {
		this.knownX = knownX;
	}

	public double getKnownY() {
		return knownY;
	}

	public void setKnownY(double knownY) {
		this.knownY = knownY;
	}

	public double getKnownH() {
		return knownH;
	}

	public void setKnownH(double knownH) {
		this.knownH = knownH;
	}

	public int getStake_pid() {
		return stake_pid;
	}

	public void setStake_pid(int stake_pid) {
		this.stake_pid = stake_pid;
	}

	public int getStake_lid() {
		return stake_lid;
	}

	public void setStake_lid(int stake_lid) {
		this.stake_lid = stake_lid;
	}

	public double getTotalAntHeight() {
		return totalAntHeight;
	}

	public void setTotalAntHeight(double totalAntHeight) {
		this.totalAntHeight = totalAntHeight;
	}

	public double getDiffDelayed() {
		return diffDelayed;
	}

	public void setDiffDelayed(double diffDelayed) {
		this.diffDelayed = diffDelayed;
	}

	@Override
	public String toString() {
		// The inherited x, y, z, b, l and h are printed, but delete_mark and coord_type are not.
		// feature and antennaType are printed with their own toString, and String fields are
		// quoted, so a null symbol shows as symbol='null'.
		return "View_feature_pointTO{" +
				"feature_id=" + feature_id +
				", x=" + x +
				", y=" + y +
				", z=" + z +
				", b=" + b +
				", l=" + l +
				", h=" + h +
				", xprecise=" + xprecise +
				", yprecise=" + yprecise +
				", zprecise=" + zprecise +
				", time=" + time +
				", starttime=" + starttime +
				", endtime=" + endtime +
				", diffType=" + diffType +
				", diffDelayed=" + diffDelayed +
				", pointType=" + pointType +
				", choose_flag=" + choose_flag +
				", feature=" + feature +
				", observe_sat=" + observe_sat +
				", used_sat=" + used_sat +
				", elevation_cutoff_angle=" + elevation_cutoff_angle +
				", PDOP=" + PDOP +
				", HDOP=" + HDOP +
				", VDOP=" + VDOP +
				", TDOP=" + TDOP +
				", GDOP=" + GDOP +
				", rms=" + rms +
				", ant_height=" + ant_height +
				", measure_method=" + measure_method +
				", ant_type_id=" + ant_type_id +
				", totalAntHeight=" + totalAntHeight +
				", is_base=" + is_base +
				", itsbase=" + itsbase +
				", wx=" + wx +
				", wy=" + wy +
				", wz=" + wz +
				", knownX=" + knownX +
				", knownY=" + knownY +
				", knownH=" + knownH +
				", data_type='" + data_type + '\'' +
				", base_dx=" + base_dx +
				", base_dy=" + base_dy +
				", base_dh=" + base_dh +
				", fixed_position=" + fixed_position +
				", station_type=" + station_type +
				", surveyCount=" + surveyCount +
				", symbol='" + symbol + '\'' +
				", antennaType=" + antennaType +
				", stake_pid=" + stake_pid +
				", stake_lid=" + stake_lid +
				", basename='" + basename + '\'' +
				'}';
	}
}
