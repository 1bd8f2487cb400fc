/*
 * Turns on Bugly crash reporting and, in debug mode, copies Bugly's private files into the app's
 * shared log folder. When a crash is caught, the callback logs it, posts a toast through a Handler
 * and exits the app. The copy thread deletes source files and copies that are older than LOG_LIFE,
 * and it copies a file only when the source is still fresh and no copy exists yet.
 */
package cn.altarex.igsm.edge.log;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.altarex.igsm.APPInfo;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.config.TemporaryCache;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class BuglyCrashReport {	

	private final static String APPID = "YOUR_BUGLY_APP_ID";
	private final static String BUGLY_DATA_DIR = "bugly";
	
	/**
	 * 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms, five days. This fits in int before it is widened
	 * to long.
	 */
	private final static long LOG_LIFE = 5 * 24 * 60 * 60 * 1000;
    
    public final static void openCrashReport(final Application pAppContext, final boolean debugMode) {
    	CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(pAppContext);
    	strategy.setAppVersion(APPInfo.getBugReportVersionName());
    	
    	// The Handler binds to the calling thread's Looper, so openCrashReport must run on a
    	// thread that has one. The toast is then shown on that thread rather than on the thread
    	// reporting the crash.
    	final Handler handler = new Handler();
    	strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() { 
	      @Override  
	      public synchronized Map<String, String> onCrashHandleStart(int crashType,String errorType,
	    		  final String errorMessage, final String errorStack) {
	    	  Log.e("SurveyMaster", errorType + "\n" + errorMessage + "\n" + errorStack);
	    	  handler.post(new Runnable() {
	    		  @Override
	    		  public void run() {
	    			  MyToast.showLongToast(R.string.app_error_exit);
	    		  }
	    	  });
	    	  AppManager.exit();
	    	  // Returning null adds no extra key-value data to the crash report.
	    	  return null;
	      } 
    	});  
    	
    	CrashReport.initCrashReport(pAppContext, APPID, debugMode, strategy);
    	CrashReport.setUserId(APPInfo.getDeviceId());
    }
    
	public static void startCopyLog(Application pAppContext, boolean debugMode){
		
		if(debugMode){
			File buglyDataDir = pAppContext.getDir(BUGLY_DATA_DIR, Context.MODE_PRIVATE);
			// CopyLogThread is a non-static inner class, so an outer BuglyCrashReport is created
			// just to construct it.
			CopyLogThread copyLog = (new BuglyCrashReport()).new CopyLogThread(buglyDataDir);
			copyLog.start();
		}		
	}
	
	public class CopyLogThread extends Thread{
		File mBuglyDir;
		File altarexLogDir;
		byte[] buff;
		public CopyLogThread(File pBuglyDir) {
			mBuglyDir = pBuglyDir;
			altarexLogDir = TemporaryCache.LOG_DATA_PATH;
			buff = new byte[1024];
		}
		
		@Override
		public void run() {
			filtFiles();
		}
		
		private void filtFiles(){
			File[] bFiles = mBuglyDir.listFiles();
			if(!altarexLogDir.exists()){
				altarexLogDir.mkdir();
			}
			for (File file : bFiles) {
				String fName = file.getName();
				try {
					// Each file is checked in this order: delete an expired source, delete an
					// expired copy, then copy only when the source is fresh and no copy exists.
					// For example, a 2-day-old source with an existing copy is skipped, so
					// existing copies are never refreshed.
					boolean isTimeout = fileTimeout(file);
					if(isTimeout){
						file.delete();
					}
					File OFile = new File(altarexLogDir.getPath() + File.separator + fName);
					boolean OFileisTimeout = fileTimeout(OFile);
					if(OFileisTimeout){
						OFile.delete();
					}
					if(!isTimeout && !OFile.exists()){
						copyFile(file, OFile);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * A missing file counts as not expired; only a null argument throws.
		 */
		private boolean fileTimeout(File file) throws Exception {
			boolean isTimeout = false;
			if (null == file) {
				throw new Exception();
			}
			if (file.exists()) {
				long modifiedTime = file.lastModified();
				long currentTime = System.currentTimeMillis();
				if (currentTime - modifiedTime > LOG_LIFE) {
					isTimeout = true;
				}
			}
			return isTimeout;
		}
		
		/**
		 * The shared buffer copies the file in 1024-byte chunks. On failure the partly written
		 * target is deleted, so a later run copies it again.
		 */
		private void copyFile(File srcFile, File toFile){
			InputStream in = null;
			OutputStream out = null;
			try{
				try {
					in = new FileInputStream(srcFile);
					out = new FileOutputStream(toFile);
					int len;
				    while((len = in.read(buff)) != -1) {
				       out.write(buff, 0, len);
				    }
				} catch (Exception e) {
					e.printStackTrace();
					toFile.delete();
				} 	
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
			}
		}
	}
}
