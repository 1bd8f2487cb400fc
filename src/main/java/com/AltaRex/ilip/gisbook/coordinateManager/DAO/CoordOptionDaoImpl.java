/*
 * Builds a literal INSERT statement for SDO_COORD_OPS from a transfer object and runs it through
 * the inherited execSQL. Text fields are wrapped in single quotes with embedded quotes doubled,
 * and numbers are appended as they are. Three optional columns are left out when their value is 0.
 * The column list and the value list are built in two passes that must test the same conditions in
 * the same order, or columns and values shift out of line.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Sdo_coord_opsTO;

public class CoordOptionDaoImpl extends JDBCSupport implements CoordOptionDao {

	//向数据库中添加坐标操作参数
	@Override
	public long insertData(Sdo_coord_opsTO co) throws Exception {
		String ch = "'";
		String split = ",";
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO SDO_COORD_OPS (")
		   .append(" COORD_OP_NAME,")
		   .append(" COORD_OP_TYPE,");
		// A source SRID of 0 means none, so the column is left out of the statement. Example:
		// source 0 and target 5 lists only TARGET_SRID, and later appends only 5.
		if(co.getSource_srid() != 0){
			sql.append(" SOURCE_SRID,");
		}
		if(co.getTarget_srid() != 0){
			sql.append(" TARGET_SRID,");
		}	
		sql.append(" COORD_TFM_VERSION,")
		   .append(" COORD_OP_VARIANT,")
		   .append(" COORD_OP_METHOD_ID,")
		   .append(" UOM_ID_SOURCE_OFFSETS,")
		   .append(" UOM_ID_TARGET_OFFSETS,")
		   .append(" INFORMATION_SOURCE,")
		   .append(" DATA_SOURCE,")
		   .append(" SHOW_OPERATION,")
		   .append(" IS_LEGACY,");
		if(co.getLegacy_code() != 0){
			sql.append(" LEGACY_CODE,");
		}
		sql.append(" REVERSE_OP,")
		   .append(" IS_IMPLEMENTED_FORWARD,")
		   .append(" IS_IMPLEMENTED_REVERSE")
		   .append(" )")
		   .append(" VALUES (")
		   .append(ch).append(escapeQuotes(co.getCoord_op_name())).append(ch).append(split)
		   .append(ch).append(escapeQuotes(co.getCoord_op_type())).append(ch).append(split);
		if(co.getSource_srid() != 0){
			sql.append(co.getSource_srid()).append(split);
		}
		if(co.getTarget_srid() != 0){
			sql.append(co.getTarget_srid()).append(split);
		}
		sql.append(ch).append(escapeQuotes(co.getCoord_tfm_version())).append(ch).append(split)
		   .append(co.getCoord_op_variant()).append(split)
		   .append(co.getCoord_op_method_id()).append(split)
		   .append(co.getUom_id_source_offsets()).append(split)
		   .append(co.getUom_id_target_offsets()).append(split)
		   .append(ch).append(escapeQuotes(co.getInformation_source())).append(ch).append(split)
		   .append(ch).append(escapeQuotes(co.getData_source())).append(ch).append(split)
		   .append(co.getShow_operation()).append(split)
		   .append(ch).append(escapeQuotes(co.getIs_legacy())).append(ch).append(split);
		if(co.getLegacy_code() != 0){
			sql.append(co.getLegacy_code()).append(split);
		}
		sql.append(co.getReverse_op()).append(split)
		   .append(co.getIs_implemented_forward()).append(split)
		   .append(co.getIs_implemented_reverse())
		   .append(" )");
		// A null text field escapes to null, which StringBuffer writes as the word null between
		// the quotes. Replacing 'null' turns it into SQL NULL.
		return execSQL(false, sql.toString().replace("'null'", "null"));
	}

	private static String escapeQuotes(Object value) {
		return value == null ? null : value.toString().replace("'", "''");
	}
}
