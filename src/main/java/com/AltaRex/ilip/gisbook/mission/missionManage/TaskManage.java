package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_taskManageTO;

import java.util.List;

public interface TaskManage {
	/**
	 * 查询所有任务
	 * @return
	 */
	List<View_taskManageTO> queryTasks()  throws Exception ;

	/**
	 * 根据code精确查询,CODE是全局唯一的,返回为一条数据
	 * @param code
	 * @return
	 */
	View_taskManageTO queryTaskByCode(String code)  throws Exception ;
	/**
	 * 根据 id
	 * @param id
	 * @return
	 */
	View_taskManageTO selectById(int id)  throws Exception;

	/**
	 * 通过任务名或编号模糊查询
	 * @param code
	 * @return
	 */
	List<View_taskManageTO> selectTasks(String code)  throws Exception ;

	/**
	 * 查询当前工程空间坐标系
	 * @return
	 */
	Sdo_CS queryCurrentTaskCoordinate()  throws Exception ;

	/**
	 * 查询工程默认空间坐标系
	 * @return
	 */
	Sdo_CS queryTaskDefaultCoordinate() throws Exception;

	/**
	 * 查询当前工程
	 * @return
	 */
	View_taskManageTO queryCurrentTask()  throws Exception ;

	/**
	 * 任务编号是否重复
	 * @param code
	 * @return
	 */
	boolean isExistTask(String code) throws Exception;

	/**
	 * 创建新工程
	 * @param taskManage
	 * @return
	 */
	long createTask(View_taskManageTO taskManage) throws Exception;

	/**创建新工程，并设置新工程为当前工程
	 * @param taskManage
	 * @return
	 */
	public long createTaskAndSetCurrent(View_taskManageTO taskManage)throws Exception;

	/**
	 * 更新新工程
	 * @param taskManage
	 * @return
	 */
	long updateData(View_taskManageTO taskManage)  throws Exception;

	/**
	 * 删除工程
	 * @param taskCode
	 */
	long deleteTask(int taskCode) throws Exception;

	/**
	 * 删除工程，并选择是否删除任务相关文件
	 * @param delete_file
	 * @param taskCode
	 */
	long deleteTask(boolean delete_file, int taskCode) throws Exception;

	/**切换当前工程，并返回更新ID*/
	public Long setCurrentTask(String code)  throws Exception;

	/**
	 * 设置当前工程平面校正参数
	 *
	 * @param data
	 */
	public void setCurrentTaskHorizontalAdjustParameter(HorizontalCheck data) throws Exception;

	/**
	 * 设置当前工程高程校正参数
	 *
	 * @param data
	 * @throws Exception
	 */
	public void setCurrentTaskVerticalAdjustParameter(VerticalCheck data) throws Exception;

}
