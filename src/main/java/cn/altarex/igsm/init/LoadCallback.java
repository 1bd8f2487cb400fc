/*
 * Callback invoked once loading has finished; it carries no data.
 */
package cn.altarex.igsm.init;

/**
 * 加载完成的回调
 *
 */
public interface LoadCallback {
	
	void onLoaded();

}
