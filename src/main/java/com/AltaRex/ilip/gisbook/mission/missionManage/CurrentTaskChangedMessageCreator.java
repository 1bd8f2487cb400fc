/*
 * Publishes a current-task change by calling the inherited sendMessage with type 3 and the task
 * object, then creates roads through a fresh RoadManageImpl; the push happens before road
 * creation.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.framework.pushdata.AbsMessageCreator;
import cn.altarex.framework.pushdata.PushDataType;
import cn.altarex.road.design.RoadManage;
import cn.altarex.road.design.impl.RoadManageImpl;

import com.AltaRex.framework.entity.View_taskManageTO;

public class CurrentTaskChangedMessageCreator extends AbsMessageCreator implements PushDataType {

	/**
	 *  webSocket 推送当前任务变更信息
	 * @param currentTask 当前任务
	 */
	public void sendCurrentTaskChangedMessage(View_taskManageTO currentTask) {
		// 推送消息给APP
		sendMessage(3, currentTask);

		// 创建道路
		RoadManage roadMgr = new RoadManageImpl();
		roadMgr.createRoad();
	}
}
