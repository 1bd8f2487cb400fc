/*
 * Adapts a Decoder to the data channel callback. Each message received is passed to the decoder
 * when one was given, and it is always reported as handled by returning true.
 */
package cn.altarex.igsm.survey;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.survey.decoder.Decoder;

/**
 * 接收设备端数据并交给解码器处理
 */
public class ReceiveDataCallback implements DataChannelConstants.Callback ,DataChannelConstants{
	
	private Decoder decoder;
	
	public ReceiveDataCallback(Decoder dataDecoder) {
		decoder = dataDecoder;
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		if(decoder != null) decoder.receive(msg);
		return true;
	}
}
