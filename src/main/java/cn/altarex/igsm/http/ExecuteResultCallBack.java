/*
 * Receives a request's result string, which HttpUtil sets to null when a POST fails.
 */
package cn.altarex.igsm.http;

/**
 * 执行结果回调
 */
public interface ExecuteResultCallBack {

	void onResult(String result);

}
