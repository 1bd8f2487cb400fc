/*
 * Manages projected coordinate reference system records. It queries them through the coordinate
 * DAO with fixed SQL where-clauses, then fills each record with its datum, projection parameters
 * and horizontal and vertical adjustment rows from sibling managers. It also saves new, copied or
 * edited systems. Rows with parent 0 are the built-in systems: dispatchUpdateOrCopyAdd refuses to
 * update them and delete refuses to remove them. Adjustment rows, coordinate operations and
 * parameter rows are written before the system row that refers to them, so their new ids can be
 * stored on it. User text placed in where-clauses goes through escapeSql.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.ProjectionParam;
import com.AltaRex.framework.entity.Sdo_coord_opsTO;
import com.AltaRex.framework.entity.Sdo_coord_ref_sysTO;
import com.AltaRex.framework.entity.Sdo_datumsTO;
import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;
import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;
import com.AltaRex.framework.entity.Sdo_vertical_checkTO;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.CoordinateDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.CoordinateDaoImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.horizontalAdjustment.HorizontalAdjustmentManager;
import com.AltaRex.ilip.gisbook.coordinateManager.horizontalAdjustment.HorizontalAdjustmentManagerImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.CoordOptionManager;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.CoordOptionManagerImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.ParameterManager;
import com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter.ParameterManagerImpl;
import com.AltaRex.ilip.gisbook.coordinateManager.verticalAdjustment.VerticalAdjustmentManager;
import com.AltaRex.ilip.gisbook.coordinateManager.verticalAdjustment.VerticalAdjustmentManagerImpl;

import java.util.List;

public class CoordinateManagerImpl extends ComUtilImpl implements
		CoordinateManager {
	private String split = "#BILLGIS#";
	/**
	 * One DAO and one manager of each kind per instance; most lookups and saves below use these,
	 * though some methods build their own manager locally.
	 */
	private CoordinateDao coordDao = new CoordinateDaoImpl();
	private HorizontalAdjustmentManager hcm = new HorizontalAdjustmentManagerImpl();
	private VerticalAdjustmentManager vcm = new VerticalAdjustmentManagerImpl();
	private DatumsManager datumsMgr = new DatumsManagerImpl();
	private EllipsoidManager ellipsoidMgr = new EllipsoidManagerImpl();
	private ParameterManager paramMgr = new ParameterManagerImpl();
	private ProjectionManager projectionMgr = new ProjectionManagerImpl();

	/**
	 * 查询原始坐标
	 */
	@Override
	public PageModel<Sdo_coord_ref_sysTO> queryOriginalCoordinate(
			int pageNo, int pageSize) throws Exception {
		// Produces "COORD_REF_SYS_KIND='PROJECTED' AND (COORD_REF_SYS_NAME IN('Beijing 1954', ...
		// ,'CGCS 2000'))", which restricts results to projected rows named as one of the seven
		// listed systems.
		StringBuffer strWhere = new StringBuffer();
		strWhere.append(
				"  COORD_REF_SYS_KIND='PROJECTED' AND (COORD_REF_SYS_NAME IN(")
				.append("'").append("Beijing 1954")
				.append("',").append("'").append("Xian 1980")
				.append("',").append("'").append("WGS 72")
				.append("',").append("'").append("WGS 84")
				.append("',").append("'").append("TWD 97")
				.append("',").append("'").append("Hong Kong 1980")
				.append("',").append("'").append("CGCS 2000")
				.append("')").append(")");
		// Returns one page ordered by newest SRID first, without the datum, parameter or
		// adjustment details that queryData(int) attaches.
		return coordDao
				.queryData(Sdo_coord_ref_sysTO.class, pageNo, pageSize,
						strWhere.toString(), "SRID DESC");
	}
	
	@Override
	public PageModel<Sdo_coord_ref_sysTO> queryOriginalAndUserDefinedCoordinate(
			int pageNo, int pageSize) throws Exception {
		StringBuffer strWhere = new StringBuffer();
		// Uses the same seven names, but the OR inside the parentheses also admits every projected
		// row with a non-null PARENT. The outer parentheses keep the PROJECTED filter applying to
		// both branches.
		strWhere.append(
				"  COORD_REF_SYS_KIND='PROJECTED' AND (COORD_REF_SYS_NAME IN(")
				.append("'").append("Beijing 1954")
				.append("',").append("'").append("Xian 1980")
				.append("',").append("'").append("WGS 72")
				.append("',").append("'").append("WGS 84")
				.append("',").append("'").append("TWD 97")
				.append("',").append("'").append("Hong Kong 1980")
				.append("',").append("'").append("CGCS 2000")
				.append("') ").append("OR PARENT IS NOT NULL")
				.append(")");
		// Orders by ascending SRID, unlike the descending order of the built-in-only query.
		return coordDao
				.queryData(Sdo_coord_ref_sysTO.class, pageNo, pageSize,
						strWhere.toString(), "SRID ASC");
	}

	/**
	 * 查询单个sdo_coord_ref_sysTO对象
	 */
	@Override
	public Sdo_coord_ref_sysTO queryData(int id)
			throws Exception {
		// The id is an int, so the clause needs no quoting; only the first matching row is used.
		List<Sdo_coord_ref_sysTO> coordinateList = coordDao.queryData(
				Sdo_coord_ref_sysTO.class, " SRID=" + id, null);
		if (coordinateList == null || coordinateList.size() == 0) {
			// An unknown SRID throws instead of returning null. dispatchUpdateOrCopyAdd,
			// getCoordinateName and delete rely on this to stop before doing anything else.
			throw new Exception();
		} else {
			return setProjectedRefValues(coordinateList.get(0));
		}
	}

	/**
	 * 获取坐标系对应的水平、垂直、参数、椭球等信息
	 * @param projected
	 * @return
	 * @throws Exception
	 */
	private Sdo_coord_ref_sysTO setProjectedRefValues(
			Sdo_coord_ref_sysTO projected) throws Exception {
		// 获取坐标系信息同时获取相关的数据
		setProjectedDatums(projected);
		// Parameters are looked up by projection_conv_id, so that id must already be set on the
		// record.
		setProjectedParams(projected);
		setProjectedVerticalCheck(projected);
		setProjectedHorizontalCheck(projected);
		return projected;
	}

	/**
	 * 获取多个坐标系对应的水平、垂直、参数、椭球等信息
	 * @param prjectedList
	 * @return
	 * @throws Exception
	 */
	private List<Sdo_coord_ref_sysTO> setProjectedRefValues(
			List<Sdo_coord_ref_sysTO> prjectedList) throws Exception {
		// Fills each element in place and returns the same list; an empty list comes back
		// unchanged.
		for (int i = 0; i < prjectedList.size(); i++) {
			setProjectedRefValues(prjectedList.get(i));
		}
		return prjectedList;
	}

	/**
	 * 获取投影坐标变换参数
	 * @param p
	 * @return
	 * @throws Exception
	 */
	private Sdo_coord_ref_sysTO setProjectedParams(
			Sdo_coord_ref_sysTO p) throws Exception {
		ParameterManager pm = new ParameterManagerImpl();
		// The lookup result is stored as is and becomes the list that getProjectedParam later
		// iterates.
		List<Parameter> parameterList = pm.queryData(p.getProjection_conv_id());
		p.setParams(parameterList);
		return p;
	}

	/**
	 * 获取坐标系对应的基准、椭球、3、7参数
	 * 
	 * @param projected
	 * @return
	 * @throws Exception
	 */
	@Override
	public Sdo_coord_ref_sysTO setProjectedDatums(
			Sdo_coord_ref_sysTO projected) throws Exception {
		DatumsManager datumsManager = new DatumsManagerImpl();
		int datumsId = projected.getDatum_id();
		// datum_id为0时改用geog_crs_datum_id
		if (datumsId == 0) {
			datumsId = projected.getGeog_crs_datum_id();
		}
		// The datum found for datum_id, or for the fallback id, replaces any datum the record
		// already held.
		Sdo_datumsTO d = datumsManager.queryData(datumsId);
		projected.setDatums(d);
		return projected;
	}

	/**
	 * 获取垂直调整参数
	 * 
	 * @param projected
	 * @return
	 * @throws Exception
	 */
	private Sdo_coord_ref_sysTO setProjectedVerticalCheck(
			Sdo_coord_ref_sysTO projected) throws Exception {
		// An id of 0 means the system has no vertical adjustment, and the record's verticalCheck
		// is left as it was.
		if (projected.getVertical_check_id() != 0) {
			int verticalCheckId = projected.getVertical_check_id();
			projected.setVerticalCheck(this.vcm
					.queryData(verticalCheckId));
		}
		return projected;
	}

	/**
	 * 获取水平调整参数
	 * 
	 * @param projected
	 * @return
	 * @throws Exception
	 */
	private Sdo_coord_ref_sysTO setProjectedHorizontalCheck(
			Sdo_coord_ref_sysTO projected) throws Exception {
		// An id of 0 means the system has no horizontal adjustment, and the record's
		// horizontalCheck is left as it was.
		if (projected.getHorizontal_check_id() != 0) {
			int horizontalCheckId = projected.getHorizontal_check_id();
			projected.setHorizontalCheck(this.hcm
					.queryData(horizontalCheckId));
		}
		return projected;
	}

	@Override
	public long insertData(Sdo_coord_ref_sysTO p)
			throws Exception {
		// Returns the DAO's result unchanged; callers treat values <= 0 as failure.
		return coordDao.insertData(p);
	}

	@Override
	public long updateData(Sdo_coord_ref_sysTO p)
			throws Exception {
		// Only a negative DAO result is treated as failure; otherwise the record's own SRID is
		// returned.
		if (coordDao.updateData(p) < 0) {
			throw new Exception();
		}
		return p.getSrid();
	}

	/**
	 * 根据类，条件获取表中记录数
	 */
	@Override
	public long recordCount(String strWhere) throws Exception {
		// The where-clause is used verbatim, so callers must escape any literals they put in it.
		return ((JDBCSupport) coordDao).recordCount(Sdo_coord_ref_sysTO.class,
				strWhere, null);
	}

	/**
	 * 调度执行复制添加或更新操作
	 * 
	 * @param p
	 * @param refProjectedId
	 * @param reqType
	 * @return -5：该坐标系统为系统默认坐标系 其它表示坐标ID
	 * @throws Exception
	 */
	@Override
	public long dispatchUpdateOrCopyAdd(
			Sdo_coord_ref_sysTO p, int refProjectedId,
			String reqType) throws Exception {
		ParameterManager pm = new ParameterManagerImpl();
		// The reference system is loaded in full and becomes the working copy. An update edits it
		// in place, and copyAdd inserts it as a new row.
		Sdo_coord_ref_sysTO cloneProjected = this
				.queryData(refProjectedId);
		long projectedId;
		// A built-in system (parent 0) cannot be updated, so -5 is returned and nothing is
		// written. A reqType other than "update" or "copyAdd" skips both branches below and
		// returns the reference SRID.
		if ("update".equals(reqType) && cloneProjected.getParent() == 0) {
			projectedId = -5;
		} else {
			if (p.getHorizontalCheck() != null) {
				Sdo_horizontal_checkTO hc = p
						.getHorizontalCheck();
				// If an existing adjustment id is supplied outside copyAdd, it must equal the
				// reference's own adjustment id or an exception is thrown. The row is then saved
				// in place and the reference keeps that id.
				if (hc.getId() != 0 && !"copyAdd".equals(reqType)) {
					if (cloneProjected.getHorizontalCheck()
							.getId() == hc.getId()) {
						if (this.hcm.saveData(hc) < 0) {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				} else {
					// The id is cleared before saving so the copy does not reuse the reference's
					// adjustment id. The positive id returned is wrapped in an id-only object; for
					// example, a result of 42 gives new Sdo_horizontal_checkTO(42).
					hc.setId(0);
					long result = this.hcm.saveData(hc);
					if (result <= 0) {
						throw new Exception();
					} else {
						int horizontalCheckId = (int) result;
						cloneProjected
								.setHorizontalCheck(new Sdo_horizontal_checkTO(
										horizontalCheckId));
					}
				}
			} else {
				// With no horizontal adjustment supplied, id 0 detaches the working copy from any
				// horizontal adjustment.
				cloneProjected.setHorizontalCheck(new Sdo_horizontal_checkTO(0));
			}

			// The vertical adjustment follows the same rules as the horizontal one above.
			if (p.getVerticalCheck() != null) {
				Sdo_vertical_checkTO vc = p
						.getVerticalCheck();
				if (vc.getId() != 0 && !"copyAdd".equals(reqType)) {
					if (cloneProjected.getVerticalCheck().getId() == vc
							.getId()) {
						if (this.vcm.saveData(vc) < 0) {
							throw new Exception();
						}
					} else {
						throw new Exception();
					}
				} else {
					vc.setId(0);
					long result = this.vcm.saveData(vc);
					if (result <= 0) {
						throw new Exception();
					} else {
						int verticalCheckId = (int) result;
						cloneProjected
								.setVerticalCheck(new Sdo_vertical_checkTO(
										verticalCheckId));
					}
				}
			} else {
				cloneProjected.setVerticalCheck(new Sdo_vertical_checkTO(0));
			}

			// The reference SRID is the default result; the copyAdd and update branches replace
			// it.
			long exeResult = cloneProjected.getSrid();
			cloneProjected.setDatums(p.getDatums());
			if ("copyAdd".equals(reqType)) {
				cloneProjected.setCoord_ref_sys_name(p
						.getCoord_ref_sys_name());
				cloneProjected.setParent(refProjectedId);
				cloneProjected.setProjection_name(p.getProjection_name());

				// copyAdd clones the reference's coordinate operation under a numbered name. For
				// example, if two operations already have names starting with "Op", the clone is
				// named "Op~3"; the original is included in that count because LIKE matches it.
				CoordOptionManager com1 = new CoordOptionManagerImpl();
				// 取出系统坐标转换参数
				List<Sdo_coord_opsTO> coList = com1.queryData("coord_op_id = "
						+ cloneProjected.getProjection_conv_id());
				if (coList == null || coList.size() == 0) {
					throw new Exception();
				} else {
					Sdo_coord_opsTO co = coList.get(0);
					long count = com1.recordCount(" COORD_OP_NAME LIKE '"
							+ escapeSql(co.getCoord_op_name()) + "%'");
					co.setCoord_op_name(co.getCoord_op_name() + "~"
							+ (1 + count));
					// The new operation's id becomes the copy's projection_conv_id, and the
					// parameters are copied against this same id.
					long optionId = com1.insertData(co);
					if (optionId < 0) {
						throw new Exception();
					} else {
						cloneProjected.setProjection_conv_id((int) optionId);
					}
					// The request's parameters and the reference's existing parameters are merged
					// by copyData under the new operation id, and the result is inserted as that
					// operation's rows.
					List<Parameter> projectedParamList = pm.copyData(p
							.getParams(), cloneProjected.getParams(), optionId);
					if (pm.insertData(projectedParamList) < 0) {
						throw new Exception();
					} else {
						// The system row is inserted last, after its operation and parameters
						// exist; its new SRID becomes the result.
						exeResult = insertData(cloneProjected);
						if (exeResult <= 0) {
							throw new Exception();
						}
					}
				}
			}
			// This branch runs only for user-defined systems. A null or empty name keeps the old
			// name, but projection_name is always taken from the request.
			if ("update".equals(reqType) && cloneProjected.getParent() != 0) {
				if (p.getCoord_ref_sys_name() != null
						&& !"".equals(p.getCoord_ref_sys_name())) {
					cloneProjected.setCoord_ref_sys_name(p
							.getCoord_ref_sys_name());
				}
				cloneProjected.setProjection_name(p.getProjection_name());
				List<Parameter> projectedParamList = pm.copyData(p.getParams(),
						cloneProjected.getParams(), cloneProjected
								.getProjection_conv_id());
				// The parameters stay attached to the existing operation id, and only a result of
				// -1 is treated as failure here.
				if (pm.updateData(projectedParamList) == -1) {
					throw new Exception();
				} else {
					if (updateData(cloneProjected) < 0) {
						throw new Exception();
					} else {
						exeResult = cloneProjected.getSrid();
					}
				}
			}
			projectedId = exeResult;
			// Re-reads the resulting SRID; queryData throws if no such row exists, so the caller
			// is never handed an id that cannot be loaded.
			this.queryData((int) projectedId);
		}
		return projectedId;
	}
	
	@Override
	public String getCoordinateName(int coordId) throws Exception {
		// The name comes from the datum's ellipsoid, not from the system itself. For example,
		// "Xian 1980 ..." becomes "Xian 1980"; names that match none of the three prefixes are
		// returned whole.
		Sdo_coord_ref_sysTO coord = queryData(coordId);
		Sdo_ellipsoidsTO ellipsoid = ellipsoidMgr.selectData(coord.getDatums()
				.getEllipsoid_id());
		String oldCoordinateName = ellipsoid.getEllipsoid_name();
		if (oldCoordinateName.startsWith("Xian 1980")) {
			oldCoordinateName = "Xian 1980";
		} else if (oldCoordinateName.startsWith("Beijing 1954")) {
			oldCoordinateName = "Beijing 1954";
		} else if (oldCoordinateName.startsWith("CGCS 2000")) {
			oldCoordinateName = "CGCS 2000";
		}
		return oldCoordinateName;
	}

	/**
	 * 获取Parameter 中的投影坐标转换参数
	 */
	@Override
	public ProjectionParam getProjectedParam(
			Sdo_coord_ref_sysTO p) throws Exception {
		// Fields that no parameter name matches keep the ProjectionParam defaults.
		ProjectionParam pm = new ProjectionParam();
		for (Parameter param : p.getParams()) {
			// Parameters are matched by exact name; other names are ignored, and a repeated name
			// overwrites the earlier value. A null latitude of natural origin gives 0.
			if (param.getName().equals("Scale factor at natural origin")) {
				pm.scale_factor = param.getValue();
			} else if (param.getName().equals("False northing")) {
				pm.false_northing = param.getValue();
			} else if (param.getName().equals("False easting")) {
				pm.false_easting = param.getValue();
			} else if (param.getName().equals("Latitude of natural origin")) {
				pm.latitude_of_natural_origin = (param.getValue() == null ? 0
						: param.getValue().doubleValue());
			} else if (param.getName().equals("Longitude of natural origin")) {
				pm.longitude_of_natural_origin = param.getValue();
			} else if (param.getName().equals("Latitude of average")) {
				pm.latitude_of_average = param.getValue();
			} else if (param.getName().equals("Projection height")) {
				pm.projection_height = param.getValue();
			}
		}
		return pm;
	}

	/**
	 * 通过投影名称获取SDO_COORD_OP_PARAM_VALS中的坐标系参数
	 */
	@Override
	public List<Parameter> getCoordinateParamsByProjectionName(String projectionName)
			throws Exception {
		// Loads the full newest matching system and returns only its parameter list.
		return getCoordinateByProjectionName(projectionName).getParams();
	}
	
	/**
	 * 通过投影名称获取坐标系
	 */
	public Sdo_coord_ref_sysTO getCoordinateByProjectionName(String projectionName)
			throws Exception {
		// LIKE without wildcards in the pattern acts as an exact match. Page 1 of size 1, ordered
		// by SRID descending, keeps only the newest match, and no match gives null.
		String strWhere = "projection_name like'" + escapeSql(projectionName) + "'";
		List<Sdo_coord_ref_sysTO> coordList = coordDao
				.queryData(Sdo_coord_ref_sysTO.class, 1, 1, strWhere, "SRID DESC").getData();
		return coordList == null || coordList.size() == 0 ? null : this.setProjectedRefValues(coordList.get(0));
	}

	/**
	 * 保存坐标相关信息
	 * 
	 * @param coord
	 * @param replaceTaskCoordinate
	 * @return 保存的坐标ID
	 * @throws Exception
	 */
	@Override
	public long saveCoordinate(Sdo_coord_ref_sysTO coord, boolean replaceTaskCoordinate)
			throws Exception {
		// Save order is datum, then adjustments, then (for new systems) operation and parameters,
		// then the system row, so every id is known before the row that stores it is written.
		Sdo_datumsTO datums = coord.getDatums();
		Sdo_horizontal_checkTO horizCheck = coord.getHorizontalCheck();
		Sdo_vertical_checkTO verticalCheck = coord.getVerticalCheck();
		List<Parameter> newParaList = coord.getParams();
		
		boolean add;
		
		// An SRID of 0 marks a system that has not been saved yet.
		if (coord.getSrid() == 0) {
			add = true;
		} else {
			add = false;
		}

		
		// The datum takes the system's name. A negative id from saving it stops the method before
		// anything else is written.
		datums.setDatum_name(coord.getCoord_ref_sys_name());
		int datumId = (int) datumsMgr.saveData(datums);
		if (datumId < 0) {
			throw new Exception();
		}
		coord.setDatum_id(datumId);
		// Adjustments are optional: a present one is saved and its positive id is stored, and an
		// absent one leaves id 0.
		if (horizCheck!=null) {
			long result = hcm.saveData(horizCheck);
			if (result <= 0) {
				throw new Exception();
			} else {
				int horizontalCheckId = (int) result;
				coord.setHorizontal_check_id(horizontalCheckId);
			}
		}else {
			coord.setHorizontal_check_id(0);
		}
		if (verticalCheck!=null) {
			long result = vcm.saveData(verticalCheck);
			if (result <= 0) {
				throw new Exception();
			} else {
				int verticalCheckId = (int) result;
				coord.setVertical_check_id(verticalCheckId);
			}
		}else {
			coord.setVertical_check_id(0);
		}
		
		long res;
		// 新增数据
		if (add) {
			// New systems use the same numbered-copy naming as dispatchUpdateOrCopyAdd. The
			// template parameters come from projectionMgr for the incoming projection_conv_id.
			CoordOptionManager com1 = new CoordOptionManagerImpl();
			Sdo_coord_opsTO ops = com1
					.queryData(coord.getProjection_conv_id());
			long count = com1.recordCount(" COORD_OP_NAME LIKE '"
					+ escapeSql(ops.getCoord_op_name()) + "%'");
			ops.setCoord_op_name(ops.getCoord_op_name() + "~" + (1 + count));
			long optionId = com1.insertData(ops);
			if (optionId < 0) {
				throw new Exception();
			}
			List<Parameter> projectedParamList = paramMgr.copyData(newParaList,
					projectionMgr.queryProjectionParamsByConvId(coord.getProjection_conv_id()), optionId);
			if (paramMgr.insertData(projectedParamList) < 0) {
				throw new Exception();
			}
			// The system is pointed at the new operation, and parent 1 marks it as user-defined so
			// delete will later accept it.
			coord.setProjection_conv_id((int) optionId);
			coord.setParent(1);
			res = insertData(coord);
		}
		else {//更新数据
			// Updates write the given parameter rows and keep the existing operation; updateData
			// returns the SRID.
			if (paramMgr.updateData(newParaList) == -1) {
				throw new Exception();
			}
			res = updateData(coord);
		}
		// Only a negative id from the insert or update is rejected here.
		if (res < 0) {
			throw new Exception();
		}
		
		return res;
	}
	
	private int getDatumId(Sdo_coord_ref_sysTO coord) {
		int datumId = coord.getDatum_id();
		// datum_id为0时改用geog_crs_datum_id
		if (datumId == 0) {
			datumId = coord.getGeog_crs_datum_id();
		}
		return datumId;
	}

	@Override
	public boolean checkCoordinateNameExsit(String coordinateName) throws Exception {
		// Returns true when one or more rows have exactly this name; quotes in the name are
		// doubled first.
		return coordDao.recordCount(Sdo_coord_ref_sysTO.class, "coord_ref_sys_name='"+escapeSql(coordinateName)+"'", null) > 0;
	}

	@Override
	public long delete(int srid) throws Exception {
		// Loading first makes an unknown SRID throw. A parent of 0 or less returns -1 without
		// deleting; otherwise the DAO's delete result is returned.
		Sdo_coord_ref_sysTO coord = queryData(srid);
		//默认坐标系不可删除 参考SDO_COORD_REF_SYS表
		return coord.getParent() <= 0 ? -1 : coordDao.deleteData(Sdo_coord_ref_sysTO.class, srid);
	}

	/**
	 * 查询任务默认坐标系（Beijing 1954）
	 */
	@Override
	public Sdo_coord_ref_sysTO queryTaskDefaultCoordinate() throws Exception {
		// Matches only Beijing 1954 projected rows and takes the highest SRID. The row is returned
		// without datum or parameter details, and null is returned if there is none.
		StringBuilder strWhere = new StringBuilder();
		strWhere.append(
				"  COORD_REF_SYS_KIND='PROJECTED' AND (COORD_REF_SYS_NAME IN(")
				.append("'").append("Beijing 1954")
				.append("')").append(")");
		List<Sdo_coord_ref_sysTO> coordList = coordDao
				.queryData(Sdo_coord_ref_sysTO.class, strWhere.toString(),
						"SRID DESC");
		return coordList == null || coordList.size() == 0 ? null : coordList.get(0);
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// For example, a'b becomes a''b so it can sit inside a quoted SQL literal; null stays
		// null.
		return value == null ? null : value.replace("'", "''");
	}
	
}
