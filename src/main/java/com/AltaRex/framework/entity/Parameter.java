package com.AltaRex.framework.entity;

/**
 * A coordinate operation parameter: one SDO_COORD_OP_PARAM_VALS row joined with its
 * SDO_COORD_OP_PARAMS name. It has no table of its own; ParameterDaoImpl reads it through
 * column aliases named like these fields and writes it with its own SQL.
 */
public class Parameter {

	private int parameterId;
	private String name;
	private String informationSource;
	private String dataSource;
	private int optionId; // coord_op_id
	private int methodId; // coord_op_method_id
	private String valueFileRef;
	private String valueFile;
	private String valueXML;
	private int uomId;
	// boxed: callers test it for null
	private Double value;

	public int getParameterId() {
		return parameterId;
	}
	public void setParameterId(int parameterId) {
		this.parameterId = parameterId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getInformationSource() {
		return informationSource;
	}
	public void setInformationSource(String informationSource) {
		this.informationSource = informationSource;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public int getOptionId() {
		return optionId;
	}
	public void setOptionId(int optionId) {
		this.optionId = optionId;
	}
	public int getMethodId() {
		return methodId;
	}
	public void setMethodId(int methodId) {
		this.methodId = methodId;
	}
	public String getValueFileRef() {
		return valueFileRef;
	}
	public void setValueFileRef(String valueFileRef) {
		this.valueFileRef = valueFileRef;
	}
	public String getValueFile() {
		return valueFile;
	}
	public void setValueFile(String valueFile) {
		this.valueFile = valueFile;
	}
	public String getValueXML() {
		return valueXML;
	}
	public void setValueXML(String valueXML) {
		this.valueXML = valueXML;
	}
	public int getUomId() {
		return uomId;
	}
	public void setUomId(int uomId) {
		this.uomId = uomId;
	}
	public Double getValue() {
		return value;
	}
	public void setValue(Double value) {
		this.value = value;
	}

}
