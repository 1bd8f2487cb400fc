/*
 * Collects raw data stream bytes as text, either as-is or as space-separated hex pairs, and hands
 * the text to a Handler in chunks. Output is buffered in one StringBuilder. Once the buffer
 * exceeds 500 characters it is sent under the configured message id and then emptied.
 */
package cn.altarex.igsm.mgr;

import android.os.Handler;
import android.os.Message;

public class Hyperterminal extends RawDataStream {
	private boolean isHex;
	private Handler mHandler;
	private int messageId;
	private StringBuilder builder = new StringBuilder();
	private String chars = "0123456789ABCDEF";
	
	
	public void setDataToHex(boolean outHex) {
		this.isHex = outHex;
	}
	
	public Hyperterminal(int messageId, Handler handler) {
		this.id = 2;
		this.messageId = messageId;
		this.mHandler = handler;
	}
	
	@Override
	protected boolean onBeforeStartWrite(Callback callback) {
		return true;
	}

	@Override
	protected void onStoppedWrite() {
		
	}

	@Override
	public void write(byte[] data) throws NullPointerException {
		if (isHex) {
		    // bytesToHex appends to the same builder and returns it, so this assignment keeps the
		    // same buffer.
		    this.builder = bytesToHex(data);
		} else {
		    // Bytes are decoded with the platform default charset.
		    this.builder = builder.append(new String(data));
		}
		
		// 缓存超过500字符后发送并清空
		if (builder.length() > 500) {
			Message m = new Message();
			m.what = messageId;
			m.obj = this.builder.toString();
			this.mHandler.sendMessage(m);
			this.builder.replace(0, builder.length(), "");
		}	
	}
		
    /**
     * Masking with 0x0F after the shift drops the sign extension of negative bytes. For example,
     * byte 0xA3 (-93) gives -93>>4 = -6, masked to 10, which is 'A'. Then -93&0x0F = 3, so "A3 "
     * is appended.
     */
    private StringBuilder bytesToHex(byte[] data) {
		for (byte b : data) {
			builder.append(chars.charAt(b>>4&0x0F))
				  .append(chars.charAt(b&0x0F))
				  .append(" ");
		}
		return builder;
	}
		
	
	
}
