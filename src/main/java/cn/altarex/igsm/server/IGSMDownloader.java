/*
 * Downloads server archives over HTTP, unpacks them under external storage and shows progress on
 * screen. onResume takes a screen-dim wake lock and, when no job is running, starts a worker
 * thread whose work is chosen by the "step" extra. The worker posts progress and a final status
 * through Handlers, so every view change runs on the main thread. The final status shows either
 * the done button or the retry and close buttons, and these return to IJetty with res 1 or -1.
 * Views, flags and paths are static and shared by every instance of the activity.
 */
package cn.altarex.igsm.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.altarex.igsm.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * igsm下载页面活动
 */
public class IGSMDownloader extends Activity {
	/**
	 * 控制cpu锁
	 */
	static PowerManager.WakeLock wakeLock;
	/**
	 * 进度条
	 */
	static ProgressBar pb;
	/**
	 * 错误时出现的重试按钮
	 */
	static Button retryBtn;
	/**
	 * 完成后出现的关闭按钮
	 */
	static Button doneBtn;
	/**
	 * 错误时出现的关闭按钮
	 */
	static Button closeBtn;
	static String rootPath = Environment.getExternalStorageDirectory()
			.getPath()
			+ "/";// SD卡目录
	/**
	 * 工作目录
	 */
	static String workPath = rootPath + "altarex/";
	/**
	 * Downloaded archives are saved here under their tmp names before being unpacked.
	 */
	static String tmpPath = System.getProperty("java.io.tmpdir") + "/";
	/**
	 * 瓦片地图服务器文件
	 */
	static String webappsFile = "webapps.zip";
	/**
	 * igsm服务器文件
	 */
	static String igsmFile = "system.zip";
	/**
	 * igsm服务器更新文件
	 */
	static String igsmUpdateFile = "update.zip";
	/**
	 * 瓦片地图服务器缓存文件
	 */
	static String tmpWebappsFile = "tmpProj.zip";
	/**
	 * igsm缓存文件
	 */
	static String tmpIgsmFile = "tmp.zip";
	/**
	 * igsm服务器更新缓存文件
	 */
	static String tmpUpdateFile = "tmpUp.zip";
	/**
	 * 进度条的消息自动刷新器
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Receives the label and percent posted by sendDownloadMessage or sendUnzipMessage.
			reflesh(msg.getData().getString("type"), msg.getData().getInt(
					"prog"));
		}
	};
	private Handler conHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Here "type" is a string resource id sent by sendConnectMessage, not text.
			tv.setText(b.getInt("type"));
		}
	};
	/**
	 * 判断是否处于工作状态,以便更新进度条
	 */
	static boolean isWorking = false;
	static TextView tv;
	/**
	 * 下载类型：0为完整下载，2为更新igsm，其他为下载igsm
	 */
	static int step;

	/**
	 * 控制按钮出现的自动刷新器
	 */
	private Handler btnCtrlHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			showButton(b.getBoolean("btnStatus"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_igsmdownloader);
		// 获取进度条
		pb = (ProgressBar) findViewById(R.id.downloadProgress);
		// 获取重试按钮
		retryBtn = (Button) findViewById(R.id.errorBtn);
		// 获取关闭按钮
		closeBtn = (Button) findViewById(R.id.closeBtn);
		// 获取完成按钮
		doneBtn = (Button) findViewById(R.id.doneBtn);
		tv = (TextView) findViewById(R.id.tv);
		// 获取Activity状态
		Bundle b = this.getIntent().getExtras();
		// The launching Intent must carry extras; a missing "step" reads as 0, which selects the
		// full download.
		step = b.getInt("step");
		// 设定进度条信息
		pb.setVisibility(ProgressBar.VISIBLE);
		pb.setMax(100);

		retryBtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// isWorking is set before the worker starts, so a second tap cannot start a second
				// download.
				if (!isWorking) {
					isWorking = true;
					startDownload();
				}
			}
		});
		closeBtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				returnError();
			}
		});
		doneBtn.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				returnOK();
			}
		});

	}

	private void startDownload() {
		// 更改控件状态：重试按钮、关闭按钮、完成按钮不可见
		retryBtn.setVisibility(Button.INVISIBLE);
		closeBtn.setVisibility(Button.INVISIBLE);
		doneBtn.setVisibility(Button.INVISIBLE);
		// 初始化下载线程
		new Thread(new Runnable() {
			public void run() {
				boolean status = false;
				try {
					// Step 0 fetches system.zip into rootPath and then webapps.zip into workPath.
					// Step 2 fetches update.zip into workPath. Any other value fetches only
					// webapps.zip. Each path ends by saving version.code.
					if (step == 0) {
						downloadWebapps();
					} else if (2 == step) {
						updateIgsm();
					} else {
						downloadIgsm();
					}
					status = true;
				} catch (Exception e) {
					status = false;
				} finally {
					// 发出消息，刷新按钮
					Message msg = btnCtrlHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("btnStatus", status);
					msg.setData(b);
					btnCtrlHandler.sendMessage(msg);
					// Cleared only after the status is posted, so onResume or retry can then start
					// a new run.
					isWorking = false;
				}
			}
		}).start();
	}

	protected void onResume() {
		super.onResume();
		// The lock is static and taken once; onDestroy releases it and clears the field, so the
		// next resume takes it again.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
					"IGSMDownloader");
			wakeLock.acquire();
		}
		// Coming back to the screen after a failure starts the download again without the retry
		// button.
		if (!isWorking) {
			isWorking = true;
			startDownload();
		}
	}

	/**
	 * 释放cpu锁
	 */
	@Override
	protected void onDestroy() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	/**
	 * 下载成功操作：返回jetty服务器开启界面
	 */
	public void returnOK() {
		Intent i = new Intent(this, IJetty.class);
		Bundle b = new Bundle();
		b.putInt("res", 1);
		i.putExtras(b);
		startActivity(i);
		this.finish();
	}

	/**
	 * 按钮控制
	 * @param b 下载成功状态
	 */
	private void showButton(boolean b) {
		if (b) {
			// 下载成功，显示完成按钮
			doneBtn.setVisibility(Button.VISIBLE);
		} else {
			// 下载失败，显示错误状态，显示重试按钮和关闭按钮
			tv.setText(R.string.error);
			retryBtn.setVisibility(Button.VISIBLE);
			closeBtn.setVisibility(Button.VISIBLE);
		}
	}

	/**
	 * 下载失败返回jetty服务器开启界面
	 */
	public void returnError() {
		Intent i = new Intent(this, IJetty.class);
		Bundle b = new Bundle();
		b.putInt("res", -1);
		i.putExtras(b);
		startActivity(i);
		this.finish();
	}

	/**
	 * 刷新进度条
	 * 
	 * @param s
	 * @param i
	 */
	public void reflesh(String s, int i) {
		// Joins the label and percent as "label 42%" and moves the bar to match.
		tv.setText(s + " " + i + "%");
		pb.setProgress(i);
	}

	/**
	 * 下载单个文件
	 * 
	 * @param fileName 服务器上的文件名
	 * @param tmpFile 下载到本地的缓存文件名
	 * @throws Exception 网络错误
	 */
	public void singletonDownload(String fileName, String tmpFile)
			throws Exception {
		Log.d("download", fileName);
		// The file URL is the conmnavServer string resource followed directly by the file name.
		URL obj = new URL(getString(R.string.conmnavServer) + fileName);
		URLConnection con = obj.openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		sendConnectMessage();
		int totalLen = con.getContentLength();
		// Without a known length no percentage can be computed, so this counts as a failure.
		if (-1 == totalLen) {
			throw new Exception();
		}
		System.out.println("size of file:" + totalLen);
		BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(tmpPath + tmpFile);
			// 缓存大小为8KB
			int len = 8192;
			byte[] b = new byte[len];
			int c;
			int saveSize = 0;
			while (-1 != (c = bis.read(b, 0, len))) {
				fos.write(b, 0, c);
				saveSize += c;
				// The long multiply avoids overflow, because 30,000,000 bytes times 100 exceeds
				// the int range. With 4096 of 8192 bytes saved, the bar shows 50.
				sendDownloadMessage((int) (saveSize * 100L / totalLen));
			}
			fos.flush();
		} finally {
			try {
				bis.close();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
	}

	private void sendConnectMessage() {
		Message msg;
		Bundle b;
		b = new Bundle();
		b.putInt("type", R.string.connecting);
		msg = conHandler.obtainMessage();
		msg.setData(b);
		conHandler.sendMessage(msg);
	}

	private void sendDownloadMessage(int prog) {
		Message msg;
		Bundle b = new Bundle();
		b.putString("type", getString(R.string.downloading));
		b.putInt("prog", prog);
		msg = mHandler.obtainMessage();
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	private void sendUnzipMessage(int prog) {
		Message msg;
		Bundle b = new Bundle();
		b.putString("type", getString(R.string.unzipping));
		b.putInt("prog", prog);
		msg = mHandler.obtainMessage();
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载igsm系统文件及瓦片地图服务器
	 * @throws Exception 下载过程出错
	 */
	public void downloadWebapps() throws Exception {
		singletonDownload(igsmFile, tmpIgsmFile);
		UnZip(tmpIgsmFile, rootPath);
		downloadIgsm();
	}

	/**
	 * 更新igsm服务器
	 * @throws Exception 下载过程出错
	 */
	public void updateIgsm() throws Exception {
		singletonDownload(igsmUpdateFile, tmpUpdateFile);
		UnZip(tmpUpdateFile, workPath);
		updateVersionCode();
	}

	public void downloadIgsm() throws Exception {
		singletonDownload(webappsFile, tmpWebappsFile);
		UnZip(tmpWebappsFile, workPath);
		updateVersionCode();
	}

	/**
	 * 更新版本号
	 * @throws Exception 下载过程出错
	 */
	public void updateVersionCode() throws Exception {
		// Saves the server's version.code into the tmp folder under workPath, which must already
		// exist.
		URL obj = new URL(getString(R.string.conmnavServer) + "version.code");
		URLConnection con = obj.openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		BufferedInputStream bis = new BufferedInputStream(con.getInputStream());
		FileOutputStream fos = new FileOutputStream(workPath + "tmp/"
				+ "version.code");
		int len = 8192;
		byte[] b = new byte[len];
		int c;
		while (-1 != (c = bis.read(b, 0, len))) {
			fos.write(b, 0, c);
		}
		fos.flush();
		if (bis != null) {
			bis.close();
		}
		if (fos != null) {
			fos.close();
		}
	}

	/**
	 * 解压
	 * 
	 * @param file 缓存文件名
	 * @param path 解压文件路径
	 * @throws Exception 
	 */
	public void UnZip(String file, String path) throws Exception {
		// Extracts every entry of the temp archive into path, creating folders for directory
		// entries and reporting progress by entry count. The archive is marked for deletion when
		// the VM exits.
		Log.d("unZip", file);
		ZipFile zf = new ZipFile(tmpPath + file);
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		byte[] b;
		int len;
		ZipEntry ze;
		int cnt = 0;
		try {
			if (zf != null) {
				new File(tmpPath + file).deleteOnExit();
				Enumeration<?> e = zf.entries();
				int total = zf.size();
				while (e.hasMoreElements()) {
					b = new byte[1024];
					ze = (ZipEntry) e.nextElement();
					if (!ze.isDirectory()) {
						bis = new BufferedInputStream(zf.getInputStream(ze));
						fos = new FileOutputStream(entryFile(path, ze.getName()));
						while (-1 != (len = bis.read(b, 0, 1024))) {
							fos.write(b, 0, len);
						}
						fos.flush();
						fos.close();
						fos = null;
						bis.close();
						bis = null;
					} else {
						File f = entryFile(path, ze.getName());
						if (!f.exists()) {
							f.mkdirs();
						}
					}
					cnt++;
					// Progress counts entries rather than bytes, so after 3 of 8 entries it shows
					// 37.
					sendUnzipMessage(cnt * 100 / total);
				}
			}
		} finally {
			try {
				if (bis != null)
					bis.close();
				if (fos != null)
					fos.close();
			} finally {
				zf.close();
			}
		}
	}

	/**
	 * Resolves path plus the entry name to a canonical file and throws unless the result is the
	 * target folder or lies inside it, so a name such as "../x" is rejected. path must end with a
	 * separator, as rootPath and workPath do.
	 */
	private static File entryFile(String path, String name) throws IOException {
		File base = new File(path).getCanonicalFile();
		File f = new File(path + name).getCanonicalFile();
		if (!f.equals(base)
				&& !f.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Entry is outside of the target folder: " + name);
		}
		return f;
	}

}
