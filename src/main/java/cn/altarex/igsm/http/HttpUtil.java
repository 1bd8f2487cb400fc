/*
 * Runs HTTP GET and POST requests on a new background thread for each call through DataSourceUtil,
 * then posts the outcome back through a Handler so callbacks run on a looper thread. The public
 * overloads wrap ExecuteResultCallBack or WebRequestCallback in a RequestCallback and hand it to
 * the two private workers, which do the threading. GET results are delivered on the main looper,
 * while POST results are delivered on the looper of the thread that called.
 */
package cn.altarex.igsm.http;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.altarex.igsm.web.Action;
import cn.altarex.igsm.web.WebRequestCallback;

import java.util.Map;

/**
 * 异步的访问网络
 * 
 */
public class HttpUtil {


	/**
	 * 异步执行action
	 * @param action
	 * @param callback
	 */
    public static final void request(Action action, final ExecuteResultCallBack callback) {
    	// Only the action's URL is used; the GET worker below does the rest.
    	String url = action.getURL();
    	request(url, callback);
    }
	
	public static final void request(String url, final ExecuteResultCallBack callback) {
		request(url, new RequestCallback(){
			@Override
			public void onSuccess(String data) {
				if(callback != null) {
					callback.onResult(data);
				}
			}
			@Override
			public void onFailure(Exception e, String msg) {
				
			}
		});
	}
	
	/**
	 * 异步执行，并将结果交给回调处理
	 * @param url
	 * @param callback
	 */
	public static final <T> void request(String url, 
			final WebRequestCallback<T> callback) {
		request(url, new RequestCallback(){
			@Override
			public void onSuccess(String data) {
				if(callback != null) {
					callback.onResult(data);
				}
			}
			@Override
			public void onFailure(Exception e, String msg) {
				
			}
			
		});
	}
	
	
/**
 * A failed post is reported as onResult(null), so callers must treat a null result as a failure
 * rather than as an empty response.
 */
public static final void postRequest(final String url, final Map<String,Object> params,
			final ExecuteResultCallBack callback)  {
		
    	postRequest(url, params, new RequestCallback(){
			@Override
			public void onSuccess(String data) {
				if(callback != null) {
					callback.onResult(data);
				}
			}
			@Override
			public void onFailure(Exception e, String msg) {
				if(callback != null) {
					callback.onResult(null);
				}
			}
		});
	}

    

    private static final void postRequest(final String url, final Map<String,Object> params,
			final RequestCallback callback) {
		if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
		}
		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, and callbacks run on that thread.
		final Handler handler = new Handler();
		Thread httpThread = new Thread() {
			@Override
			public void run() {

				try{
					// Runs on the worker thread; any exception is posted back as onFailure with an
					// empty message.
					final String result = DataSourceUtil.executePostRequest(url, params);
					handler.post( new Runnable(){
						@Override
						public void run() {
							callback.onSuccess(result);					
						} 
					});
				}catch(final Exception e) {
					e.printStackTrace();
					handler.post( new Runnable(){
						@Override
						public void run() {
							callback.onFailure(e, "");	
						}
					});
				}
				
			}
		};
		httpThread.start();
	}

	private static final void request(final String url, 
			final RequestCallback callback) {
		if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
		}
		// Unlike the POST path, results always go to the main looper, so GET callbacks run on the
		// UI thread whichever thread called.
		final  Handler handler = new Handler(Looper.getMainLooper());
		Thread httpThread = new Thread() {
			@Override
			public void run() {

				try{
					final String result = DataSourceUtil.executeRequest(url);
					handler.post( new Runnable(){
						@Override
						public void run() {
							callback.onSuccess(result);					
						} 
					});
				}catch(final Exception e) {
					e.printStackTrace();
					handler.post( new Runnable(){
						@Override
						public void run() {
							callback.onFailure(e, "");	
						}
					});
				}
				
			}
		};
		httpThread.start();
	}

	static class HttpHandlerThread extends HandlerThread implements Handler.Callback {

		public HttpHandlerThread(String name) {
			super(name);
		}

		/**
		 * Runs the Runnable attached to the message, if any, and reports every message as handled.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			Runnable callback = msg.getCallback();
			if(callback != null) {
				callback.run();
			}
			return true;
		}
		
	}
	
	
}
