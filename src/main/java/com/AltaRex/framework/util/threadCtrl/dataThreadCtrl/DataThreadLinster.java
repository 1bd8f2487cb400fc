/*
 * Restarts the data connection: on each notification it builds a DataThread on the stored host and
 * port, observes it too, and starts it on a new Thread.
 */
package com.AltaRex.framework.util.threadCtrl.dataThreadCtrl;

import java.util.Observable;
import java.util.Observer;

public class DataThreadLinster implements Observer {

	private String host;
    private int port;
	
	public DataThreadLinster(String host,int port){
		this.host = host;
		this.port = port;
	}
	
	public void update(Observable ob, Object arg) {
		System.out.println("DataThread died!!!");
		try {
			DataThread Thread1 = new DataThread(host,port);			
			Thread1.addObserver(this);
			new Thread(Thread1).start();	
			System.out.println("DataThread restarted!!!");
		} catch (Exception e) {
			e.printStackTrace();
		}						
	}

}
