/*
 * Binder-exposed download manager that saves URLs to files under the app location, using one
 * worker thread per URL and showing each download as an ongoing notification. A single instance
 * per process keeps a map from URL to NotificationWrapper, which ties a notification id to its
 * worker thread. Workers post start, progress, completion and failure messages to a handler on a
 * dedicated looper thread, and that handler updates or cancels the notification. Tapping a
 * notification sends a pause or resume request back through DownloadService.
 */
package cn.altarex.igsm.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.config.TemporaryCache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;

public class DownloadManager extends IDownloadManager.Stub {

	private static final String TAG = "DownloadManager";
	private static final String EXTRA_SAVE_FILE = "cn.altarex.save.FILE";

	/**
	 * Process-wide singleton, set by getInstance and cleared in onDestroy.
	 */
	static DownloadManager mInstance;
	/**
	 * 用于解析地址和通知Id的对应关系，因为要控制下载停止和开始 所以必须这样干
	 */
	private Map<String, NotificationWrapper> mNotifications = new ConcurrentHashMap<String, NotificationWrapper>();
	AndroidHttpClient mHttpClient;

	private DownloadService mService;
	private NotificationManager mNotiMgr;
	private Handler mHandler;

	private DownloadManager(DownloadService service) {
		// One HTTP client is shared by every download thread and is closed in onDestroy.
		mHttpClient = AndroidHttpClient.newInstance("");
		mService = service;
		mNotiMgr = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Messages sent to mHandler are handled by DownloadHandler's callback on this "download"
		// thread, not on the main thread.
		DownloadHandler dh = new DownloadHandler("download");
		dh.start();
		mHandler = new Handler(dh.getLooper(), dh);
	}

	/**
	 * The service from the first call is kept; later calls return the same instance whatever they
	 * pass, until onDestroy clears it.
	 */
	public static DownloadManager getInstance(DownloadService service) {
		if (mInstance == null) {
			mInstance = new DownloadManager(service);
		}
		return mInstance;
	}

	@SuppressLint("NewApi")
	@Override
	public void download(String url, String saveFileName, String downloadingMessage)
			throws RemoteException {
		// A URL already in the map is a running download, so a second request only shows a toast.
		NotificationWrapper noti = mNotifications.get(url);
		if (noti != null) {
			MyToast.showToast(R.string.file_downloading);
			return;
		}

		RemoteViews contentView = new RemoteViews(mService.getPackageName(), R.layout.notification_download_layout);
		Notification.Builder builder = new Notification.Builder(mService);
		builder.setContent(contentView);
		// The id is a random number from 0 to 999; the URL doubles as the notification tag, so tag
		// and id together identify the notification.
		noti = new NotificationWrapper(url, (int) (Math.random() * 1000),builder.build());
		// Must run before getPauseDownloadIntent, which reads this wrapper's id from the map as
		// its PendingIntent request code.
		mNotifications.put(url, noti);
		// FLAG_NO_CLEAR stops the user swiping the notification away while the download runs.
		noti.noti.flags = Notification.FLAG_NO_CLEAR;
		noti.noti.icon = R.drawable.ic_icon;
		noti.noti.contentView.setTextViewText(R.id.msg, downloadingMessage);
		noti.noti.contentIntent = getPauseDownloadIntent(url);
		mNotiMgr.notify(url, noti.id, noti.noti);
		noti.thread = new DownloadThread(url, saveFileName);
		noti.thread.start();
		mHandler.sendEmptyMessage(MessageCode.CODE_START_DOWNLOAD);
	}
	/**
	 * The id argument is the action code placed in EXTRA_WHAT; the request code is the
	 * notification id, so each download has its own PendingIntent and FLAG_UPDATE_CURRENT swaps
	 * its extras when it toggles between pause and resume.
	 */
	private PendingIntent getContentIntent(int id,String tag) {
		Intent clickIntent = new Intent(mService, DownloadService.class);
		clickIntent.putExtra(DownloadService.EXTRA_TAG, tag);
		clickIntent.putExtra(DownloadService.EXTRA_WHAT, id);
		return PendingIntent.getService(mService, mNotifications.get(tag).id, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent getResumeDownloadIntent(String tag) {
		return getContentIntent(DownloadService.RESUME_DOWNLOAD, tag);
	}
	
	private PendingIntent getPauseDownloadIntent(String tag) {
		return getContentIntent(DownloadService.PAUSE_DOWNLOAD, tag);
	}
	
	/**
	 * 停止下载
	 * 
	 * @param tag
	 */
	public void pauseDownload(String tag) {
		// The tag must be a URL still present in the map.
		NotificationWrapper noti = mNotifications.get(tag);
		// The worker blocks before its next write; the progress row is swapped for a paused
		// message, and a tap now resumes.
		noti.thread.onPause();
		noti.noti.contentView.setViewVisibility(R.id.rl_progress, View.GONE);
		noti.noti.contentView.setViewVisibility(R.id.rl_msg, View.VISIBLE);
	
		noti.noti.contentView.setTextViewText(R.id.pausemsg, mService.getString(R.string.pause_download));
		
		noti.noti.contentIntent = getResumeDownloadIntent(tag);
		mNotiMgr.notify(noti.tag, noti.id, noti.noti);
	}

	/**
	 * 开始下载
	 * 
	 * @param tag
	 */
	public void resumeDownload(String tag) {
		NotificationWrapper noti = mNotifications.get(tag);
		// Wakes the worker and restores the progress view, so a tap pauses again.
		noti.thread.onResume();
		noti.noti.contentView.setViewVisibility(R.id.rl_msg, View.GONE);
		noti.noti.contentView.setViewVisibility(R.id.rl_progress, View.VISIBLE);
		noti.noti.contentIntent=getPauseDownloadIntent(tag);
		mNotiMgr.notify(noti.tag, noti.id, noti.noti);
	}

	public void onDestroy() {
		// Cleared first so that a later getInstance builds a fresh manager even if teardown
		// throws.
		mInstance = null;
		try {
			cancelAll();
			// Quitting the looper drops any messages still queued for DownloadHandler.
			mHandler.getLooper().quit();
			mHttpClient.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void cancelAll() {
		// Removes every notification the app has posted, then stops each worker and empties the
		// map; cancelled workers send no completion message.
		mNotiMgr.cancelAll();
		Iterator<NotificationWrapper> iterator = mNotifications.values()
				.iterator();
		while (iterator.hasNext()) {
			NotificationWrapper noti = iterator.next();
			noti.thread.cancel();
			iterator.remove();
		}
	}

	/**
	 * Message.what values passed from workers to DownloadHandler; progress, completion and error
	 * messages carry the URL in msg.obj.
	 */
	interface MessageCode {
		int CODE_START_DOWNLOAD = 0;
		int CODE_PROGRESS = 1;
		int CODE_DOWNLOAD_OVER = 2;
		int CODE_DOWNLOAD_ERROR = -1;
	}

	/**
	 * 下载 Item
	 * 
	 */
	class NotificationWrapper {
		public NotificationWrapper(String tag, int id, Notification noti) {
			this.tag = tag;
			this.id = id;
			this.noti = noti;
		}

		/**
		 * The URL serves as both the map key and the notification tag.
		 */
		public String tag;
		public int id;
		public Notification noti;
		public DownloadThread thread;
	}

	/**
	 * 下载线程
	 */
	class DownloadThread extends Thread {

		private String mUrl;

		private boolean mPaused = false;// 是否暂停下载
		private Object mLock = new Object();
		private String mSaveFileName;

		/**
		 * Each read fills at most 1024 bytes, and pause and cancel are checked once per read.
		 */
		private byte[] mBuff = new byte[1024];
		private boolean runnning=true;;

		public DownloadThread(String url, String saveFileName) {
			mUrl = url;
			mSaveFileName = saveFileName;
		}

		/**
		 * Streams the response into the file and, unless cancelled, posts a completion message
		 * with the path; an IOException, including a rejected file name, posts an error message
		 * instead.
		 */
		@Override
		public void run() {
			HttpGet method = new HttpGet(mUrl);
			FileOutputStream fos = null;
			BufferedInputStream bis = null;
			try {
				File f = resolveSaveFile(mSaveFileName);
				fos = new FileOutputStream(f);
				HttpEntity ent = mHttpClient.execute(method).getEntity();
				bis = new BufferedInputStream(
						ent.getContent());
				long contentLiength = ent.getContentLength();
				long downCount = 0;
				int len;
				int preProgress = 0;
				while ((len = bis.read(mBuff)) != -1) {
					// Cancel is noticed only after a read returns, so the chunk just read is
					// discarded and no completion message follows.
					if(!runnning) {
						break;
					}
					// While paused, the thread waits on mLock until onResume or cancel calls
					// notifyAll.
					synchronized (mLock) {
						if (mPaused) {
							try {
								mLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					downCount += len;
					fos.write(mBuff, 0, len);

					// Percentage of the reported length received so far; for example, 51200 of
					// 204800 bytes gives 25.
					int progress = (int) (downCount * 100 / contentLiength);
					Log.d(TAG, "downProgress:" + progress);
					// Posting only when the whole percentage changes limits notification updates
					// to one per percent.
					if (preProgress != progress) {
						preProgress = progress;
						Message msg = Message.obtain(mHandler,MessageCode.CODE_PROGRESS, progress, 0, mUrl);
						mHandler.sendMessage(msg);
					}
				}
				if (runnning) {
					Message msg = Message.obtain(mHandler,MessageCode.CODE_DOWNLOAD_OVER, 0, 0, mUrl);
					Bundle data = new Bundle();
					// The saved path travels in the bundle so that downSucceed can check the file
					// type.
					data.putString(EXTRA_SAVE_FILE, f.getPath());
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = Message.obtain(mHandler,MessageCode.CODE_DOWNLOAD_ERROR, 0, 0, mUrl);
				mHandler.sendMessage(msg);
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Both paths are made canonical, and the target must lie inside the base directory, so a
		 * name such as "../x.apk" throws; the non-canonical file is returned.
		 */
		private File resolveSaveFile(String saveFileName) throws IOException {
			File base = new File(TemporaryCache.APP_LOCATON, ".").getCanonicalFile();
			File f = new File(TemporaryCache.APP_LOCATON, saveFileName);
			String target = f.getCanonicalPath();
			String basePath = base.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			if (!target.startsWith(prefix)) {
				throw new IOException("Invalid file name: " + saveFileName);
			}
			return f;
		}

		public void onPause() {
			synchronized (mLock) {
				mPaused = true;
				Log.d(TAG, "onPause pused:" + mPaused);
			}
		}

		public void onResume() {
			synchronized (mLock) {
				mPaused = false;
				Log.d(TAG, "onResume pused:" + mPaused);
				mLock.notifyAll();
			}
		}
		
		public void cancel() {
			// A paused worker is woken first so it can leave its loop.
			if (mPaused) {
				onResume();
			}
			runnning = false;
		}
	}
	
	/**
	 * Runs as the handler's callback on the "download" looper; returning true means the Handler's
	 * own handleMessage is never reached.
	 */
	class DownloadHandler extends HandlerThread implements Handler.Callback,MessageCode{

		public DownloadHandler(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case CODE_START_DOWNLOAD:
				MyToast.showToast(R.string.start_download);
				break;
			case CODE_DOWNLOAD_OVER:
				downSucceed(msg);
				break;
			case CODE_PROGRESS:
				downloading(msg);
				break;
			case CODE_DOWNLOAD_ERROR:
				downloadFailed(msg);
				break;
			}
			return true;
		}

		private void downloadFailed(Message msg) {
			MyToast.showToast(R.string.download_filed);
			cancelNotifiction(msg);
		}

		private void downloading(Message msg) {
			updateProgress(msg);
		}

		private void updateProgress(Message msg) {
			// msg.obj holds the URL and arg1 the percentage set by DownloadThread.
			String url = (String) msg.obj;
			int pro = msg.arg1;
			NotificationWrapper noti = mNotifications.get(url);
			noti.noti.contentView.setProgressBar(R.id.progressBar, 100, pro, false);
			noti.noti.contentView.setTextViewText(R.id.txt_progress, String.valueOf(pro + "%"));
			Log.d(TAG, "progress:" + pro);
			mNotiMgr.notify(noti.tag, noti.id, noti.noti);
			
		}

		private void downSucceed(Message msg) {
			cancelNotifiction(msg);
			MyToast.showToast(R.string.download_succeed);
			// check file type
			try {
				Bundle data = msg.getData();
				File f = new File(data.getString(EXTRA_SAVE_FILE));
				
				// APK files, matched case-insensitively, go to the package installer;
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service.
				if (f.getName().toLowerCase(Locale.ROOT).endsWith(".apk")) {
					Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
					intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
					intent.putExtra("android.intent.extra.ALLOW_REPLACE", true);
					intent.setData(Uri.fromFile(f));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mService.startActivity(intent);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}

		private void cancelNotifiction(Message msg) {
			// Removing the entry allows the same URL to be downloaded again.
			NotificationWrapper noti = mNotifications.get(msg.obj);
			mNotiMgr.cancel(noti.tag, noti.id);
			mNotifications.remove(noti.tag);
		}
		
	}
}
