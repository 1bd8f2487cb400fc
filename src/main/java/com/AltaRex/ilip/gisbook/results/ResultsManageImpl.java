/*
 * Loads, derives and stores GIS point results, and manages base stations and point categories on
 * top of a results DAO. The read methods pass loaded points through one chain: attach the antenna
 * type, reduce survey heights by the total antenna height, recompute coordinates by point type and
 * coordinate type, then add the owning base station's offsets. A base's own offsets are added when
 * it is loaded (calcBasePoint), so the save paths subtract them with removeBaseOffset before
 * writing, and then call BaseStationManager.baseDataChanged(). The category methods build SQL
 * WHERE fragments and count matching rows per known, no-base and base category.
 */
package com.AltaRex.ilip.gisbook.results;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.CoordinateException;
import cn.altarex.coord.Point;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.database.JDBCSupport;
import cn.altarex.framework.ManagerSupportImpl;
import cn.altarex.math.CalculateUtils;
import cn.altarex.receiver.DiffType;
import cn.altarex.receiver.base.BaseStationManager;
import cn.altarex.result.PointCategory;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point_mappingTO;
import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.antenna.AntennaManage;
import com.AltaRex.ilip.gisbook.antenna.AntennaManageImpl;
import com.AltaRex.ilip.gisbook.antenna.AntennaSetting;
import com.AltaRex.ilip.gisbook.antenna.AntennaSettingImpl;
import com.AltaRex.ilip.gisbook.pointAdjust.PointAdjustManageImpl;
import com.AltaRex.ilip.gisbook.results.DAO.ResultsManageDao;
import com.AltaRex.ilip.gisbook.results.DAO.ResultsManageDaoImpl;
import com.AltaRex.ilip.gisbook.surveySetting.SurveySettingManageImpl;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * GIS成果接口实现类
 */
public class ResultsManageImpl extends ManagerSupportImpl implements ResultsManage, PointCategory {

	/**
	 * All reads, writes, counts and raw SQL batches in this class go through this DAO. It is built
	 * with the same cache flag as the superclass.
	 */
	private ResultsManageDao resultsManageDao;

	/**
	 * Supplies the current antenna setting and the per-point total antenna height used by
	 * calcPlanePointHeight and generateBaseStation.
	 */
	private AntennaSetting antennaSetting;

	/**
	 * Resolves a point's ant_type_id to its antenna mapping in setAntennaType.
	 */
	private AntennaManage antMgr;

	/**
	 * Delegates with caching turned off.
	 */
	public ResultsManageImpl() {
		this(false);
	}

	/**
	 * Passes useCache to the superclass and builds each collaborator with the same flag.
	 */
	public ResultsManageImpl(boolean useCache) {
		super(useCache);
		this.resultsManageDao = new ResultsManageDaoImpl(useCache);
		this.antennaSetting = new AntennaSettingImpl(useCache);
		this.antMgr = new AntennaManageImpl(useCache);
	}

	// 当前不处理要素数据
	private <T> void setFeature(List<T> dataList) throws Exception {
	}

	// 当前不处理要素数据
	private <T> void setFeature(T data) throws Exception {
	}

	/**
	 * Only survey-type and base points get an antenna looked up; other types keep whatever antenna
	 * type they already carried. This must run before calcPlanePointHeight and calcBasePoint,
	 * which both read getAntennaType().
	 */
	private <T> void setAntennaType(View_feature_pointTO point) throws Exception {

		if (checkSurveyAndBasePoint(point)) {
			int antennaTypeId = point.getAnt_type_id();
			AirwireMappingTO antenna = this.antMgr.queryData(AirwireMappingTO.class, antennaTypeId);
			point.setAntennaType(antenna);
		}
	}

	/**
	 * A null or empty list returns at once. Otherwise each point is changed in place, in list
	 * order; an exception on one point stops the rest.
	 */
	private void dispatchPointRefData(List<View_feature_pointTO> pointList) throws Exception {

		if (pointList == null || pointList.size() == 0) {
			return;
		}
		int len = pointList.size();
		for (int i = 0; i < len; i++) {
			View_feature_pointTO point = pointList.get(i);
			this.dispatchPointRefData(point);
		}
	}

	/**
	 * The order matters. The antenna type is attached first because the height step reads it. The
	 * height is reduced before the coordinate step, which receives the point with H already
	 * lowered. The base offset is added last because setPointXYHByBLH overwrites X/Y/Z, which
	 * would wipe out an earlier shift.
	 */
	private void dispatchPointRefData(View_feature_pointTO point) throws Exception {

		//分发设置天线类型
		this.setAntennaType(point);
		//计算调丈点高程
		this.calcPlanePointHeight(point);
		//计算坐标
		this.calcSurveyPoint_xyz(point);
		//计算偏移后的坐标
		this.calcOffsetPointAfter_xyz(point);
	}

	/**
	 * <p>
	 * <b>@description : 计算点偏移后的坐标</b><br>
	 * <b>@param point 点</b><br>
	 * <b>@throws Exception </b><br>
	 */
	private void calcOffsetPointAfter_xyz(View_feature_pointTO point) throws Exception {

		// Base points are skipped because calcBasePoint already applies their own offsets. A point
		// whose itsbase is 0 is left unchanged. Otherwise the base is loaded through queryBase,
		// which runs the full chain on the base itself: one extra query per point. Example: x
		// 500.0 with base_dx 0.3 becomes 500.3.
		if (point != null && point.getPointType() != POINT_TYPE_BASE) {
			int baseId = this.getBaseId(point);
			if (baseId != 0) {
				View_feature_pointTO basePoint = this.queryBase(baseId);
				double dx = 0, dy = 0, dh = 0;
				// If queryBase returns null, reading the offsets throws NullPointerException. That
				// exception is caught, the offsets stay 0, and the point keeps its coordinates.
				try {
					dx = basePoint.getBase_dx();
					dy = basePoint.getBase_dy();
					dh = basePoint.getBase_dh();
				} catch (NullPointerException e) {
					// 基准站数据为空则不处理
				}
				point.setX(point.getX() + dx);
				point.setY(point.getY() + dy);
				point.setZ(point.getZ() + dh);
			}
		}
	}

	/**
	 * <p>
	 * <b>@description : 查询指定lineID或shapeID下的GIS点成果，内联增加sort列数据，并依照sort进行排序</b><br>
	 * <b>@param id 线或面的ID</b><br>
	 * <b>@param pointFlag 查询的成果数据类型</b><br>
	 */
	@SuppressWarnings("unused")
	private String getQueryPointByLineIdOrShapeIdSql(int id, int pointFlag) {

		// Joins the point view with the mapping rows for one result id and point flag, and returns
		// only the listed columns, ordered by the mapping's sort value. Both ints are concatenated
		// straight into the SQL text.
		StringBuffer sqlBuff = new StringBuffer();
		sqlBuff.append("SELECT ").append(" a.id as id,").append("a.code as code,").append("a.feature_id as feature_id,").append("a.simpleid as simpleid,").append("a.x as x,").append("a.y as y,").append("a.z as z,").append("a.xyprecise as xyprecise,").append("a.time as time,").append("a.starttime as starttime,").append("a.endtime as endtime,").append("a.pointtype as pointtype,").append("a.delete_mark as delete_mark").append("  FROM " + JDBCSupport.getTableName(View_feature_pointTO.class, 3) + " AS a, ").append("   ( ").append("    SELECT *").append("      FROM " + JDBCSupport.getTableName(Point_mappingTO.class, 3)).append("     WHERE result_id =  " + id).append("           AND").append("           point_flag = " + pointFlag).append("   ) ").append(" AS b").append(" WHERE a.id = b.point_id").append(" ORDER BY b.sort");
		return sqlBuff.toString();
	}

	@Override
	public PageModel<View_feature_pointTO> queryPointResults(int pageNo, int pageSize, boolean isLoadFeature, String strWhere, String orderBy) throws Exception {

		// The DAO does the paging; strWhere and orderBy are passed to it as raw SQL fragments.
		PageModel<View_feature_pointTO> pageModel = this.resultsManageDao.queryData(View_feature_pointTO.class, pageNo, pageSize, strWhere, orderBy);
		if (isLoadFeature) {
			this.setFeature(pageModel.getData());
		}
		// The derivation chain runs on the points of the returned page only, after the feature
		// hook.
		this.dispatchPointRefData(pageModel.getData());
		return pageModel;
	}

	/**
	 * <p>
	 * <b>@description : 判断测量点是否是可调丈的点，点类型0、1、1、2、4、21、22、23是可调整丈杆高的点
	 * </b><br>
	 * <b>@param point
	 * @return 如果是调丈点，true</b><br>
	 */
	private boolean checkSurveyPoint(View_feature_pointTO point) {

		// This set of types is what the antenna, height and coordinate steps treat as survey
		// points. A point outside it gets no antenna height correction and no BLH-to-plane
		// recomputation in calcSurveyPoint_xyz.
		int pointType = point.getPointType();
		return pointType == POINT_TYPE_SURVEY || pointType == POINT_TYPE_AUTO || pointType == POINT_TYPE_AUTO || pointType == POINT_TYPE_CONTROL || pointType == POINT_TYPE_STAKE || pointType == POINT_TYPE_ROAD_MIDDLE_STAKE || pointType == POINT_TYPE_ROAD_SECTION_SURVEY || pointType == Point_TYPE_ROAD_SECTION_STAKE;
	}

	/**
	 * <p>
	 * <b>@description : 判断点是否为调丈点或者是基准点</b><br>
	 * <b>@param point 指定点
	 * @return 如果是调丈点或者是基准点，true</b><br>
	 */
	private boolean checkSurveyAndBasePoint(View_feature_pointTO point) {

		// A base type returns true without checking the survey list.
		return (point.getPointType() == POINT_TYPE_BASE) ? true : this.checkSurveyPoint(point);
	}

	/**
	 * For survey points only, the total antenna height is worked out from antenna height, measure
	 * method and antenna type. It is stored on the point and subtracted from H. Example: H 35.20
	 * with a total of 1.85 becomes 33.35. Any exception is printed and swallowed; if the height
	 * lookup fails, H is left unchanged.
	 */
	private void calcPlanePointHeight(View_feature_pointTO point) {
		try {
			if (this.checkSurveyPoint(point)) {
				double totalHeight = this.antennaSetting.getAntennaSettingTotalHeight(point.getAnt_height(), point.getMeasure_method(), point.getAntennaType());
				point.setTotalAntHeight(totalHeight);
				point.setH(point.getH() - totalHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View_feature_pointTO queryPointResults(int id) throws Exception {

		// Soft-deleted rows are excluded.
		return this.queryPointResults(id, false);
	}

	@Override
	public View_feature_pointTO queryPointResults(int id, boolean containSoftDeleted) throws Exception {

		// The inherited queryData loads the row, and the point then goes through the full
		// derivation chain.
		View_feature_pointTO point = queryData(View_feature_pointTO.class, id, containSoftDeleted);
		this.dispatchPointRefData(point);
		return point;
	}

	@Override
	public View_feature_pointTO queryBase(int id) throws Exception {

		// A base is loaded like any other point, so it comes back with its coordinates recomputed
		// and its own offsets added by calcBasePoint.
		return this.queryPointResults(id);
	}

	@Override
	public long saveResults(View_feature_pointTO p) throws Exception {
		// Control points are always saved with feature id 13.
		if (p.getPointType() == POINT_TYPE_CONTROL) {
			p.setFeature_id(13);
		}
		int pointType = p.getPointType();
		// For input and import points, the coordinate form that was not entered is derived from
		// the one that was. CURRENT_PLANE derives BLH from the plane coordinates; any other
		// coordinate type derives plane X/Y/Z from BLH.
		if (pointType == POINT_TYPE_INPUT || pointType == POINT_TYPE_IMPORT) {
			CoordinateType coordType = CoordinateType.valueOf(p.getCoord_type());
			if (coordType == CoordinateType.CURRENT_PLANE) {
				Point convertedPoint = CoordinateConverter.currentCoordinateToWGS84BLH(p);
				p.setBLH(convertedPoint);
			} else {
				Point convertedPoint = CoordinateConverter.WGS84BLHToCurrentCoordinate(p);
				p.setXYZ(convertedPoint);
			}
		}
		
		// Only new records (id 0) get timestamps, and all three fields get the same UTC instant.
		// Updates keep their stored times.
		if(p.getId() == 0){
			Date utcDate = DateUtil.getCurrentUTCTime();
			p.setTime(utcDate);
			p.setStarttime(utcDate);
			p.setEndtime(utcDate);
		}
		// Returns the DAO result. generateBaseStation treats a negative value as failure and uses
		// any other value as the new id.
		return this.resultsManageDao.saveData(p);
	}

	@Override
	public long saveResults(List<View_feature_pointTO> pointList) throws Exception {

		// A list save goes straight to the inherited saveData. It skips the coordinate conversion
		// and timestamp steps of the single-point save.
		return this.saveData(pointList, View_feature_pointTO.class);
	}

	@SuppressWarnings("unused")
	private long addPointMapping(String[] ids, int id, int pointFlag) throws Exception {

		// Builds one INSERT per id and runs them as one batch through saveData(true, ...). Sort is
		// always 1, and each id string is inserted as given.
		String tabName = JDBCSupport.getTableName(Point_mappingTO.class, 0);
		String sql = "insert into " + tabName + " (result_id,point_flag,point_id,sort)" + "values(" + id + "," + pointFlag + ",#id,1);";
		StringBuffer sqlBuff = new StringBuffer();
		for (String pointId : ids) {
			sqlBuff.append(sql.replace("#id", pointId));
		}
		return this.resultsManageDao.saveData(true, sqlBuff.toString());
	}

	@Override
	public View_feature_pointTO[] queryCachePoints(int pointId, int id, int type) throws Exception {

		// This is a seven-slot window around pointId. Slot 3 is meant for the point itself, and
		// neighbours that do not exist stay null.
		View_feature_pointTO[] cache = new View_feature_pointTO[7];

		String sql = this.getQueryCacheSql(pointId, id, type);
		List<View_feature_pointTO> pointList = this.resultsManageDao.queryData(View_feature_pointTO.class, sql.toString());
		this.setFeature(pointList);
		this.dispatchPointRefData(pointList);
		// With fewer than seven rows, the rows are shifted so the target lands at slot 3 where
		// they still fit. Example: 5 rows with the target at index 2 give a start of min(3-2, 7-5)
		// = 1, so the rows fill slots 1–5 and the target sits in slot 3. If pointId is not found,
		// index 0 is used.
		if (pointList.size() < cache.length) {
			View_feature_pointTO[] sourceArr = new View_feature_pointTO[pointList.size()];
			pointList.toArray(sourceArr);
			int pointIndex = 0;
			for (int i = 0; i < sourceArr.length; i++) {
				if (sourceArr[i].getId() == pointId) {
					pointIndex = i;
					break;
				}
			}
			System.arraycopy(sourceArr, 0, cache, Math.min(3 - pointIndex, cache.length - sourceArr.length), sourceArr.length);
			return cache;
		}
		// The query yields at most 4 + 3 rows, so here the list fills the seven slots in the order
		// returned.
		cache = pointList.toArray(cache);
		return cache;
	}

	/**
	 * 	SELECT *<br>
	 * 	FROM (     SELECT *       FROM  "+dataSource+"        AS a" +"     WHERE a.id <= "+pointId+"    " +" ORDER BY a.id DESC     LIMIT 4)<br>
	 * 	UNION<br>
	 * 	SELECT *<br> 
	 * 	FROM (     SELECT *       FROM   "+dataSource+"       AS a" +"      WHERE a.id > "+pointId+"     LIMIT 3)<br>
	 */
	private String getQueryCacheSql(int pointId, int id, int pointFlag) throws Exception {

		// Flag 1 uses all undeleted points as the source. Any other flag uses the undeleted points
		// mapped to the given result id under that flag.
		StringBuffer sql = new StringBuffer();
		StringBuffer dataSource = new StringBuffer();
		String pointTabName = JDBCSupport.getTableName(View_feature_pointTO.class, 3);
		if (1 == pointFlag) {

			dataSource.append(" (select * from " + pointTabName + " as a where a.delete_mark=0) ");
		} else {
			dataSource.append("(").append("  select * FROM " + pointTabName)
					.append(" AS a, ")
					.append("   ( ")
					.append("    SELECT *") 
					.append("      FROM "+JDBCSupport.getTableName(Point_mappingTO.class, 3)) 
					.append("     WHERE result_id =  " + id)
					.append("           AND") 
					.append("           point_flag = " + pointFlag)
					.append("   ) ")
					.append(" AS b")
					.append(" WHERE a.id = b.point_id and a.delete_mark=0")
					.append(")");
		}
		// The first subquery takes up to 4 rows with id at or below pointId, nearest id first,
		// which gives the target and up to three before it. The second takes up to 3 rows with a
		// greater id. UNION drops duplicate rows.
		sql.append("SELECT *" + "   FROM (     SELECT *" + "       FROM  " + dataSource + "        AS a" + "     WHERE a.id <= " + pointId + "    " + " ORDER BY a.id DESC" + "     LIMIT 4" + ")" + "UNION " + "SELECT * " + "  FROM ( " + "    SELECT *" + "       FROM  " + dataSource + "        AS a " + "     WHERE a.id > " + pointId + "     " + "LIMIT 3)");
		return sql.toString();
	}

	@Override
	public long deletePointMapping(int id, int pointFlag) throws Exception {

		// Removes every mapping row for this result id and flag. The DAO's result is returned as
		// is.
		String strWhere = "result_id=" + id + " and point_flag=" + pointFlag;

		return this.resultsManageDao.deleteData(Point_mappingTO.class, strWhere);
	}

	@Override
	public long savePointMapping(Point_mappingTO pm) throws Exception {

		// The mapping is handed to the DAO unchanged.
		return this.resultsManageDao.saveData(pm);
	}

	@Override
	public void updatePointChooseFlag(int pointChooseFlagChoose, int... ids) throws Exception {
		String tabName = JDBCSupport.getTableName(View_feature_pointTO.class, 0);
		// Example: flag 1 with ids 3, 5, 8 yields "update ... set choose_flag=1 where id in
		// (3,5,8);". A negative DAO result throws an Exception with no message.
		String tempSql = "update " + tabName + " set choose_flag=" + pointChooseFlagChoose + " where id in (#ids);";
		StringBuffer idsBuff = new StringBuffer();
		for (int i = 0; i < ids.length; i++) {
			idsBuff.append(ids[i]);
			if (i != ids.length - 1) {
				idsBuff.append(",");
			}
		}
		tempSql = tempSql.replace("#ids", idsBuff.toString());
		if (this.resultsManageDao.execSQL(true, tempSql) < 0) {
			throw new Exception();
		}
	}

	@Override
	public boolean updatePointXYZ(List<View_feature_pointTO> pointList) throws Exception {
		// A null or empty list returns true without touching the database.
		if (pointList == null || pointList.size() == 0) {
			return true;
		}
		int len = pointList.size();
		// Builds one UPDATE per point from its current x, y, z and id, with the doubles written
		// through string concatenation, and runs them as one batch. The method returns false only
		// when the DAO reports a negative result.
		String tempSql = "update " + JDBCSupport.getTableName(View_feature_pointTO.class, 0) + " set x=#x,y=#y,z=#z where id=#id;";
		StringBuffer sqlBuffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			View_feature_pointTO p = pointList.get(i);
			sqlBuffer.append(tempSql.replace("#x", p.getX() + "").replace("#y", p.getY() + "").replace("#z", p.getZ() + "").replace("#id", p.getId() + ""));
		}
		boolean res = true;
		if (this.resultsManageDao.saveData(true, sqlBuffer.toString()) < 0) {
			res = false;
		}
		return res;
	}

	@Override
	public void calcSurveyPoint_xyz(List<View_feature_pointTO> pointList) throws Exception {

		// A null or empty list does nothing. Each point is recalculated in place.
		if (pointList != null && pointList.size() != 0) {
			int len = pointList.size();
			for (int i = 0; i < len; i++) {
				View_feature_pointTO p = pointList.get(i);
				this.calcSurveyPoint_xyz(p);
			}
		}
	}

	/**
	 * <p>
	 * <b>@description : 重新计算解算点的XYZ和BLH坐标</b><br>
	 * <b>@param p GIS点成果点数据
	 * @throws Exception
	 * </b><br>
	 */
	@Override
	public void calcSurveyPoint_xyz(View_feature_pointTO p) throws Exception {

		// Survey-type points are checked first and get plane coordinates from BLH. Base points go
		// to calcBasePoint, and input/import points go to calcPointByCoordType. Any other type, or
		// a null point, is left unchanged.
		if (p != null) {
			int pointType = p.getPointType();
			if (this.checkSurveyPoint(p)) {
				this.setPointXYHByBLH(p);
			} else if (pointType == POINT_TYPE_BASE) {
				this.calcBasePoint(p);
			} else if (checkKnownPoint(pointType)) {
				this.calcPointByCoordType(p);
			}
		}
	}

	private boolean checkKnownPoint(View_feature_pointTO pnt) {
		return checkKnownPoint(pnt.getPointType());
	}

	/**
	 * Input and import types count as known points; every other type does not.
	 */
	private boolean checkKnownPoint(int pointType) {
		switch (pointType) {
		case POINT_TYPE_INPUT:
		case POINT_TYPE_IMPORT:
			return true;
		default:
			return false;
		}
	}

	// 直接通过三维坐标设置经纬度大地高坐标
	private void setBasePointBLHByWXYZ(View_feature_pointTO p) throws CoordinateException {

		// Derives BLH from the WGS84 spatial X/Y/Z, which is the stored form for bases recorded as
		// WGS84SPACE.
		Point convertedPnt = CoordinateConverter.WGS84XYZToWGS84BLH(p.getWx(), p.getWy(), p.getWz());
		p.setBLH(convertedPnt);
	}

	/**
	 * <p>
	 * <b>@description : 通过WGS84经纬度大地高设置基准站数据WGS84空间三维坐标</b><br>
	 * <b>@param p
	 * @throws CoordinateException
	 * </b><br>
	 */
	private void setBasePointXYZByBLH(View_feature_pointTO p) throws CoordinateException {

		// Writes wx/wy/wz derived from the point's WGS84 BLH.
		Point convertedWGS84XYZPnt = CoordinateConverter.WGS84BLHToWGS84XYZ(p);
		p.setWGS84XYZ(convertedWGS84XYZPnt);
	}

	private void setBasePointXYHByWXYZ(View_feature_pointTO p) throws Exception {

		//计算得到x,y直角坐标值
		Point convertedPnt = CoordinateConverter.WGS84XYZToCurrentCoordinate(p.getWx(), p.getWy(), p.getWz());
		p.setXYZ(convertedPnt);
	}

	private void setPointBLHByXYH(View_feature_pointTO p) throws Exception {

		Point convertedPnt = CoordinateConverter.currentCoordinateToWGS84BLH(p);
		p.setBLH(convertedPnt);
	}

	/**
	 * Fills in the missing coordinate forms according to coord_type. CURRENT_PLANE derives BLH and
	 * then spatial XYZ. WGS84 derives spatial XYZ and then plane. WGS84SPACE derives BLH and then
	 * plane. Any other coord type skips the conversion but still gets the offsets below. The total
	 * antenna height stays 0 if its calculation throws.
	 */
	private void calcBasePoint(View_feature_pointTO p) throws Exception {

		//计算xyz 计算wx wy wz
		int coordType = p.getCoord_type();
		double totalHeight = 0;//天线总高
		try {
			totalHeight = AntennaSetting.calculateAntennaTotalHeightByAntennaParams(p.getMeasure_method(), p.getAnt_height(), p.getAntennaType());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (coordType == CoordinateType.CURRENT_PLANE.coordinateType) {
			this.setPointBLHByXYH(p);
			this.setBasePointXYZByBLH(p);
		} else if (coordType == CoordinateType.WGS84.coordinateType) {
			this.setBasePointXYZByBLH(p);
			this.setPointXYHByBLH(p);
		} else if (coordType == CoordinateType.WGS84SPACE.coordinateType) {
			this.setBasePointBLHByWXYZ(p);
			this.setPointXYHByBLH(p);
		}

		// For a fixed base, known = measured + offset, and the known height is further reduced by
		// the total antenna height. X/Y take the known values, while Z gets only the offset.
		// Example: Z 100, dh 0.5, total 2 gives knownH 98.5 and Z 100.5. A fixed_position other
		// than 0 or 1 applies no offset.
		if (p.getFixed_position() == 1) {
			//固定坐标已知坐标=实测坐标+偏差
			p.setKnownX(p.getX() + p.getBase_dx());
			p.setKnownY(p.getY() + p.getBase_dy());
			p.setKnownH(p.getZ() + p.getBase_dh() - totalHeight);

			p.setX(p.getKnownX());
			p.setY(p.getKnownY());
			p.setZ(p.getZ() + p.getBase_dh());
		} else if (p.getFixed_position() == 0) {
			//移动坐标实测坐标=实测坐标+偏差
			p.setX(p.getX() + p.getBase_dx());
			p.setY(p.getY() + p.getBase_dy());
			p.setZ(p.getZ() + p.getBase_dh());

			// For a moving base, the known coordinates simply mirror the shifted measured ones.
			p.setKnownX(p.getX());
			p.setKnownY(p.getY());
			p.setKnownH(p.getZ());
		}
	}

	// 将WGS84经纬度大地高转换为当前的坐标系统，并设置给参数中的当前点的X、Y、Z字段
	private void setPointXYHByBLH(View_feature_pointTO p) throws Exception {

		// Overwrites X/Y/Z, so any earlier shift to those fields is lost.
		Point convertedPnt = CoordinateConverter.WGS84BLHToCurrentCoordinate(p);
		p.setXYZ(convertedPnt);
	}

	// 此处为已知坐标的坐标系统转换
	private void calcPointByCoordType(View_feature_pointTO p) throws Exception {

		// For known points, CURRENT_PLANE derives BLH and WGS84 derives plane coordinates. Other
		// coordinate types are left untouched.
		int coordType = p.getCoord_type();
		if (coordType == CoordinateType.CURRENT_PLANE.coordinateType) {
			// 如果当前已知坐标为控制点当前投影坐标系下坐标
			Point wgs84Point = CoordinateConverter.currentCoordinateToWGS84BLH(p);
			p.setBLH(wgs84Point);
		} else if (coordType == CoordinateType.WGS84.coordinateType) {
			// 如果当前已知坐标为控制点WGS84坐标系下坐标
			Point convertedPnt = CoordinateConverter.WGS84BLHToCurrentCoordinate(p);
			p.setXYZ(convertedPnt);
		}

	}

	@Override
	public boolean calcAndUpdateAllBasePoint_xyz() throws Exception {
		// Loads all type-6 rows directly through the DAO, with no derivation chain.
		// calcSurveyPoint_xyz then recomputes their coordinates, and for base-type rows
		// calcBasePoint adds the offsets. removeBaseOffset takes the offsets off again before the
		// values are written back.
		List<View_feature_pointTO> pointList = this.resultsManageDao.queryData(View_feature_pointTO.class, " (pointType IN(6))", null);
		this.calcSurveyPoint_xyz(pointList);
		if (pointList != null) {
			for (View_feature_pointTO p : pointList) {
				this.removeBaseOffset(p);
			}
		}
		return this.updatePointXYZ(pointList);
	}

	/**
	 * A loaded base point carries its offset, which every load adds again, so it is stored with
	 * the offset taken off.
	 */
	private void removeBaseOffset(View_feature_pointTO base) {
		// Applies once per load. Running it twice on the same loaded point would shift it by minus
		// the offset.
		base.setX(base.getX() - base.getBase_dx());
		base.setY(base.getY() - base.getBase_dy());
		base.setZ(base.getZ() - base.getBase_dh());
	}

	@Override
	public List<View_feature_pointTO> queryResults(String strWhere, String... columns) throws Exception {
		// The columns array limits the selected columns. The returned points still go through the
		// derivation chain.
		List<View_feature_pointTO> pointList = this.resultsManageDao.queryData(View_feature_pointTO.class, strWhere, null, columns);
		this.dispatchPointRefData(pointList);
		return pointList;
	}

	@Override
	public List<View_feature_pointTO> queryResults(String strWhere, String orderby) throws Exception {
		List<View_feature_pointTO> pointList = this.resultsManageDao.queryData(View_feature_pointTO.class, strWhere, orderby);
		this.dispatchPointRefData(pointList);
		return pointList;
	}

	private StringBuffer getKnownPointSqlWhere() {

		StringBuffer knownPointWhereBuff = new StringBuffer();
		// The known category is point types 9 and 8.
		knownPointWhereBuff.append("pointType IN(").append(9).append(",").append(8).append(")");
		return knownPointWhereBuff;
	}

	private StringBuffer getNoBasePointSqlWhere() {

		StringBuffer noBasePointWhereBuff = new StringBuffer();
		// The no-base category is points with ITSBASE 0, excluding types 9, 8 and 6.
		noBasePointWhereBuff.append(" ITSBASE=0").append(" AND POINTTYPE NOT IN(").append(9).append(",").append(8).append(",").append(6).append(")");
		return noBasePointWhereBuff;
	}

	private StringBuffer getBasePointSqlWhere(int baseId) {
		StringBuffer basePointWhereBuff = new StringBuffer();
		// Matches the base itself plus every point that references it. Example: baseId 12 gives "
		// (ITSBASE=12 OR id=12)".
		basePointWhereBuff.append(" (ITSBASE=").append(baseId).append(" OR id=" + baseId + ")");
		return basePointWhereBuff;
	}

	@Override
	public List<com.AltaRex.framework.entity.PointCategory> queryPointCategoryList() throws Exception {

		// The list order is known, then no-base, then each base in query order. The known and
		// no-base entries are dropped when their count is 0; base entries are added whatever their
		// count.
		List<com.AltaRex.framework.entity.PointCategory> pointCatList = new ArrayList<com.AltaRex.framework.entity.PointCategory>();
		StringBuffer knownPointCountWhereBuff = this.getKnownPointSqlWhere();
		com.AltaRex.framework.entity.PointCategory knownPointCat = this.getKnownPointCategory(knownPointCountWhereBuff);
		if (knownPointCat != null) {
			pointCatList.add(knownPointCat);
		}
		StringBuffer noBasePointCountWhereBuff = this.getNoBasePointSqlWhere();
		com.AltaRex.framework.entity.PointCategory noBasePointCat = this.getNoBasePointCategory(noBasePointCountWhereBuff);
		if (noBasePointCat != null) {
			pointCatList.add(noBasePointCat);
		}
		List<com.AltaRex.framework.entity.PointCategory> baseCatList = this.getAllBaseCategory();
		if (baseCatList != null) {
			pointCatList.addAll(baseCatList);
		}
		return pointCatList;
	}

	/**
	 * <p>
	 * <b>@description : 查询指定点GIS点类型下所有的点成果</b><br>
	 * <b>@param pageNo 页码
	 * @param pageSize 页大小
	 * @param pointType 点类型：-2已知点，-1无基准站点，6基准站点
	 * @param baseId 如果点类型是基准点，则指定基准点ID
	 * @throws Exception </b><br>
	 */
	@Override
	public PageModel<View_feature_pointTO> queryCategoryOfPoints(int pageNo, int pageSize, int pointType, int baseId) throws Exception {

		// Only the known, no-base and base types choose a filter. Results are ordered by id
		// ascending.
		StringBuffer whereBuff = null;
		switch (pointType) {
		case POINT_TYPE_KNOWN:
			whereBuff = this.getKnownPointSqlWhere();
			break;
		case POINT_TYPE_NO_BASE:
			whereBuff = this.getNoBasePointSqlWhere();
			break;
		case POINT_TYPE_BASE:
			whereBuff = this.getBasePointSqlWhere(baseId);
			break;
		default://未指定
			break;
		}
		return this.queryPointResults(pageNo, pageSize, false, whereBuff.toString(), "id ASC");
	}

	/**
	 * Returns the display symbol for a point type. Input and import share one symbol, and the two
	 * road-section types share another. Unlisted types get an empty string.
	 */
	public static String getPointSymbol(int pointType) {
		String symbol = "";
		switch (pointType) {
		case POINT_TYPE_SURVEY:
			symbol = "\u2715";//✕
			break;
		case POINT_TYPE_AUTO:
			symbol = "\u21e2";//⇢
			break;
		case POINT_TYPE_CONTROL:
			symbol = "\u25b2";//▲
			break;
		case POINT_TYPE_STAKE:
			symbol = "\u2299";
			break;
		case POINT_TYPE_BASE:
			symbol = "\u24d1";
			break;
		case POINT_TYPE_INPUT:
		case POINT_TYPE_IMPORT: {
			symbol = "\u25cf";//●
			break;
		}
		case POINT_TYPE_ROAD_MIDDLE_STAKE:
			symbol = "\u2632";
			break;
		case POINT_TYPE_ROAD_SECTION_SURVEY:
		case Point_TYPE_ROAD_SECTION_STAKE:
			symbol = "\u2251";// ≑
			break;
		default:
			break;
		}
		return symbol;
	}
	@Override
	public View_feature_pointTO queryBaseStationPoint(int stationType, boolean corsGenerateStation, double x, double y) throws Exception {
		// NET_CORS searches net CORS bases near (x, y), and NOT_CORS looks for a base at the same
		// coordinates. Any other station type returns null.
		return stationType == STATION_TYPE_NET_CORS ? getNetCorsBaseStation(corsGenerateStation, x, y) : stationType == STATION_TYPE_NOT_CORS ? getSameBaseStation(stationType, x, y) : null;
	}

	private View_feature_pointTO getNetCorsBaseStation(boolean corsGenerateStation, double x, double y) throws Exception {
		View_feature_pointTO to = null;
		// When CORS does not generate stations, existing net CORS bases are read newest first and
		// the first one within 5000 plane units is returned. Otherwise the lookup falls back to a
		// base at the same coordinates.
		if (!corsGenerateStation) {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append(" pointtype=").append(POINT_TYPE_BASE).append(" AND ").append(" station_type=").append(STATION_TYPE_NET_CORS);
			List<View_feature_pointTO> pointList = this.queryResults(strWhere.toString(), "time DESC");
			calcSurveyPoint_xyz(pointList);
			to = pointList != null && pointList.size() != 0 ? calcLessThanDistanceStation(pointList, 5000, x, y) : null;
		} else {
			to = this.getSameBaseStation(STATION_TYPE_NET_CORS, x, y);
		}
		return to;
	}
	/**
	 * A linear scan that returns the first match, so with "time DESC" order the most recent
	 * qualifying base wins. It returns null when none is close enough.
	 */
	private View_feature_pointTO calcLessThanDistanceStation(List<View_feature_pointTO> pointList, double distance, double x, double y) {
		int len = pointList.size();
		for (int i = 0; i < len; i++) {
			View_feature_pointTO to = pointList.get(i);
			boolean lessThanDistance = calcLessThanDistanceStation(to, distance, x, y);
			if (lessThanDistance) {
				return to;
			}
		}
		return null;
	}
	private boolean calcLessThanDistanceStation(View_feature_pointTO stationPoint, double limitDistance, double x, double y) {
		// The limit is inclusive: a station exactly at the limit distance qualifies.
		double pointPairDistance = CalculateUtils.calculatePlaneDistance(stationPoint.getX(), stationPoint.getY(), x, y);
		return pointPairDistance <= limitDistance;
	}
	private View_feature_pointTO getSameBaseStation(int stationType, double x, double y) throws Exception {
		StringBuffer strWhere = new StringBuffer();
		// Uses an open box of ±0.0001 around (x, y). Example: x 10 gives 9.9999 < x < 10.0001. The
		// first match is returned, or null.
		strWhere.append(" pointtype=").append(POINT_TYPE_BASE).append(" AND ").append(" station_type=").append(stationType).append(" AND ").append(" (  x<").append(0.0001 + x).append("      AND ").append("    x>").append(x - 0.0001).append("      AND ").append("    y<").append(0.0001 + y).append("      AND").append("    y>").append(y - 0.0001).append(" ) ");
		List<View_feature_pointTO> pointList = this.queryResults(strWhere.toString());
		return pointList != null && pointList.size() != 0 ? pointList.get(0) : null;
	}
	@Override
	public String queryFixAutoBaseStationMaxName() throws Exception {
		StringBuffer strWhere = new StringBuffer();
		strWhere.append(" fixed_position=").append(0).append(" AND ").append(" pointtype=").append(POINT_TYPE_BASE);
		// Only moving bases (fixed_position 0) are considered, read raw from the DAO. Sorting by
		// name length and then by name puts "10" ahead of "9" for numeric names.
		List<View_feature_pointTO> pointList = this.resultsManageDao.queryData(View_feature_pointTO.class, strWhere.toString(), "length(name) DESC, name DESC");
		return pointList != null && pointList.size() != 0 ? pointList.get(0).getName() : null;
	}
	@Override
	public String getNextFixAutoBaseStationName() throws Exception {
		// Example: "12" gives "13". A null maximum gives "1". A non-numeric name prints the parse
		// error and also gives "1".
		String maxName = this.queryFixAutoBaseStationMaxName();
		int maxNo = 0;
		if (maxName != null) {
			try {
				maxNo = Integer.parseInt(maxName);
			} catch (Exception e) {
				// 解析出错按0号处理
				e.printStackTrace();
			}
		}
		maxNo++;
		return String.valueOf(maxNo);
	}
	@Override
	public View_feature_pointTO generateBaseStation(String pointName, String dataType, int stationType, double X, double Y, double Z) throws Exception {
		String baseStationName = this.getBaseName(pointName);
		View_feature_pointTO basePoint = new View_feature_pointTO();
		basePoint.setName(baseStationName);
		// The coord type is set to WGS84SPACE, so later loads rebuild BLH and plane coordinates
		// from these spatial values in calcBasePoint.
		basePoint.setWGS84XYZ(X, Y, Z);
		basePoint.setDiffType(DiffType.BASE.intVal());
		Point convertedPnt = CoordinateConverter.WGS84XYZToWGS84BLH(X, Y, Z);
		basePoint.setXYZ(convertedPnt);
		basePoint.setBLH(convertedPnt);
		basePoint.setData_type(dataType);
		basePoint.setPointType(POINT_TYPE_BASE);
		basePoint.setFixed_position(0);
		basePoint.setIs_base(BASE_STATION_FLAG);
		basePoint.setStation_type(stationType);
		basePoint.setCoord_type(CoordinateType.WGS84SPACE.coordinateType);
		//获取默认天线参数
		AirwireMappingTO defaultAnt = new AntennaManageImpl().getDefaultAntenna();
		if (defaultAnt != null) {
			basePoint.setAnt_type_id(defaultAnt.getId());
		}
		// A negative save result throws. Otherwise the result becomes the id, and base-station
		// listeners are notified.
		long res = this.saveResults(basePoint);
		if (res < 0) {
			throw new Exception();
		}
		basePoint.setId((int) res);
		BaseStationManager.baseDataChanged();
		return basePoint;
	}
	private String getBaseName(String pointName) {
		// Prepends BASE_PREFIX unless the name already starts with it.
		return !pointName.startsWith(BASE_PREFIX) ? BASE_PREFIX + pointName : pointName;
	}
	@Override
	public View_feature_pointTO generateBaseStation(String dataType, String pointName, com.AltaRex.framework.entity.Point fixedPoint) throws Exception {
		View_feature_pointTO basePoint = new View_feature_pointTO();
		basePoint.setData_type(dataType);
		basePoint.setFixed_position(1);
		String baseStationName = getBaseName(pointName);
		basePoint.setName(baseStationName);
		basePoint.setDiffType(DiffType.BASE.intVal());
		int coordType = fixedPoint.getCoord_type();
		// Uses the current antenna setting. If anything here throws, the error is printed and
		// whatever was already copied is kept; the height stays 0 if it was not computed.
		AirwireSettingTO antSetting = antennaSetting.getCurrentAntennaSetting();
		double totalAntHeight = 0;
		try {
			totalAntHeight = AntennaSetting.calculateAntennaTotalHeightByAntennaParams(antSetting);
			basePoint.setAnt_height(antSetting.getHeight());
			basePoint.setAnt_type_id(antSetting.getAntenna().getId());
			basePoint.setMeasure_method(antSetting.getMeasure());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The total antenna height is added to the caller's fixedPoint, to H for WGS84 or to Z for
		// plane, before conversion. Example: H 50 with total 1.8 is converted as 51.8. Other
		// coordinate types leave the base's BLH and XYZ unset.
		if (coordType == CoordinateType.WGS84.coordinateType) {
			fixedPoint.setH(fixedPoint.getH() + totalAntHeight);
			Point convertedFixedPnt = CoordinateConverter.WGS84BLHToCurrentCoordinate(fixedPoint);
			basePoint.setBLH(convertedFixedPnt);
			basePoint.setXYZ(convertedFixedPnt);
		} else if (coordType == CoordinateType.CURRENT_PLANE.coordinateType) {
			fixedPoint.setZ(fixedPoint.getZ() + totalAntHeight);
			Point convertedFixedPnt = CoordinateConverter.currentCoordinateToWGS84BLH(fixedPoint);
			basePoint.setBLH(convertedFixedPnt);
			basePoint.setXYZ(convertedFixedPnt);
		}
		// Spatial XYZ is derived from the base's BLH. The record is stored as a fixed, non-CORS
		// base in WGS84SPACE form.
		Point WGS84XYZpnt = CoordinateConverter.WGS84BLHToWGS84XYZ(basePoint);
		basePoint.setWGS84XYZ(WGS84XYZpnt);
		basePoint.setCoord_type(CoordinateType.WGS84SPACE.coordinateType);
		basePoint.setPointType(POINT_TYPE_BASE);
		basePoint.setIs_base(BASE_STATION_FLAG);
		basePoint.setStation_type(STATION_TYPE_NOT_CORS);
		long res = saveResults(basePoint);
		if (res < 0) {
			throw new Exception();
		}
		BaseStationManager.baseDataChanged();
		basePoint.setId((int) res);
		return basePoint;
	}
	private StringBuffer getAdjustKnownPointSqlWhere(CoordinateType coordType) {

		// Adds "not chosen" and one coordinate type to the known-point filter.
		return getKnownPointSqlWhere().append(" AND choose_flag=0 AND coord_type=" + coordType.coordinateType);
	}
	private com.AltaRex.framework.entity.PointCategory getKnownPointCategory(StringBuffer knownPointWhereBuff) throws Exception {

		com.AltaRex.framework.entity.PointCategory knownPointCat = null;
		// Returns null when nothing matches. The long count is cast to int.
		long knownPointCount = this.resultsManageDao.recordCountJDBC(View_feature_pointTO.class, knownPointWhereBuff.toString(), null);
		if (knownPointCount != 0) {
			knownPointCat = new com.AltaRex.framework.entity.PointCategory();
			knownPointCat.setPointType(POINT_TYPE_KNOWN);
			knownPointCat.setTotalCount((int) knownPointCount);
		}
		return knownPointCat;
	}

	private StringBuffer getAdjustNoBasePointSqlWhere() {

		// Restricts the no-base filter to points not yet chosen.
		return getNoBasePointSqlWhere().append(" AND choose_flag=0");
	}

	private StringBuffer getAdjustBasePointSqlWhere(int baseId) {
		// Restricts the base filter to points not yet chosen.
		return getBasePointSqlWhere(baseId).append(" AND choose_flag=0");
	}

	private com.AltaRex.framework.entity.PointCategory getNoBasePointCategory(StringBuffer noBasePointWhereBuff) throws Exception {

		com.AltaRex.framework.entity.PointCategory noBasePointCat = null;
		long noBasePointCount = this.resultsManageDao.recordCountJDBC(View_feature_pointTO.class, noBasePointWhereBuff.toString(), null);
		if (noBasePointCount != 0) {
			noBasePointCat = new com.AltaRex.framework.entity.PointCategory();
			noBasePointCat.setPointType(POINT_TYPE_NO_BASE);
			noBasePointCat.setTotalCount((int) noBasePointCount);
		}
		return noBasePointCat;
	}

	private StringBuffer getAllBasePointWhereSql() {

		StringBuffer allBasePointBuffWhere = new StringBuffer();
		// Selects undeleted rows of type 6.
		allBasePointBuffWhere.append(" pointType=").append(6).append(" AND").append(" DELETE_MARK=0");
		return allBasePointBuffWhere;
	}

	private List<com.AltaRex.framework.entity.PointCategory> getAllBaseCategory() throws Exception {

		List<com.AltaRex.framework.entity.PointCategory> baseCategoryList = null;
		// Builds one category per base, each with its own count query, so n bases cost n + 1
		// queries.
		List<View_feature_pointTO> basePointList = this.resultsManageDao.queryData(View_feature_pointTO.class, this.getAllBasePointWhereSql().toString(), null);
		if (basePointList != null && basePointList.size() > 0) {
			baseCategoryList = new ArrayList<com.AltaRex.framework.entity.PointCategory>();
			int len = basePointList.size();
			for (int i = 0; i < len; i++) {
				View_feature_pointTO basePoint = basePointList.get(i);
				com.AltaRex.framework.entity.PointCategory baseCat = this.getBaseCategory(basePoint, getBasePointSqlWhere(basePoint.getId()));
				baseCategoryList.add(baseCat);
			}
		}
		return baseCategoryList;
	}

	@Override
	public List<com.AltaRex.framework.entity.PointCategory> queryPointCategoryOfNotHaveCurrentPointBase(int currentPointId) throws Exception {

		// The point is loaded with derivation, and its base id is its own id for a base. The first
		// category whose id equals that base id is removed. If none matches, the list is returned
		// whole.
		View_feature_pointTO currentPoint = this.queryPointResults(currentPointId);
		int baseId = this.getBaseId(currentPoint);
		List<com.AltaRex.framework.entity.PointCategory> allCatList = this.queryPointCategoryList();
		int currentBaseCatIdx = -1;
		int len = allCatList.size();
		for (int i = 0; i < len; i++) {
			com.AltaRex.framework.entity.PointCategory cat = allCatList.get(i);
			if (cat.getId() == baseId) {
				currentBaseCatIdx = i;
				break;
			}
		}
		if (currentBaseCatIdx != -1) {
			allCatList.remove(currentBaseCatIdx);
		}
		return allCatList;
	}

	private com.AltaRex.framework.entity.PointCategory getBaseCategory(View_feature_pointTO basePoint, StringBuffer basePointCountSqlWhereBuff) throws Exception {

		// offset is true when any of base_dx, base_dy and base_dh is nonzero. fixed is true only
		// for fixed_position 1. The count covers the base plus its points.
		com.AltaRex.framework.entity.PointCategory basePointCat = new com.AltaRex.framework.entity.PointCategory();
		basePointCat.setId(basePoint.getId());
		basePointCat.setName(basePoint.getName());
		basePointCat.setPointType(POINT_TYPE_BASE);
		basePointCat.setFixed(basePoint.getFixed_position() == 1);
		boolean offset = true;
		if (basePoint.getBase_dx() == 0 && basePoint.getBase_dy() == 0 && basePoint.getBase_dh() == 0) {
			offset = false;
		}
		basePointCat.setOffset(offset);
		long basePointCount = this.resultsManageDao.recordCountJDBC(View_feature_pointTO.class, basePointCountSqlWhereBuff.toString(), null);
		basePointCat.setTotalCount((int) basePointCount);
		return basePointCat;
	}

	@Override
	public List<com.AltaRex.framework.entity.PointCategory> queryPointCategoryList(int pointType) throws Exception {

		// KNOWN lists only unchosen current-plane known points, and the result is null when there
		// are none. GNSS builds a mixed list, and BASE lists every base. Other types return null.
		List<com.AltaRex.framework.entity.PointCategory> pointCatList = null;
		switch (pointType) {
		case POINT_TYPE_KNOWN:
			StringBuffer knownPointCountWhereBuff = this.getAdjustKnownPointSqlWhere(CoordinateType.CURRENT_PLANE);
			com.AltaRex.framework.entity.PointCategory knownPointCat = this.getKnownPointCategory(knownPointCountWhereBuff);
			if (knownPointCat != null) {
				pointCatList = new ArrayList<com.AltaRex.framework.entity.PointCategory>();
				pointCatList.add(knownPointCat);
			}
			break;
		case POINT_TYPE_GNSS:
			pointCatList = this.getGNSSCategory();
			break;
		case POINT_TYPE_BASE:
			pointCatList = this.getAllBaseCategory();
			break;
		}
		return pointCatList;
	}

	private List<com.AltaRex.framework.entity.PointCategory> getGNSSCategory() throws Exception {

		List<com.AltaRex.framework.entity.PointCategory> pointCatList = new ArrayList<com.AltaRex.framework.entity.PointCategory>();
		StringBuffer knownPointCountWhereBuff = this.getAdjustKnownPointSqlWhere(CoordinateType.WGS84);
		com.AltaRex.framework.entity.PointCategory knownPointCat = this.getKnownPointCategory(knownPointCountWhereBuff);
		if (knownPointCat != null) {
			pointCatList.add(knownPointCat);
		}
		StringBuffer noBasePointCountWhereBuff = this.getAdjustNoBasePointSqlWhere();
		com.AltaRex.framework.entity.PointCategory noBasePointCat = this.getNoBasePointCategory(noBasePointCountWhereBuff);
		if (noBasePointCat != null) {
			pointCatList.add(noBasePointCat);
		}

		// A result of -1 is treated as no base found. When a base is found and CORS generation is
		// off, only that base is listed, with the unchosen filter. Otherwise every base is listed
		// with unfiltered counts.
		int baseId = new PointAdjustManageImpl().findFirstHaveBasePointOfBaseId();
		SurveySettingTO ss = new SurveySettingManageImpl().queryCurrentData();

		boolean cors_generate_base_station = ss.getCors_generate_base_station() == 1;
		if (baseId != -1 && !cors_generate_base_station) {
			View_feature_pointTO basePoint = this.resultsManageDao.queryData(View_feature_pointTO.class, baseId);
			com.AltaRex.framework.entity.PointCategory baseCat = this.getBaseCategory(basePoint, getAdjustBasePointSqlWhere(basePoint.getId()));
			pointCatList.add(baseCat);
		} else {
			List<com.AltaRex.framework.entity.PointCategory> baseCatList = this.getAllBaseCategory();
			if (baseCatList != null) {
				pointCatList.addAll(baseCatList);
			}
		}
		return pointCatList;
	}

	@Override
	public PageModel<View_feature_pointTO> queryPointAdjustCategoryOfPoints(int pageNo, int pageSize, int adjustPointType, int pointType, int baseId) throws Exception {

		StringBuffer whereBuff = null;
		switch (pointType) {
		case POINT_TYPE_KNOWN:
			// For the known category, the adjust type picks the coordinate type: GNSS maps to
			// WGS84, and KNOWN maps to the current plane.
			if (adjustPointType == POINT_TYPE_GNSS) {
				whereBuff = this.getAdjustKnownPointSqlWhere(CoordinateType.WGS84);
			} else if (adjustPointType == POINT_TYPE_KNOWN) {
				whereBuff = this.getAdjustKnownPointSqlWhere(CoordinateType.CURRENT_PLANE);
			}
			break;
		case POINT_TYPE_NO_BASE:
			whereBuff = this.getAdjustNoBasePointSqlWhere();
			break;
		case POINT_TYPE_BASE:
			whereBuff = this.getAdjustBasePointSqlWhere(baseId);
			break;
		default://未指定
			break;
		}
		return this.queryPointResults(pageNo, pageSize, false, whereBuff.toString(), "id");
	}

	@Override
	public long adjustBaseStation(int currentPointId, com.AltaRex.framework.entity.Point targetPnt) throws Exception {
		// A null target returns -1 without loading anything.
		if (targetPnt == null) {
			return -1;
		} else {
			View_feature_pointTO currentPoint = this.queryPointResults(currentPointId);
			View_feature_pointTO currentPntBase = null;
			// The base to adjust is the point itself when it is a base, otherwise its itsbase.
			if (currentPoint.getPointType() == POINT_TYPE_BASE) {
				currentPntBase = currentPoint;
			} else {
				currentPntBase = this.queryBase(currentPoint.getItsbase());
			}
			// A fixed base returns -11 and is not changed.
			if (currentPntBase.getFixed_position() == 1) {
				//固定基准站不允许调整
				return -11;
			}
			//计算偏移量
			double[] offsetsArr = this.calcStationOffset(currentPoint, targetPnt);

			// The base loaded above is used again; loading it twice from the cache shifts it twice.
			View_feature_pointTO currentPointBase = currentPntBase;
			// The new offset is (target − current) plus the existing offset, since the current
			// point was loaded with that offset already applied. Example: current x 100.0
			// including base_dx 0.2, target 101.0 gives 1.0 + 0.2 = 1.2.
			offsetsArr[0] += currentPointBase.getBase_dx();
			offsetsArr[1] += currentPointBase.getBase_dy();
			offsetsArr[2] += currentPointBase.getBase_dh();
			// The loaded base still carries its old offset, so it is stripped before the new
			// offset is stored, keeping the saved coordinates offset-free.
			this.removeBaseOffset(currentPointBase);
			//设置修改的偏移量值
			setOffsetToBase(offsetsArr, currentPointBase);
			//保存修改后的基准站
			long res = this.saveResults(currentPointBase);

			// Listeners are notified whatever the save returned, and that result is passed on.
			BaseStationManager.baseDataChanged();
			return res;

		}
	}

	/**
	 * Indices 0, 1 and 2 map to dx, dy and dh.
	 */
	private void setOffsetToBase(double[] offsetsArr, View_feature_pointTO basePoint) {
		double dx = offsetsArr[0];
		double dy = offsetsArr[1];
		double dh = offsetsArr[2];
		basePoint.setBase_dx(dx);
		basePoint.setBase_dy(dy);
		basePoint.setBase_dh(dh);
	}

	private int getBaseId(View_feature_pointTO point) throws Exception {
		// A non-base point returns its itsbase, which is 0 when it has no base (see
		// calcOffsetPointAfter_xyz).
		return point.getPointType() == POINT_TYPE_BASE ? point.getId() : point.getItsbase();
	}

	private double[] calcStationOffset(com.AltaRex.framework.entity.Point currentPoint, com.AltaRex.framework.entity.Point targetPoint) throws Exception {
		// Returns target − current on each axis. Example: current (10, 20, 5) and target (11, 19,
		// 5) give {1, -1, 0}.
		double dx = 0, dy = 0, dh = 0;
		dx = currentPoint.getX() - targetPoint.getX();
		dy = currentPoint.getY() - targetPoint.getY();
		dh = currentPoint.getZ() - targetPoint.getZ();
		return new double[] { -dx, -dy, -dh };
	}

	@Override
	public long updateBaseStation(View_feature_pointTO newBase) throws Exception {
		if (newBase == null) {
			throw new Exception("NewBase is Null!");
		} else {
			// The stored base is loaded with its offsets applied, so every branch below strips
			// them before saving.
			View_feature_pointTO oldBase = this.queryBase(newBase.getId());
			try {
				AntennaSetting.calculateAntennaTotalHeightByAntennaParams(oldBase.getMeasure_method(), oldBase.getAnt_height(), oldBase.getAntennaType());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			long l;
			// Changing a fixed base back to moving is refused with -10 and nothing is saved.
			if (oldBase.getFixed_position() == 1 && newBase.getFixed_position() == 0) {
				return -10;
			} else {
				// Moving to moving replaces only the offsets; newBase's antenna and other fields
				// are not copied.
				if (newBase.getFixed_position() == 0 && oldBase.getFixed_position() == 0) {
					this.removeBaseOffset(oldBase);
					oldBase.setBase_dx(newBase.getBase_dx());
					oldBase.setBase_dy(newBase.getBase_dy());
					oldBase.setBase_dh(newBase.getBase_dh());
				} else if (oldBase.getFixed_position() == 0 && newBase.getFixed_position() == 1 || oldBase.getFixed_position() == 1 && newBase.getFixed_position() == 1) {

					// Rebuilds the raw position as known X/Y minus offsets and Z minus dh, and
					// copies the antenna fields from newBase. The new total antenna height is
					// subtracted from Z, and the offset is newKnown minus that. Example: rebuilt Z
					// 100 with antenna 2 gives 98; newKnownH 98.5 then gives dh 0.5.
					com.AltaRex.framework.entity.Point oldKnownPoint = new com.AltaRex.framework.entity.Point(oldBase.getKnownX() - oldBase.getBase_dx(), oldBase.getKnownY() - oldBase.getBase_dy(), oldBase.getZ() - oldBase.getBase_dh());
					oldBase.setAnt_type_id(newBase.getAnt_type_id());
					oldBase.setMeasure_method(newBase.getMeasure_method());
					oldBase.setAnt_height(newBase.getAnt_height());
					// The antenna is looked up by the new type id through a new AntennaManageImpl.
					AirwireMappingTO antenna = new AntennaManageImpl().queryData(AirwireMappingTO.class, newBase.getAnt_type_id());
					double newTotalAntHeight = AntennaSetting.calculateAntennaTotalHeightByAntennaParams(newBase.getMeasure_method(), newBase.getAnt_height(), antenna);

					oldKnownPoint.setZ(oldKnownPoint.getZ() - newTotalAntHeight);

					double[] offsets = calcStationOffset(oldKnownPoint, new com.AltaRex.framework.entity.Point(newBase.getKnownX(), newBase.getKnownY(), newBase.getKnownH()));

					// The old offset comes off before the new one is set, and the base is marked
					// fixed.
					this.removeBaseOffset(oldBase);
					setOffsetToBase(offsets, oldBase);
					oldBase.setFixed_position(1);
				}
				// Saves and notifies, then returns the DAO result.
				l = this.saveResults(oldBase);

				BaseStationManager.baseDataChanged();
				return l;
			}
		}
	}

	@Override
	public List<View_feature_pointTO> queryAllBaseStation() throws Exception {
		// Returns undeleted bases with the derivation chain applied, so their offsets are
		// included.
		List<View_feature_pointTO> basePointList = this.resultsManageDao.queryData(View_feature_pointTO.class, this.getAllBasePointWhereSql().toString(), null);
		this.dispatchPointRefData(basePointList);
		return basePointList;
	}

	@Override
	public PageModel<View_feature_pointTO> queryPointStakeResults(int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {

		// Adds STAKE_PID>0, after strWhere when one is given. Example orders: null gives "
		// STAKE_PID", and "time DESC" gives "time DESC, STAKE_PID".
		StringBuffer whereBuff = new StringBuffer();
		if (strWhere != null) {
			whereBuff.append(strWhere).append(" AND ");
		}
		whereBuff.append(" STAKE_PID>0");
		if (orderBy == null) {
			orderBy = "";
		}
		orderBy += orderBy.trim().length() == 0 ? " STAKE_PID" : ", STAKE_PID";
		return this.queryPointResults(pageNo, pageSize, false, whereBuff.toString(), orderBy);
	}

	@Override
	public PageModel<View_feature_pointTO> queryLineStakeResults(int pageNo, int pageSize, String strWhere, String orderBy) throws Exception {

		// Same as the point stakes, but on STAKE_LID.
		StringBuffer whereBuff = new StringBuffer();
		if (strWhere != null) {
			whereBuff.append(strWhere).append(" AND ");
		}
		whereBuff.append(" STAKE_LID>0");
		if (orderBy == null) {
			orderBy = "";
		}
		orderBy += orderBy.trim().length() == 0 ? " STAKE_LID" : ", STAKE_LID";
		return this.queryPointResults(pageNo, pageSize, false, whereBuff.toString(), orderBy);
	}

	@Override
	public long queryPointStakeResultCount() throws Exception {

		// Uses recordCount, not the recordCountJDBC variant used by the category counts.
		return this.resultsManageDao.recordCount(View_feature_pointTO.class, " STAKE_PID>0", null);
	}

	@Override
	public long queryLineStakeResultCount() throws Exception {

		return this.resultsManageDao.recordCount(View_feature_pointTO.class, " STAKE_LID>0", null);
	}

	@Override
	public List<View_feature_pointTO> queryDataByIDS(JSONArray ids) throws Exception {

		// Example: [4, 7] gives "ID in(4,7)". Each element is cast to Integer, so any other
		// element type throws ClassCastException.
		StringBuilder strWhere = new StringBuilder();
		strWhere.append("ID in(");
		for (int i = 0; i < ids.size(); i++) {
			if (i != 0) {
				strWhere.append(",");
			}
			int id = (Integer) ids.get(i);
			strWhere.append(id);
		}
		strWhere.append(")");

		return this.queryResults(strWhere.toString());
	}
}
