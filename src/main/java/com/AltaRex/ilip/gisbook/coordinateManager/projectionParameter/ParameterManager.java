package com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter;

import com.AltaRex.framework.entity.Parameter;

import java.util.List;

/**
 * 描述：参数业务接口
 */
public interface ParameterManager {

    /**
     * 描述：根据条件查询参数
     *
     * @param strWhere 查询条件
     * @return 参数列表
     * @throws Exception 数据库异常代码
     */
    public List<Parameter> queryData(String strWhere) throws Exception;

    /**
     * 描述：复制投影参数
     *
     * @param toData   被复制的参数列表
     * @param fromData 复制的参数列表
     * @param optionId 被复制的option参数
     * @return 复制后的参数列表
     */
    public List<Parameter> copyData(List<Parameter> toData, List<Parameter> fromData, long optionId);

    /**
     * 描述：根据id查询参数
     *
     * @param optionId 坐标操作ID
     * @return 符合条件的参数
     * @throws Exception 数据库异常代码
     */
    public List<Parameter> queryData(int optionId) throws Exception;

    /**
     * 描述：插入参数
     *
     * @param projectedParamList 参数列表
     * @return 1:插入成功,-1：插入失败
     * @throws Exception 数据库异常代码
     */
    public long insertData(List<Parameter> projectedParamList) throws Exception;

    /**
     * 描述：插入缺省参数
     *
     * @param p 缺省参数
     * @return 1:插入成功,-1：插入失败
     * @throws Exception 数据库异常代码
     */
    long insertData(Parameter p) throws Exception;

    /**
     * 描述：比较新旧参数的值，可知参数是否变化
     *
     * @param newParamList 新的参数列表
     * @param oldParamList 旧的参数列表
     * @return true:未变化 false:变化
     * @throws Exception 空指针
     */
    public boolean parameterDataIsChange(List<Parameter> newParamList, List<Parameter> oldParamList) throws Exception;

    /**
     * 描述：更新参数
     *
     * @param p 参数
     * @return 1:更新成功 -1:更新失败
     * @throws Exception 数据库异常代码
     */
    public long updateData(Parameter p) throws Exception;

    /**
     * 描述：更新坐标转换的参数
     *
     * @param projectedParamList 坐标列表
     * @return 1:更新成功，-1：更新失败
     * @throws Exception 数据库异常代码
     */
    public long updateData(List<Parameter> projectedParamList) throws Exception;
}
