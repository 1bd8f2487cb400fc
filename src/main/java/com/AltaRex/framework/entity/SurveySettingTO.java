/*
 * Holds one set of survey settings as plain fields with getter and setter pairs and no checks, so
 * any value a caller passes is stored as is. Only the implicit no-arg constructor exists, so a
 * fresh instance has every number at 0. @ID marks id.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "SurveySetting")
public class SurveySettingTO {
	@ID
	private int id;
	/**
	 * The precision limits and interval values below are plain doubles and ints with no range
	 * checks, so a zero or negative value is stored as given.
	 */
	private double xyprecise; // xy点位精度
	private double zprecise; // z点位精度
	private int deltatime; // 固定间隔时间
	private double deltadist; // 固定间隔距离
	private int counttime; // 观测时间
	/**
	 * collectType accepts any int; nothing in the class limits it to a set of values.
	 */
	private int collectType;
	private int point_name_interval;// 名递增间隔
	private double out_frequency; // 输出频率
	/**
	 * These yes/no settings, like isFix and auto_save below, are ints rather than booleans, so the
	 * class accepts any value, not just 0 and 1, and a new instance starts at 0.
	 */
	private int use_ppk; // 是否使用PPK
	private int save_phone; // 是否保存手机坐标
	private int save_receiver; // 是否保存接收机坐标
	private int save_track; // 是否保存轨迹
	private int cors_generate_base_station;// 是否通过CORS网络生成移动基站
	private double offset_radius; // 偏心半径
	private int isFix; // 是否固定解
	private int auto_save; // 是否自动存入数据库
	/**
	 * ppk_counttime, init_time, lock_time, solution_sat_num and snr are ints, so a fractional
	 * setting cannot be stored in them.
	 */
	private int ppk_counttime; // PPK平滑时间
	private int init_time; // 初始化时间
	private int solution_sat_num; // 解算卫星数目
	private int lock_time; // 锁定时间
	private int snr; // 载噪比
	/**
	 * pdop is an int like the fields above, so it holds whole values only and starts at 0.
	 */
	private int pdop;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getXyprecise() {
		return xyprecise;
	}

	public void setXyprecise(double xyprecise) {
		this.xyprecise = xyprecise;
	}

	public double getZprecise() {
		return zprecise;
	}

	public void setZprecise(double zprecise) {
		this.zprecise = zprecise;
	}

	public int getDeltatime() {
		return deltatime;
	}

	public void setDeltatime(int deltatime) {
		this.deltatime = deltatime;
	}

	public double getDeltadist() {
		return deltadist;
	}

	public void setDeltadist(double deltadist) {
		this.deltadist = deltadist;
	}

	public int getCounttime() {
		return counttime;
	}

	public void setCounttime(int counttime) {
		this.counttime = counttime;
	}

	public int getCollectType() {
		return collectType;
	}

	public void setCollectType(int collectType) {
		this.collectType = collectType;
	}

	public int getPoint_name_interval() {
		return point_name_interval;
	}

	public void setPoint_name_interval(int point_name_interval) {
		this.point_name_interval = point_name_interval;
	}

	public double getOut_frequency() {
		return out_frequency;
	}

	public void setOut_frequency(double out_frequency) {
		this.out_frequency = out_frequency;
	}

	public int getUse_ppk() {
		return use_ppk;
	}

	public void setUse_ppk(int use_ppk) {
		this.use_ppk = use_ppk;
	}

	public int getSave_phone() {
		return save_phone;
	}

	public void setSave_phone(int save_phone) {
		this.save_phone = save_phone;
	}

	public int getSave_receiver() {
		return save_receiver;
	}

	public void setSave_receiver(int save_receiver) {
		this.save_receiver = save_receiver;
	}

	public int getSave_track() {
		return save_track;
	}

	public void setSave_track(int save_track) {
		this.save_track = save_track;
	}

	public int getCors_generate_base_station() {
		return cors_generate_base_station;
	}

	public void setCors_generate_base_station(int cors_generate_base_station) {
		this.cors_generate_base_station = cors_generate_base_station;
	}

	public double getOffset_radius() {
		return offset_radius;
	}

	public void setOffset_radius(double offset_radius) {
		this.offset_radius = offset_radius;
	}

	public int getIsFix() {
		return isFix;
	}

	public void setIsFix(int isFix) {
		this.isFix = isFix;
	}

	public int getAuto_save() {
		return auto_save;
	}

	public void setAuto_save(int auto_save) {
		this.auto_save = auto_save;
	}

	public int getPpk_counttime() {
		return ppk_counttime;
	}

	public void setPpk_counttime(int ppk_counttime) {
		this.ppk_counttime = ppk_counttime;
	}

	public int getInit_time() {
		return init_time;
	}

	public void setInit_time(int init_time) {
		this.init_time = init_time;
	}

	public int getSolution_sat_num() {
		return solution_sat_num;
	}

	public void setSolution_sat_num(int solution_sat_num) {
		this.solution_sat_num = solution_sat_num;
	}

	public int getLock_time() {
		return lock_time;
	}

	public void setLock_time(int lock_time) {
		this.lock_time = lock_time;
	}

	public int getSnr() {
		return snr;
	}

	public void setSnr(int snr) {
		this.snr = snr;
	}

	public int getPdop() {
		return pdop;
	}

	/**
	 * Like every setter in this class, stores the value directly with no validation.
	 */
	public void setPdop(int pdop) {
		this.pdop = pdop;
	}

}
