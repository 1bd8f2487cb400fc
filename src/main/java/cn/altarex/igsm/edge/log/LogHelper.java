/*
 * Runs a logcat process on a background thread and appends every line it prints to a daily text
 * file under LOG_DATA_PATH. Call start first and stop afterwards. The file name is chosen once,
 * when the thread opens its stream, so a run that passes midnight keeps writing to the file named
 * for the start date.
 */
package cn.altarex.igsm.edge.log;

import android.annotation.SuppressLint;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.file.File;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public class LogHelper{
	private int mPid;
	
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat sdf = new SimpleDateFormat(LogHelper.LOG_FILE_NAME_PATTERN);
	private static final String LOG_FILE_SUFFIX = ".txt";
	private static final String LOG_FILE_NAME_PATTERN = "yyyy_MM_dd";
	
	private LogThread logThread;	
	
	public LogHelper(){
		mPid = android.os.Process.myPid();
	}
	
	public void start(){
		logThread = new LogThread();
		logThread.start();
	}
	
	/**
	 * Only clears the flag. The read loop checks it before each line, then destroys the logcat process.
	 */
	public void stop(){
		logThread.stopLogs();
		// Clearing the reference lets a later start() create a new thread.
		logThread = null;
	}
	
	private Process getLogcatProcess() throws Exception{
		return Runtime.getRuntime().exec(getLogcatCmd());
	}
	
	private String getLogcatCmd(){
		// "-v time" adds a timestamp to each line, and "-s *:v" selects every tag at verbose
		// level.
		return "logcat -v time -s *:v";
	}
	
	private FileOutputStream getPrintLogStream() throws IOException{
		// File is cn.altarex.igsm.file.File, not java.io.File.
		File f = getLogFile();
		// Opened in append mode, so a restart on the same day adds to that day's file.
		return new FileOutputStream(f, true);
	}
	
	private File getLogFile() throws IOException{
		String name = getLogFileName();
		File file = new File(TemporaryCache.LOG_DATA_PATH, name);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		if(!file.exists()){
			file.createNewFile();
		}
		return file;
	}
	
	private String getLogFileName(){
		return "log_" + sdf.format(new Date()) + LOG_FILE_SUFFIX;
	}
	
	private class LogThread extends Thread{
		private static final int BUFF_SIZE = 1024;
		/**
		 * volatile makes the write in stopLogs from another thread visible to this loop.
		 */
		private volatile boolean running = true;
		private Process process;
		private FileOutputStream fos;
		private BufferedReader br;
		
		@Override
		public void run() {
			try {
				process = getLogcatProcess();
				InputStream in = process.getInputStream();
				br = new BufferedReader(new InputStreamReader(in), BUFF_SIZE);
				fos = getPrintLogStream();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			try {
				String line;
				while(running){
					// readLine blocks, so a stop request takes effect only after the next line
					// arrives or the stream ends.
					while(running && (line = br.readLine()) != null){
						fos.write(line.getBytes());
						fos.write("\n".getBytes());
						fos.flush();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
					if(process != null){
						// Destroying the process in finally ends logcat however the loop stops.
						process.destroy();
					}
					br.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		private void stopLogs(){
			running = false;
		}
	}
}
