package cn.altarex.igsm.http;

/**
 * Success delivers the response text; failure carries no reason or status.
 */
public interface ExecuteCallback {

	/**
	 * 处理成功的结果
	 * @param data
	 */
	void onSuccess(String data);
	
	/**
	 * 处理失败结果
	 */
	void onFailed();
	
}
