/*
 * Reads bytes from the inherited socket stream and, when comUtil is set, handles each chunk in
 * turn. It logs the chunk to a file while the receiver has no position, passes it to
 * comUtil.ReceiveData, then runs every unit in SysConstant.webSocketWorkList. On end or failure it
 * closes the streams and socket; if needRun is still true, it clears it and calls doMonitor.
 */
package com.AltaRex.framework.util.threadCtrl.dataThreadCtrl;

import android.os.Environment;

import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.framework.util.threadCtrl.AltaRexThread;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.constant.SysConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class DataThread extends AltaRexThread implements CPlusJSONConstants.CPlusJSONPublicConstants {

	/**
	 * Declared here, so in this class os names the log file stream and hides any inherited one;
	 * the cleanup in run closes this file.
	 */
	private OutputStream os;
	private IReceiver mapUtil;
	
	public DataThread(String host, int port) throws Exception {
		super(host, port);
	}
	
	public void run()  {
		System.out.println("dataTcpClientThread started");
        try  {
        	
        	while(needRun) {
        		
        		System.out.println("waiting data.............");
        		while(needRun&&(len = is.read(buf, 0, 1024))!=-1) {
        			setLastWorkDate(System.currentTimeMillis());
        			// Without comUtil a chunk is read and dropped, though the work time is still
        			// updated.
        			if (comUtil != null) {
        				System.out.println("ReceiveData=" + buf);
        				record(buf, len);
        				comUtil.ReceiveData(buf, len);
        				System.out.println("ReceiveData end");
        				sendData();
        			}       			
        		}
        		break; // the stream has ended: close it and let the monitor reconnect
        	}

        } catch (Exception e)  {  
        	e.printStackTrace();
        }
        finally {     	
			
            try {
				if (is != null)
					is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				is = null;
			}
            try {
				if (os != null)
					os.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				os = null;
			}
            try {
				if (socket != null) 
					socket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				socket = null;
			}
            if(needRun) {
            	needRun = false;
            	doMonitor();
            }
        }
        System.out.println("dataTcpClientThread ended");
	}

	private void sendData() {
		// The size is read once, so units added during the loop wait for the next chunk.
		int j = SysConstant.webSocketWorkList.size();    				
		for(int i = 0;i < j;i ++){
			(SysConstant.webSocketWorkList.get(i)).doWork();
		}	
	}
		
	private File getRecordFile() throws Exception {

		File sdcard = Environment.getExternalStorageDirectory();
		// Creates <external storage>/altarex/log/ if needed, then a new file named by the current
		// time as yyyyMMdd_HHmmss.log.
		File logDir = new File(sdcard.getPath() + "/altarex/log/");
		if (!logDir.exists()) {
			logDir.mkdirs();
		}

		String logFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		logFileName += ".log";
		File logFile = new File(logDir.getPath() + "/" + logFileName);
		logFile.createNewFile();
		return logFile;
	}
	
	public IReceiver getMapUtil() {
		if(mapUtil==null){
			mapUtil = new Receiver();
		}
		return mapUtil;
	}
	
	/**
	 * Records only while the receiver reports no position; any exception means no recording.
	 */
	private boolean needRecord() {
		try {
			Position posi = getMapUtil().getReceiverPosition();
			if (posi == null)
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}


	private void record(byte[] buff, int len) {

		try {
			if (needRecord()) {
				// The file is opened on the first recorded chunk and reused for the rest of this
				// thread's life, each write flushed at once.
				if (os == null) {
					os = new FileOutputStream(getRecordFile());
				}
				os.write(buff, 0, len);
				os.flush();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
