/*
 * On each notification it builds a new CmdThread on the stored host and port, observes it too, and
 * starts it on a new Thread; a construction failure is only printed.
 */
package com.AltaRex.framework.util.threadCtrl.cmdThreadCtrl;

import java.util.Observable;
import java.util.Observer;

public class CmdThreadLinster implements Observer {
	 	private String host;
	    private int port;
		
		public CmdThreadLinster(String host,int port){
			this.host = host;
			this.port = port;
		}
		
		public void update(Observable ob, Object arg) {
			System.out.println("CmdThread died!!!");
			try {
				CmdThread Thread1 = new CmdThread(host,port);			
				Thread1.addObserver(this);
				new Thread(Thread1).start();	
				System.out.println("CmdThread restarted!!!");
			} catch (Exception e) {
				e.printStackTrace();
			}						
		}
}
