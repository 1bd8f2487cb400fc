/*
 * Builds SQL text for projection parameter values and runs it through the inherited selectDataList
 * and execSQL. Reads join SDO_COORD_OP_PARAM_VALs with SDO_COORD_OP_PARAMS, while writes touch
 * only the values table. Text fields are escaped with escapeLiteral and wrapped in ch, and numbers
 * are appended directly.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.Parameter;

import java.util.List;

/**
 * 投影参数
 * 
 * 
 */
public class ParameterDaoImpl extends JDBCSupport implements ParameterDao {

	@Override
	public List<Parameter> queryData(String strWhere) throws Exception {
		StringBuffer sql = new StringBuffer();
		// Each column gets an alias, such as PARAMETER_VALUE as VALUE, which names it in the
		// result handed to selectDataList.
		sql.append("SELECT")
				.append(" p.PARAMETER_ID as PARAMETERID,")
				.append(" PARAMETER_NAME as NAME,")
				.append(" INFORMATION_SOURCE as INFORMATIONSOURCE,")
				.append(" DATA_SOURCE as DATASOURCE,")
				.append(" COORD_OP_ID as OPTIONID,")
				.append(" COORD_OP_METHOD_ID as METHODID,")
				.append(" PARAM_VALUE_FILE_REF as VALUEFILEREF,")
				.append(" PARAM_VALUE_FILE as VALUEFILE,")
				.append(" PARAM_VALUE_XML as VALUEXML,")
				.append(" UOM_ID as UOMID,")
				.append(" PARAMETER_VALUE as VALUE")
				.append(" FROM SDO_COORD_OP_PARAM_VALs AS v")
				.append(" INNER JOIN SDO_COORD_OP_PARAMS AS p")
				.append(" ON v.PARAMETER_ID = p.PARAMETER_ID ");
		// strWhere is appended verbatim after the join, so it must bring its own keyword such as
		// WHERE; null returns every joined row.
		if (strWhere != null) {
			sql.append(strWhere);
		}

		return this.selectDataList(Parameter.class, sql.toString());
	}

	@Override
	public long insertData(Parameter p) throws Exception {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(" SDO_COORD_OP_PARAM_VALS (")
		

		 .append(" COORD_OP_ID,").append(" COORD_OP_METHOD_ID ,")
		 .append(" PARAMETER_ID ,").append(" PARAMETER_VALUE ,")
		 .append(" PARAM_VALUE_FILE_REF ,").append(" PARAM_VALUE_FILE ,")
		 .append(" PARAM_VALUE_XML , ").append(" UOM_ID")
		 .append(" ) VALUES ( ").append(p.getOptionId()).append(",")
		 .append(p.getMethodId()).append(",").append(p.getParameterId())
		 .append(",").append(p.getValue()).append(",").append(ch).append(escapeLiteral(p.getValueFileRef()))
		 .append(ch).append(",").append(ch).append(escapeLiteral(p.getValueFile())).append(ch)
		 .append(",").append(ch).append(escapeLiteral(p.getValueXML())).append(ch).append(",")
		 .append(p.getUomId()).append(")");
		// A null text field appends null between two ch characters; this replace turns the text
		// 'null' into a bare null in the statement.
		return this.execSQL(false, sql.toString().replace("'null'", "null"));
	}

	@Override
	public long updateData(Parameter p) throws Exception {
		StringBuffer sql = new StringBuffer();
		// The row is found by COORD_OP_ID and PARAMETER_ID, and this statement never changes
		// either of them.
		sql.append("UPDATE SDO_COORD_OP_PARAM_VALS SET")
		 .append(" COORD_OP_METHOD_ID=").append(p.getMethodId()).append(",")
		 .append(" PARAMETER_VALUE=").append(p.getValue()).append(",")
		 .append(" PARAM_VALUE_FILE_REF=").append(ch).append(escapeLiteral(p.getValueFileRef()))
		 .append(ch).append(",").append(" PARAM_VALUE_FILE=").append(ch).append(escapeLiteral(p.getValueFile()))
		 .append(ch).append(",").append(" PARAM_VALUE_XML=").append(ch).append(escapeLiteral(p.getValueXML()))
		 .append(ch).append(",").append(" UOM_ID=").append(p.getUomId())
		 .append(" WHERE COORD_OP_ID=").append(p.getOptionId()).append(" AND PARAMETER_ID=").append(p.getParameterId());
		return this.execSQL(false, sql.toString().replace("'null'", "null"));
	}

	/**
	 * Doubles each ch in the text so it stays inside the ch-wrapped literal; null returns null,
	 * which append writes as the text null.
	 */
	private String escapeLiteral(Object value) {
		if (value == null) {
			return null;
		}
		String q = String.valueOf(ch);
		return value.toString().replace(q, q + q);
	}
}
