/*
 * Receives a string result or an exception from HttpUtil requests.
 */
package cn.altarex.igsm.http;

public  interface RequestCallback {
	
	public abstract void onSuccess(String data);
	
	public abstract void onFailure(Exception e, String msg);
	
}
