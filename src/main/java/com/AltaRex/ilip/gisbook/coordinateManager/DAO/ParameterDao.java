/*
 * Contract for reading, inserting and updating projection parameter values, each taking or
 * returning Parameter objects.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Parameter;

import java.util.List;

/**
 * 投影参数
 * 
 * 
 */
public interface ParameterDao extends DaoSupport {

	List<Parameter> queryData(String strWhere) throws Exception;

	long insertData(Parameter p) throws Exception;

	long updateData(Parameter p) throws Exception;

}
