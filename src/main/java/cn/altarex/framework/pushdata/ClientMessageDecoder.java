/*
 * Dispatches an incoming client message by its type code; only the receiver-expiration type does
 * anything, preparing expiry data and pushing it back.
 */
package cn.altarex.framework.pushdata;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.receiver.ReceiverFunctionExpiredMessageCreator;

public class ClientMessageDecoder implements PushDataType {

	public void decodeMessage(Message msg) {
		switch ((int) msg.what) {
		case TYPE_RECEIVER_FUNCTION_EXPIRATION_DATE:
			new ReceiverFunctionExpiredMessageCreator().readyExpiredDataAndSendMessage();
			break;
		}
	}
}
