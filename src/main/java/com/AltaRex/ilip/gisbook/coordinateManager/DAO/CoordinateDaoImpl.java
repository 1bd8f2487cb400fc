/*
 * Writes coordinate reference system rows into SDO_COORD_REF_SYS by assembling complete INSERT and
 * UPDATE statements as text and passing them to the inherited execSQL, whose return value is
 * handed back unchanged. Both methods share one pattern: text fields go through escapeQuotes so an
 * embedded quote is doubled, and numeric fields are appended as the getters render them. A final
 * pass rewrites 'null' to null. Unlike the datum and coordinate operation inserts, no column is
 * omitted for a zero value, so zero ids are stored as 0.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_coord_ref_sysTO;

/**
 * <h3>相关坐标系管理工具类</h3>
 * 
 */
public class CoordinateDaoImpl extends JDBCSupport implements CoordinateDao {

	/**
	 * Inserts 25 columns, and the order of names in the column list must match the order of values
	 * appended below, one for one. No SRID column is written.
	 */
	@Override
	public long insertData(Sdo_coord_ref_sysTO coordRefSys) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(" SDO_COORD_REF_SYS(")
				.append(" COORD_REF_SYS_NAME,")
				.append(" COORD_REF_SYS_KIND,").append(" PROJECTION_NAME,")
				.append(" COORD_SYS_ID,").append(" DATUM_ID,")
				.append(" GEOG_CRS_DATUM_ID,").append(" SOURCE_GEOG_SRID,")
				.append(" PROJECTION_CONV_ID,").append(" CMPD_HORIZ_SRID,")
				.append(" CMPD_VERT_SRID,").append(" INFORMATION_SOURCE,")
				.append(" DATA_SOURCE,").append(" IS_LEGACY,")
				.append(" LEGACY_CODE,").append(" LEGACY_WKTEXT,")
				.append(" SDO_GTYPE,").append(" SDO_SRID,")
				.append(" SDO_POINT_X,").append(" SDO_POINT_Y,")
				.append(" SDO_POINT_Z,").append(" IS_VALID,").append(" PARENT,")
				.append(" SUPPORTS_SDO_GEOMETRY,")
				.append(" HORIZONTAL_CHECK_ID,").append(" VERTICAL_CHECK_ID");

		// Values follow the column list exactly: three texts, seven numeric ids, then texts and
		// numbers in the order the columns were named.
		sql.append(" )").append("VALUES(").append(ch)
				.append(escapeQuotes(coordRefSys.getCoord_ref_sys_name())).append(ch)
				.append(",").append(ch).append(escapeQuotes(coordRefSys.getCoord_ref_sys_kind())).append(ch).append(",").append(ch)
				.append(escapeQuotes(coordRefSys.getProjection_name())).append(ch).append(",")
				.append(coordRefSys.getCoord_sys_id()).append(",")
				.append(coordRefSys.getDatum_id()).append(",")
				.append(coordRefSys.getGeog_crs_datum_id()).append(",")
				.append(coordRefSys.getSource_geog_srid()).append(",")
				.append(coordRefSys.getProjection_conv_id()).append(",")
				.append(coordRefSys.getCmpd_horiz_srid()).append(",")
				.append(coordRefSys.getCmpd_vert_srid()).append(",")
				.append(ch).append(escapeQuotes(coordRefSys.getInformation_source())).append(ch)
				.append(",").append(ch).append(escapeQuotes(coordRefSys.getData_source())).append(ch).append(",")
				.append(ch).append(escapeQuotes(coordRefSys.getIs_legacy())).append(ch).append(",")
				.append(coordRefSys.getLegacy_code()).append(",")
				.append(ch).append(escapeQuotes(coordRefSys.getLegacy_wktext())).append(ch).append(",")
				.append(coordRefSys.getSdo_gtype()).append(",")
				.append(coordRefSys.getSdo_srid()).append(",")
				.append(coordRefSys.getSdo_point_x()).append(",")
				.append(coordRefSys.getSdo_point_y()).append(",")
				.append(coordRefSys.getSdo_point_z()).append(",")
				.append(ch).append(escapeQuotes(coordRefSys.getIs_valid())).append(ch).append(",")
				.append(coordRefSys.getParent()).append(",")
				.append(ch).append(escapeQuotes(coordRefSys.getSupports_sdo_geometry())).append(ch).append(",")
				.append(coordRefSys.getHorizontal_check_id()).append(",")
				.append(coordRefSys.getVertical_check_id());
		
		sql.append(")");
		
		String s_sql = sql.toString();
		// escapeQuotes maps a null field to null, which StringBuffer appends as the text null.
		// This replace turns a quoted 'null' into an unquoted SQL null.
		s_sql = s_sql.replace("'null'", "null");
		return execSQL(false,s_sql);
	}

	/**
	 * Overwrites every listed column of the row whose SRID equals coordRefSys.getSrid().
	 * PROJECTION_NAME and PARENT are not in the SET list and keep their stored values. Since
	 * nothing is skipped on zero, a 0 id in the object replaces the stored id.
	 */
	@Override
	public long updateData(Sdo_coord_ref_sysTO coordRefSys) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE SDO_COORD_REF_SYS SET ")
				.append(" COORD_REF_SYS_NAME=").append(ch).append(escapeQuotes(coordRefSys.getCoord_ref_sys_name())).append(ch)
				.append(",").append(" COORD_REF_SYS_KIND=").append(ch).append(escapeQuotes(coordRefSys.getCoord_ref_sys_kind()))
				.append(ch).append(",").append(" COORD_SYS_ID=").append(coordRefSys.getCoord_sys_id())
				.append(",").append(" DATUM_ID=").append(coordRefSys.getDatum_id())
				.append(",").append(" GEOG_CRS_DATUM_ID=").append(coordRefSys.getGeog_crs_datum_id())
				.append(",").append(" SOURCE_GEOG_SRID=").append(coordRefSys.getSource_geog_srid())
				.append(",").append(" PROJECTION_CONV_ID=").append(coordRefSys.getProjection_conv_id())
				.append(",").append(" CMPD_HORIZ_SRID=").append(coordRefSys.getCmpd_horiz_srid())
				.append(",").append(" CMPD_VERT_SRID=").append(coordRefSys.getCmpd_vert_srid())
				.append(",").append(" INFORMATION_SOURCE=").append(ch).append(escapeQuotes(coordRefSys.getInformation_source()))
				.append(ch).append(",").append(" DATA_SOURCE=").append(ch).append(escapeQuotes(coordRefSys.getData_source()))
				.append(ch).append(",").append(" IS_LEGACY=").append(ch).append(escapeQuotes(coordRefSys.getIs_legacy()))
				.append(ch).append(",").append(" LEGACY_CODE=").append(coordRefSys.getLegacy_code())
				.append(",").append(" LEGACY_WKTEXT=").append(ch).append(escapeQuotes(coordRefSys.getLegacy_wktext())).append(ch)
				.append(",").append(" SDO_GTYPE=").append(coordRefSys.getSdo_gtype())
				.append(",").append(" SDO_SRID=").append(coordRefSys.getSdo_srid())
				.append(",").append(" SDO_POINT_X=").append(coordRefSys.getSdo_point_x())
				.append(",").append(" SDO_POINT_Y=").append(coordRefSys.getSdo_point_y())
				.append(",").append(" SDO_POINT_Z=").append(coordRefSys.getSdo_point_z())
				.append(",").append(" IS_VALID=").append(ch).append(escapeQuotes(coordRefSys.getIs_valid()))
				.append(ch).append(",").append(" HORIZONTAL_CHECK_ID=").append(coordRefSys.getHorizontal_check_id())
				.append(",").append(" VERTICAL_CHECK_ID=").append(coordRefSys.getVertical_check_id())
				.append(",").append(" SUPPORTS_SDO_GEOMETRY=").append(ch).append(escapeQuotes(coordRefSys.getSupports_sdo_geometry()))
				.append(ch)
				.append(" WHERE SRID=").append(coordRefSys.getSrid());

		String s_sql = sql.toString();
		// Same null rewrite as in insertData, applied after the WHERE clause is appended.
		s_sql = s_sql.replace("'null'", "null");
		return execSQL(false,s_sql );
	}

	/**
	 * Doubles each single quote so a value such as it's becomes it''s and stays one SQL string
	 * literal. Null passes through as null so the later 'null' rewrite can catch it.
	 */
	private static String escapeQuotes(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}
}
