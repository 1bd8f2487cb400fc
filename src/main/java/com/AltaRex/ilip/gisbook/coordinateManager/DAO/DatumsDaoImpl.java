/*
 * Reads and writes SDO_DATUMS rows. Reads go through the inherited selectDataList with an explicit
 * column list, and writes build literal UPDATE and INSERT text that execSQL runs. LEGACY_CODE and
 * PARENT are treated as optional: a value of 0 leaves them out of both statements. Text fields are
 * quoted with embedded quotes doubled, and a trailing pass turns 'null' into SQL NULL.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_datumsTO;

import java.util.List;

public class DatumsDaoImpl extends JDBCSupport implements DatumsDao {
	
	

	/**
	 * strWhere is a ready SQL condition, such as " DATUM_ID=5" built by the manager layer. The
	 * params array names the 17 columns fetched into Sdo_datumsTO.
	 */
	@Override
	public List<Sdo_datumsTO> queryData(String strWhere) throws Exception {
		Class<Sdo_datumsTO> c = Sdo_datumsTO.class;
		String[] params = { "DATUM_ID", "DATUM_NAME", "DATUM_TYPE",
				"ELLIPSOID_ID", "PRIME_MERIDIAN", "INFORMATION_SOURCE",
				"DATA_SOURCE", "SHIFT_X", "SHIFT_Y", "SHIFT_Z", "ROTATE_X",
				"ROTATE_Y", "ROTATE_Z", "SCALE_ADJUST", "IS_LEGACY",
				"LEGACY_CODE","PARENT" };
		return selectDataList(c, strWhere, null, null, null, params);
	}

	private static String escapeQuotes(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * Updates the row matching d.getDatum_id(). Because LEGACY_CODE and PARENT are only set when
	 * non-zero, an object holding 0 leaves the stored value as it was, and this method cannot
	 * reset those columns to zero.
	 */
	@Override
	public long updateData(Sdo_datumsTO d) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE SDO_DATUMS SET")
		   .append(" DATUM_NAME" + "=").append(ch).append(escapeQuotes(d.getDatum_name())).append(ch)
		   .append(",").append(" DATUM_TYPE" + "=").append(ch).append(escapeQuotes(d.getDatum_type())).append(ch)
		   .append(",").append(" ELLIPSOID_ID" + "=").append(d.getEllipsoid_id())
		   .append(",").append(" PRIME_MERIDIAN" + "=").append(d.getPrime_meridian())
		   .append(",").append(" INFORMATION_SOURCE" + "=").append(ch).append(escapeQuotes(d.getInformation_source())).append(ch)
		   .append(",").append(" DATA_SOURCE" + "=").append(ch).append(escapeQuotes(d.getData_source())).append(ch)
		   .append(",").append(" SHIFT_X" + "=").append(d.getShift_x())
		   .append(",").append(" SHIFT_Y" + "=").append(d.getShift_y())
		   .append(",").append(" SHIFT_Z" + "=").append(d.getShift_z())
		   .append(",").append(" ROTATE_X" + "=").append(d.getRotate_x())
		   .append(",").append(" ROTATE_Y" + "=").append(d.getRotate_y())
		   .append(",").append(" ROTATE_Z" + "=").append(d.getRotate_z())
		   .append(",").append(" SCALE_ADJUST" + "=").append(d.getScale_adjust())
		   .append(",").append(" IS_LEGACY" + "=").append(ch).append(escapeQuotes(d.getIs_legacy())).append(ch);
		if(d.getLegacy_code() != 0){
		   sql.append(",").append(" LEGACY_CODE" + "=").append(d.getLegacy_code());
		}
		if(d.getParent() != 0){
			   sql.append(",").append(" PARENT" + "=").append(d.getParent());
		}
		// The WHERE clause is appended after the optional SET items so it stays last whichever of
		// them were added.
		sql.append(" where DATUM_ID"+"=").append(d.getDatum_id());
		
		String s_sql = sql.toString();
		s_sql = s_sql.replace("'null'", "null");
		return execSQL(false,s_sql);
	}

	/**
	 * DATUM_ID is not listed, so the new row's id is not taken from the object.
	 */
	@Override
	public long insertData(Sdo_datumsTO datum) throws Exception {
		String ch = "'";
		String split = ",";
		StringBuffer sql = new StringBuffer();

		sql.append("INSERT INTO SDO_DATUMS (")
		   .append(" DATUM_NAME ")
		   .append(split).append(" DATUM_TYPE")
		   .append(split).append(" ELLIPSOID_ID")
		   .append(split).append(" PRIME_MERIDIAN")
		   .append(split).append(" INFORMATION_SOURCE")
		   .append(split).append(" DATA_SOURCE")
		   .append(split).append(" SHIFT_X")
		   .append(split).append(" SHIFT_Y")
		   .append(split).append(" SHIFT_Z")
		   .append(split).append(" ROTATE_X")
		   .append(split).append(" ROTATE_Y")
		   .append(split).append(" ROTATE_Z")
		   .append(split).append(" SCALE_ADJUST")
		   .append(split).append(" IS_LEGACY");
		// Each optional column tested here is tested again in the same order when values are
		// appended, so changing one test without the other misaligns columns and values. Example:
		// legacy code 0 and parent 7 gives (..., IS_LEGACY, PARENT) with values (..., 7).
		if(datum.getLegacy_code() != 0){
			sql.append(split).append(" LEGACY_CODE");
		}
		if(datum.getParent() != 0){
			sql.append(split).append(" PARENT");
		}
		sql.append(" )").append("values(")
		   .append(ch).append(escapeQuotes(datum.getDatum_name())).append(ch)
		   .append(split).append(ch).append(escapeQuotes(datum.getDatum_type())).append(ch)
		   .append(split).append(datum.getEllipsoid_id())
		   .append(split).append(datum.getPrime_meridian())
		   .append(split).append(ch).append(escapeQuotes(datum.getInformation_source())).append(ch)
		   .append(split).append(ch).append(escapeQuotes(datum.getData_source())).append(ch)
		   .append(split).append(datum.getShift_x())
		   .append(split).append(datum.getShift_y())
		   .append(split).append(datum.getShift_z())
		   .append(split).append(datum.getRotate_x())
		   .append(split).append(datum.getRotate_y())
		   .append(split).append(datum.getRotate_z())
		   .append(split).append(datum.getScale_adjust())
		   .append(split).append(ch).append(escapeQuotes(datum.getIs_legacy())).append(ch);
		if(datum.getLegacy_code() != 0){
			sql.append(split).append(datum.getLegacy_code());
		}
		if(datum.getParent() != 0){
			sql.append(split).append(datum.getParent());
		}
		sql.append(")");
		String s_sql = sql.toString();
		// A null text field comes out of the quoting above as 'null', and this turns it into SQL
		// NULL.
		s_sql = s_sql.replace("'null'", "null");
		return execSQL(false,s_sql);
	}

}
