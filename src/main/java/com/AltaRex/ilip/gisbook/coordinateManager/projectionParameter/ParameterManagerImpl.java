package com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter;

import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.ParameterDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.ParameterDaoImpl;

import java.util.List;

/**
 * 描述：坐标参数业务实现类
 */
public class ParameterManagerImpl implements ParameterManager {

    private ParameterDao parameterDao = new ParameterDaoImpl();

    /**
     * 描述：根据条件查询参数
     *
     * @param strWhere 查询条件
     * @return 条件查询参数
     * @throws Exception 数据库异常代码
     */
    public List<Parameter> queryData(String strWhere) throws Exception {
        return parameterDao.queryData(strWhere);
    }

    /**
     * 描述：根据ID查询坐标参数
     *
     * @param optionId 坐标参数ID
     * @return 符合条件的坐标参数
     * @throws Exception 数据库异常代码
     */
    public List<Parameter> queryData(int optionId) throws Exception {
        // The clause uses the alias v, which must match the alias in the DAO's query. For example,
        // 9603 gives " where v.coord_op_id = 9603".
        return parameterDao.queryData(" where v.coord_op_id = " + optionId);
    }

    /**
     * 描述：复制坐标系详细信息
     *
     * @param toData   旧的坐标系转换列表
     * @param fromData 复制的坐标系转换信息列表
     * @param optionId 复制后的坐标系转换选项
     * @return 复制坐标系详细信息
     */
    public List<Parameter> copyData(List<Parameter> toData, List<Parameter> fromData, long optionId) {
        // Each source parameter updates only the first target with the same parameter id. Targets
        // with no match keep their fields. The value field is not among those copied. toData is
        // changed in place and then returned.
        for (Parameter fromP : fromData)
            for (Parameter toP : toData)
                if (fromP.getParameterId() == toP.getParameterId()) {
                    toP.setMethodId(fromP.getMethodId());
                    // The long optionId is narrowed to int, so ids beyond the int range wrap.
                    toP.setOptionId((int)optionId);
                    toP.setUomId(fromP.getUomId());
                    toP.setValueFile(fromP.getValueFile());
                    toP.setValueFileRef(fromP.getValueFileRef());
                    toP.setValueXML(fromP.getValueXML());
                    break;
                }
        return toData;
    }

    /**
     * 描述：插入多个坐标转换参数
     *
     * @param projectedParamList 坐标转换参数列表
     * @return 插入成功 1 ；插入失败 -1
     * @throws Exception
     */
    public long insertData(List<Parameter> projectedParamList) throws Exception {
        int count = 0;
        for (Parameter p : projectedParamList)
            if (insertData(p) > 0) count++;

        // This returns 1 only when every insert returned more than zero, and an empty list also
        // gives 1. A failure does not stop the loop, and earlier inserts are not undone here.
        return count == projectedParamList.size() ? 1 : -1;
    }

    /**
     * 描述：插入单个坐标转换
     *
     * @param p 坐标转换参数
     * @return 插入成功 1 ；插入失败 -1
     * @throws Exception
     */
    public long insertData(Parameter p) throws Exception {
        return parameterDao.insertData(p);
    }

    /**
     * 描述：判断两个坐标转换参数列表值是否相同
     *
     * @param newParamList 新的坐标转换参数列表
     * @param oldParamList 旧的坐标转换参数列表
     * @return 相同 true ；不相同 false
     * @throws Exception
     */
    public boolean parameterDataIsChange(List<Parameter> newParamList, List<Parameter> oldParamList) throws Exception {
        // The count covers old parameters whose id appears in the new list with an equal value.
        // The result is true, meaning unchanged, only when every old parameter is counted. Extra
        // new parameters are ignored, and an empty old list gives true.
        int count = 0;
        for (Parameter oldParam : oldParamList) {
            for (Parameter newParam : newParamList) {
                if (oldParam.getParameterId() == newParam.getParameterId()) {
                    if(oldParam.getValue() == newParam.getValue())
                        count++;
                    break;
                }
            }
        }
        return count == oldParamList.size();
    }

    /**
     * 描述：更新单个坐标转换参数
     *
     * @param p 坐标转换参数
     * @return 更新成功 1 ；更新失败 -1
     * @throws Exception 数据库异常代码
     */
    public long updateData(Parameter p) throws Exception {
        return parameterDao.updateData(p);
    }

    /**
     * 描述：更新多个坐标转换参数
     *
     * @param projectedParamList 坐标转换参数列表
     * @return 更新成功 1 ；更新失败 -1
     * @throws Exception 数据库异常代码
     */
    public long updateData(List<Parameter> projectedParamList) throws Exception {
        int count = 0;
        for (Parameter p : projectedParamList)
            if (updateData(p) >= 0) count++;

        // Unlike insert, a result of 0 counts as success here. An empty list gives 1.
        return count == projectedParamList.size() ? 1 : -1;
    }
}
