/*
 * Task reading the receiver's position through a shared static Receiver and returning it as
 * fastjson JSON text, or null when the receiver gives none.
 */
package com.AltaRex.ilip.gisbook.map;

import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.ilip.gisbook.websocket.Task;
import com.alibaba.fastjson.JSON;

public class GetPositionTask implements Task{

	/** 接收机接口工具类*/
	static final IReceiver mapUtil = new Receiver();

	@Override
	public String executeTask() throws Exception {
		Position posi = mapUtil.getReceiverPosition();
		return posi == null ? null : JSON.toJSONString(posi);
	}

}
