/*
 * Reads characters from the inherited socket stream, passes each chunk to CommandUtil.decodeRes,
 * then runs every unit in SysConstant.cmdWebSocketWorkList. When the stream ends or fails, it
 * closes the input, output and socket.
 */
package com.AltaRex.framework.util.threadCtrl.cmdThreadCtrl;

import com.AltaRex.framework.util.CommandUtil;
import com.AltaRex.framework.util.threadCtrl.AltaRexThread;
import com.AltaRex.ilip.constant.SysConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CmdThread extends AltaRexThread {

	public CmdThread(String host, int port) throws Exception {
		super(host, port);
	}
	
	public void run()  {
		System.out.println("cmdTcpClientThread started");
    	
    	BufferedReader br = new BufferedReader(new InputStreamReader(is));
    	
    	CommandUtil cmdUtil = new CommandUtil();
    	
        try  {
        	
        	while(needRun) {
        		// Reads up to 1024 chars into cbuf; -1 at end of stream leaves the loop.
        		while(needRun&&(len = br.read(cbuf, 0, 1024))!=-1) {
        			setLastWorkDate(System.currentTimeMillis());
        			String strRead = String.copyValueOf(cbuf, 0, len);
        			cmdUtil.decodeRes(strRead);   
        			sendData();
        		}
        		// The break makes the outer loop run once, so end of stream ends the thread.
        		break;
        	}
        } catch (Exception e) {   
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
            // doMonitor is called only when needRun is still true, meaning the loop was not
            // stopped by clearing it; clearing it first makes this happen once.
            if(needRun) {
            	needRun = false;
            	doMonitor();
            }
        }
        System.out.println("cmdTcpClientThread ended");
	}


	private void sendData() {
		int j = SysConstant.cmdWebSocketWorkList.size();    				
		for(int i = 0;i < j;i ++){
			(SysConstant.cmdWebSocketWorkList.get(i)).doWork();
		}	
	}
}
