/*
 * Splash screen that plays a GIF while InitDataService loads data, then opens MainActivity.
 * onCreate registers updatedCallback as the service's static callback, starts the service and
 * records startTime. onSuccess uses that time to keep the splash up for at least six seconds. On
 * failure it shows a toast and closes. onDestroy cancels any pending launch and stops the service.
 */
package cn.altarex.igsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ProgressBar;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.main.MainActivity;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.server.InitDataService;

import com.ant.liao.GifView;

public class GuideActivity extends FragmentActivity {
	private static final String TAG = "GuideActivity";
	private long startTime;

	private final Handler mHandler = new Handler();

	/**
	 * gif的view
	 */
	private GifView gvStartLogo;

	/**
	 * 加载的速度条
	 */
	private ProgressBar probLoading;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_guide);

		initView();

		Log.d(TAG, "onCreate");

		// The callback is registered before startService so that it is already set when the
		// service starts working.
		startUpdateService();
		// 记录启动的时间
		recordStartTime();
	}

	/**
	 * 初始化界面。
	 */
	private void initView() {
		gvStartLogo = (GifView) findViewById(R.id.gv_start_logo);
		gvStartLogo.setGifImageType(GifView.GifImageType.COVER);
		gvStartLogo.setGifImage(R.drawable.start_logo);

		Display display = getWindowManager().getDefaultDisplay();
		// The GIF is sized to the full display width and height.
		gvStartLogo.setShowDimension(display.getWidth(), display.getHeight());

		probLoading = (ProgressBar) findViewById(R.id.prob_loading);
	}

	/**
	 * 记录启动的时间
	 */
	private void recordStartTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * 启动更新数据的服务
	 */
	private void startUpdateService() {
		InitDataService.setInitializedDataCallback(updatedCallback);
		// 启动更新数据的服务
		Intent intent = new Intent(this, InitDataService.class);
		// 开始服务
		startService(intent);
	}

	/**
	 * 启动主界面
	 */
	private void startClient() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (gvStartLogo != null) {
			gvStartLogo.recycle();
			gvStartLogo = null;
		}

		// Removing the pending task stops startClient from opening MainActivity after the splash
		// has already closed.
		mHandler.removeCallbacks(startClientTask);
		stopService(new Intent(this, InitDataService.class));

		Log.d(TAG, "onDestroy");

		super.onDestroy();
	}

	/**
	 * 数据初始化完成后，启动程序
	 */
	Runnable startClientTask = new Runnable() {

		@Override
		public void run() {
			startClient();
		}
	};

	private InitializedDataCallback updatedCallback = new InitializedDataCallback() {

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess() {
			Log.d(TAG, "onSuccess");
			probLoading.setVisibility(View.GONE);
			// Keeps the splash on screen for at least 6000 ms. After 2500 ms the launch is delayed
			// by another 3500 ms; after 7000 ms it is posted right away.
			long showedTime = System.currentTimeMillis() - startTime;
			if (showedTime < 3000 * 2) {
				mHandler.postDelayed(startClientTask, 3000 * 2 - showedTime);
			} else {
				mHandler.post(startClientTask);
			}
		}

		@Override
		public void onFailed() {
			MyToast.showToast(R.string.updated_data_failed);
			finish();
		}
	};

	/**
	 * 数据初始化完成后的回调。
	 */
	public static interface InitializedDataCallback {
		/**
		 * 进度
		 *
		 * @param progress
		 *            0~100
		 */
		void onProgress(int progress);

		/**
		 * 某个数据的更新完成之后的回调
		 */
		void onSuccess();

		/**
		 * 数据更新失败后的回调
		 */
		void onFailed();
	}
}
