package com.AltaRex.ilip.gisbook.results;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.gisbook.survey.StakeConstants;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;

/**
 * This is the stake point store; queryResults takes raw SQL where and order fragments.
 */
public interface StakePointManage extends ManagerSupport ,StakeConstants{
	public PageModel<Stake_pointTO> queryResults(int pageNo,int pageSize,String wherestr,String orderstr)throws Exception;
	public Stake_pointTO queryResult(int id)throws Exception;
	public long deleteData(int id)throws Exception;
	public long clearData()throws Exception;
	public Stake_pointTO queryResultByCurrentStakePoint(int id,int pageSize)throws Exception;
	
	/**
	 * 添加元素点放入库中
	 * @param id 元素点id
	 * @return
	 * @throws Exception
	 */
	public Stake_pointTO addElementPointToStore(int id)throws Exception;
	/**
	 * 放样点三调
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public long updateStaked(int id)throws Exception;
	
	/**
	 * 到放样点导入
	 * @param ids 导入元素点ids 以逗号分开
	 * @return
	 * @throws Exception
	 */
	public long importPoints(String ids) throws Exception;
	
	/**
	 * 查找距离放样点最近的点
	 * @return
	 * @throws Exception 没有放样数据会抛出异常
	 */
    public Stake_pointTO queryNearPoint() throws Exception;

}
