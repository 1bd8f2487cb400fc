/*
 * Reads, updates and inserts sdo_ellipsoids rows by building SQL text from a Sdo_ellipsoidsTO and
 * handing it to the inherited selectDataList and execSQL. Text fields pass through quoteLiteral,
 * which calls escapeLiteral, while numbers are appended as they are.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_ellipsoidsTO;

import java.util.List;

/**
 * 椭球
 * 
 */
public class EllipsoidDaoImpl extends JDBCSupport implements EllipsoidDao {

	@Override
	public List<Sdo_ellipsoidsTO> selectData(String strWhere) throws Exception{
		// Hands the caller's condition and the eleven sdo_ellipsoids column names to
		// selectDataList, with its other three arguments left null.
		return this.selectDataList(Sdo_ellipsoidsTO.class, strWhere, null,null,null, new String[] { "ELLIPSOID_ID",
				"ELLIPSOID_NAME", "SEMI_MAJOR_AXIS", "UOM_ID", "INV_FLATTENING",
				"SEMI_MINOR_AXIS", "INFORMATION_SOURCE","DATA_SOURCE","IS_LEGACY","LEGACY_CODE","PARENT" });
	}

	@Override
	public long updateData(Sdo_ellipsoidsTO e) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE sdo_ellipsoids ")
		 .append(" SET ELLIPSOID_NAME =").append(quoteLiteral(e.getEllipsoid_name())).append(",")
		 .append(" SEMI_MAJOR_AXIS = ").append(e.getSemi_major_axis()).append(",")
		 .append(" UOM_ID = ").append(e.getUom_id()).append(",")
		 .append(" INV_FLATTENING =").append(e.getInv_flattening()).append(",")
		 .append(" SEMI_MINOR_AXIS =").append(e.getSemi_minor_axis()).append(",")
		 .append(" INFORMATION_SOURCE = ").append(quoteLiteral(e.getInformation_source())).append(",")
		 .append(" DATA_SOURCE =").append(quoteLiteral(e.getData_source())).append(",")
		 .append(" IS_LEGACY = ").append(quoteLiteral(e.getIs_legacy()));
		// A zero legacy code or parent leaves that column out, so its stored value stays
		// unchanged; each optional part brings its own leading comma.
		if(e.getLegacy_code() != 0){
			sql.append(",").append(" LEGACY_CODE = ").append(e.getLegacy_code());
		}
		if(e.getParent() != 0){
			sql.append(",").append(" PARENT=").append(e.getParent());
		}
		sql.append(" where ELLIPSOID_ID = ").append(e.getEllipsoid_id());
		return this.execSQL(false,sql.toString());
	}

	@Override
	public long insertData(Sdo_ellipsoidsTO e) throws Exception {
		StringBuffer sql = new StringBuffer();
		// ELLIPSOID_ID is not in the column list, so the id held by e is never written.
		sql.append("INSERT INTO sdo_ellipsoids (")
		 .append(" ELLIPSOID_NAME,")
		 .append(" SEMI_MAJOR_AXIS,")
		 .append(" UOM_ID,")
		 .append(" INV_FLATTENING ,")
		 .append(" SEMI_MINOR_AXIS,")
		 .append(" INFORMATION_SOURCE,")
		 .append(" DATA_SOURCE,")
		 .append(" IS_LEGACY");
		 
		// The same two checks also decide the values below and must stay matched: legacy code 5
		// with parent 0 gives nine columns and nine values.
		if(e.getLegacy_code() != 0){
			sql.append(",").append(" LEGACY_CODE");
		}
		if(e.getParent() != 0){
			sql.append(",").append(" PARENT");
		}
		sql.append(" )VALUES( ")
		.append(quoteLiteral(e.getEllipsoid_name())).append(",")
		.append(e.getSemi_major_axis()).append(",")
		.append(e.getUom_id()).append(",")
		.append(e.getInv_flattening()).append(",")
		.append(e.getSemi_minor_axis()).append(",")
		.append(quoteLiteral(e.getInformation_source())).append(",")
		.append(quoteLiteral(e.getData_source())).append(",")
		.append(quoteLiteral(e.getIs_legacy()));
		
		if(e.getLegacy_code() != 0){
			sql.append(",").append(e.getLegacy_code());
		}
		if(e.getParent() != 0){
			sql.append(",").append(e.getParent());
		}
		sql.append(")");
		return this.execSQL(false,sql.toString());
	}

	/**
	 * Doubles each ch in the text so it can sit inside a ch-wrapped literal; null stays null.
	 */
	private String escapeLiteral(Object value) {
		if (value == null) {
			return null;
		}
		String q = String.valueOf(ch);
		return value.toString().replace(q, q + q);
	}

	/**
	 * Null becomes the bare keyword NULL; anything else is escaped, then wrapped in one ch on each
	 * side.
	 */
	private String quoteLiteral(Object value) {
		if (value == null) {
			return "NULL";
		}
		String q = String.valueOf(ch);
		return q + escapeLiteral(value) + q;
	}
}
