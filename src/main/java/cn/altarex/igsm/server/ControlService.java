/*
 * Bridges a Bluetooth serial receiver to TCP clients and runs it from text commands. onCreate
 * enables the adapter and calls startServer, which opens the data listener (port 15742) and the
 * command listener (port 15743). Bytes read from the Bluetooth socket are copied to every data
 * client, and bytes from data clients go back to the receiver. Command clients send `<send
 * id='N'>JSON</send>` blocks, which decodeCmd reassembles and dispatchRequest routes to the
 * Bluetooth, simulated-data, differential or device-setting handlers; a timer also pushes a status
 * JSON to command clients every second. The threads share the static btSocket, the
 * `sl_data`/`sl_cmd` client lists, the flag fields and the last-read time `date`.
 */
package cn.altarex.igsm.server;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.util.Log;

import cn.altarex.gisbook.status.ConnectConstants;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver.Services;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.service.MessageDataService;
import cn.altarex.igsm.service.StatusBarService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONException;
import org.json.JSONObject;
import org.mortbay.ijetty.util.IJettyToast;

public class ControlService extends Service implements ConnectConstants {
	
	private static final String ANDROID_CONTEXT_ATTRIBUTE = "org.mortbay.ijetty.context";
	public final static String __PORT = "org.mortbay.ijetty.port";
    public final static String __PORT_DEFAULT = "8080";
    public final static String __SSL = "org.mortbay.ijetty.ssl";
    public final static boolean __SSL_DEFAULT = false;
    public final static String __NIO = "org.mortbay.ijetty.nio";
    public final static boolean __NIO_DEFAULT = true;
    public final static String __CONSOLE_PWD = "org.mortbay.ijetty.console";
    public final static String __CONSOLE_PWD_DEFAULT = "admin";
    public final static String __BT_DEFAULT = "T60";
    public static final int __STARTED = 0;
    public static final int __NOT_STARTED = 1;
    public static final int __STOPPED = 2;
    public static final int __NOT_STOPPED = 3;
    public static final int __STARTING = 4;
    public static final int __STOPPING = 5;
    public static final int __START_PROGRESS_DIALOG = 0;
    
    private static final String TAG = "ControlService";
    
    private Timer deviceStatusTimer;
    
    public static String btDevice;
    private static Timer BTIOtimer;
    private static Resources __resources;
    private BluetoothAdapter mAdapter;
    private ConnectThread connectThread;
    private Handler _handler;
    private String _btName;
    private SharedPreferences preferences;
    private static boolean isBTOpen = false;
    private PowerManager.WakeLock wakeLock;
    private BroadcastReceiver bcastReceiver;
    private IOThread _IOThread = null;
    private SimulatedDataThread _SimulatedDataThread = null;
    private boolean isSimulatedDataStart=false;
    private List<CmdWrite_data> _CmdWrite_data = new ArrayList<CmdWrite_data>();
    private static BluetoothSocket btSocket;
    private TcpSocket_data _TcpSocket_data = null;
    public static Date date;
    private List<Socket> sl_data = null;
    private List<CmdWrite_cmd> _CmdWrite_cmd = new ArrayList<CmdWrite_cmd>();
    private TcpSocket_cmd _TcpSocket_cmd = null;
    private List<Socket> sl_cmd = null;
    private final IBinder binder = new LocalBinder();
    private Map obj = new HashMap();
    private static String paramsWhenStart;

    /**
     * Returns null while __resources is null; otherwise opens the raw resource with the given id.
     */
    public static InputStream getStreamToRawResource (int id)
    {
        if (__resources!=null) {
            return __resources.openRawResource(id);
        } else {
            return null;
        }
    }
    
    /**
     * Lets a client bound in the same process get the running service instance directly.
     */
    public class LocalBinder extends Binder {
    	ControlService getService() {
            return ControlService.this;
        }
    } 

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
    public void onCreate() {
		// Only asks for the adapter to be enabled here; the connection to a device is made later,
		// when a Bluetooth ON command arrives.
		registerBluetooth();
		startServer();
   } 
	
	private void registerBluetooth(){
		mAdapter=BluetoothAdapter.getDefaultAdapter();
		// enable() switches the adapter on asynchronously, so it may not be on yet when this
		// method returns.
		if(mAdapter!=null&&!mAdapter.isEnabled()){
			mAdapter.enable();
		}
	}
	
	private void connectBtDevice(BluetoothDevice device){
		connectThread=new ConnectThread(device);
		connectThread.start();
	}

	@Override
	public void onStart(Intent intent, int startId) {

	}

	/**
	 * Any exception here, such as a port already in use, is caught below: the related services are
	 * stopped and the process exits.
	 */
	private void startServer(){
		try {
            @SuppressWarnings("deprecation")
			PowerManager powerManager = (PowerManager) ControlService.this.getSystemService(Context.POWER_SERVICE);
            // The wake lock has no timeout. It stays held until onDestroy releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
            wakeLock.acquire();		
            Log.d(TAG,"SET BT ON!");
           
            
            // The listener constructors create sl_data and sl_cmd, so they must run before the
            // status timer or any writer touches those lists.
            _TcpSocket_data = new TcpSocket_data();
            _TcpSocket_data.start();
            
            _TcpSocket_cmd = new TcpSocket_cmd();
            _TcpSocket_cmd.start();

            // Started after TcpSocket_cmd so that sendMessageToClient finds sl_cmd already created
            // on its first run.
            cycleSendDeviceStatus();
            
            // Tell whoever listens that we started
            Intent intent = new Intent("org.mortbay.ijetty.start");
            intent.addCategory("default");
            sendBroadcast(intent);
        } catch (Exception e) {
            Log.e(TAG, "Error starting jetty", e);

            // Tell the user we stopped.
            IJettyToast.showServiceToast(ControlService.this, R.string.jetty_not_started);
            stopService(new Intent(ControlService.this, MessageDataService.class));
            stopService(new Intent(ControlService.this, ControlService.class));
            stopService(new Intent(ControlService.this, StatusBarService.class));
            stopService(new Intent(ControlService.this, DeviceService.class));
            System.exit(0);
        }
	}
	
	@Override
    public void onDestroy() {
        try {
            if (bcastReceiver != null) {
                unregisterReceiver(bcastReceiver);
            }
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            // isBTOpen is cleared before the stopper thread starts, so a second onDestroy path
            // cannot start another one.
            if (isBTOpen) {
            	isBTOpen=false;
                new BTStopperThread(_handler).start();
            }
            if (isServiceRunning(this, "altarex.gisbookserver.AltarexService")) {
                System.out.println("Stopping AltarexService...");
                System.out.println("Stopped AltarexService...");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "Error stopping jetty", e);
            IJettyToast.showServiceToast(ControlService.this, R.string.jetty_not_stopped);
        }
        
        stopSendDeviceStatus();
        checkBTIOEnd();
        stopSimulatedData();
        try {
            // cancel() comes before close(). Closing the server socket makes the blocked accept()
            // throw, the loop catches it, and then it sees needRun false and ends instead of
            // looping again.
            if (_TcpSocket_data != null) {
                _TcpSocket_data.cancel();
                _TcpSocket_data.ss.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing data server socket", e);
        }
        try {
            if (_TcpSocket_cmd != null) {
                _TcpSocket_cmd.cancel();
                _TcpSocket_cmd.ss.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing cmd server socket", e);
        }
    }
	
	@SuppressWarnings("deprecation")
    @Override
    public void onLowMemory() {
        Log.i(TAG,"Low on memory");
        super.onLowMemory();
    }
	
	/**
	 * Looks through the bonded devices for a name equal to _btName, ignoring case, and connects to
	 * the first match. If nothing matches, nothing happens and isBTOpen stays false.
	 */
	protected void startBT() throws Exception {
		Set<BluetoothDevice> pairedDevices=mAdapter.getBondedDevices();
		if(pairedDevices.size()>0){
			for(BluetoothDevice device:pairedDevices){
				if(_btName.equalsIgnoreCase(device.getName())){
					connectBtDevice(device);
					break;
				}
			}
		}
	}
	
	/**
	 * Writes one line per command client. Holding the list's lock keeps accept threads from adding
	 * sockets during the iteration.
	 */
	private void sendMessageToClient(int serviceId, JSONObject jsonObj){
		synchronized (sl_cmd) {
		Iterator<Socket> it = sl_cmd.iterator();
		while (it.hasNext()) {
				Socket sObj = it.next();
				try {
					OutputStream tcpOs =sObj.getOutputStream();
					PrintWriter tcpPw=new PrintWriter(tcpOs);
	                tcpPw.println(endcodeMessage(serviceId, jsonObj).toString());
	                tcpPw.flush();
				} catch (SocketException e) {
					it.remove();
				}catch(Exception e1){
					
				}
		}
		}
	}
	
	/**
	 * Wraps the JSON in the reply envelope, for example id 1100 gives `<receive
	 * id='1100'>{"bt":1,"simulateddata":0,"differ":0}</receive>`.
	 */
	private StringBuffer endcodeMessage(int serviceId, JSONObject jsonObj){
		StringBuffer messageBuff = new StringBuffer();
		messageBuff.append("<receive id='"+serviceId+"'>")
					.append(jsonObj.toString()).append("</receive>");
		return messageBuff;
	}
	
	/**
	 * Looks only at the first 30 running services reported by the system and compares full class
	 * names exactly.
	 */
	public static boolean isServiceRunning(Context mContext, String className)   
    {    
        boolean isRunning = false;    
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE) ;    
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30) ;   
        if(serviceList.size()>0){
        	 for(int i=0; i<serviceList.size(); i++) {    
                 if(serviceList.get(i).service.getClassName().equals(className) ==true) {    
                     isRunning = true;    
                     break;    
                 }    
        	 }
        }else{
        	return false;
        }  
        return isRunning;    
    }
	
	/**
	 * port is only used in the log text: 0 marks the standard connect and 1 to 6 mark the fallback
	 * RFCOMM channel tried by ConnectThread.
	 */
	public void doConnectBT(int port) throws Exception {
		Log.d("BT", "BT connecting! " + (port > 0 ? ("port:" + port) : ""));
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Blocks until connected or throws; an exception here is what makes ConnectThread fall
		// back to explicit channels.
		btSocket.connect();
		Log.d("BT", "BT connected!"
				+ (port > 0 ? ("port:" + port) : ""));
		_IOThread = new IOThread(btSocket);
		_IOThread.start();
		// The receiver set-up commands are sent only when a start command was stored. They go
		// after the IOThread exists because sendCommandToReceiver writes through it.
		isBTOpen = true;
		//初始化蓝牙
		if(paramsWhenStart!=null){
			Log.d(TAG, "paramsWhenStart="+paramsWhenStart);
			sendCommandToReceiver(paramsWhenStart);
			StringBuffer startInitCmdBuffer = new StringBuffer();
			startInitCmdBuffer.append("log bestposb ontime 1\r\n")
							  .append("log satmsg ontime 1\r\n")
							  .append("log psrdopb ontime 5\r\n")
							  .append("log versionb\r\n")
							  .append("unlog refstationb\r\nlog refstationb ontime 5\r\n")
							  .append("log m925b ontime 3\r\n");
			sendCommandToReceiver(startInitCmdBuffer.toString());
		}
	}
	
	private static boolean btCtrl = false;
	private static boolean dfCtrl = false;
	private static boolean dfState = false;
	/**
	 * Receive buffer shared by all command clients. It keeps text after the last complete
	 * `</send>` until the next chunk completes it.
	 */
	private static String osCmd = null;
	/**
	 * Holds the id attribute of the last `<send>` element parsed.
	 */
	private static String _headStr = null;
	/** 解析指令XML */
	private void parserXml(Element objs) {
		if (objs.getNodeTypeName() == "Element") {
			for (Iterator<?> i = objs.elementIterator(); i.hasNext();) {
				Element obj = (Element) i.next();
				if ("send".equalsIgnoreCase(obj.getName())) {
					_headStr = obj.attributeValue("id");
					String jsonStr = obj.getText();
					Log.d(TAG, "text:" + jsonStr);
					dispatchRequest(Integer.parseInt(_headStr), jsonStr);
				} else {
					parserXml(obj);
				}
			}

		}
	}
	
	/**
	 * Synchronized because every command client thread calls it and they all append to the same
	 * osCmd buffer.
	 */
	private synchronized void decodeCmd(String cmd) {
		Log.d(TAG, "receiver cmd:" + cmd);
		osCmd += cmd;
        // Uses the last `</send>` and the first `<send id=` so that several complete blocks in one
        // chunk are taken out together.
        int pp = osCmd.lastIndexOf("</send>");
        int ppp = osCmd.indexOf("<send id=");
        // Example: with buffer `<send id='1'>{..}</send><send id='2'>{"st` the first block is
        // extracted and `<send id='2'>{"st` stays for later. Any text before the first `<send id=`
        // is dropped with the block.
        if (ppp >= 0 && ppp < pp) {
                String p = osCmd.substring(ppp, pp + 7);
                osCmd = osCmd.substring(pp + 7);
                try {
                        // The extra `<msg>` root lets several `<send>` siblings parse as one XML
                        // document. A parse error is only printed, and that text is already gone
                        // from the buffer.
                        Document document = DocumentHelper.parseText("<msg>" + p
                                        + "</msg>");
                        Element objs = document.getRootElement();
                        if (objs != null) {
                                parserXml(objs);
                        }
                } catch (DocumentException e) {
                        e.printStackTrace();
                }
        }
    }


	/**
	 * Serves one data-port client. The constructor adds its socket to sl_data, so Bluetooth output
	 * reaches the client even before the thread starts.
	 */
	private class CmdWrite_data extends Thread {

		private Socket _ss = null;
		byte[] buf = null;
		InputStream is = null;
		private int i = 0;
		private boolean needRun = true;
		int len;
		public static final int END = -1;
		char[] cbuf = null;
		private BufferedReader dis = null;

		public CmdWrite_data(Socket socket) throws IOException {
			sl_data.add(socket);
			this._ss = socket;
			this.buf = new byte[1024];
			this.cbuf = new char[1024];
            this.is = _ss.getInputStream();
            dis = new BufferedReader(new InputStreamReader(is));
            
            // i is the list size after adding, used only in debug output.
            this.i = sl_data.size();
		}

		public void cancel() {
			this.needRun = false;
		}
		
		public void run() {
			System.out.println("CMDThread_data started!");
			
			while (this.is != null && this.needRun) {
				try {
					System.out.println("CmdWrite_data"+this.i+" is waiting for cmd");

					// Forwards only the len bytes just read. Arrays.copyOf cuts off bytes left in
					// the buffer by earlier, longer reads.
					while ((len = is.read(buf, 0, 1024)) != -1) {
						System.out.println("cmdlen:"+len);
						String strRead = new String(buf);
						System.out.println("ready to print cmd:" + strRead);
						if(_IOThread!=null)_IOThread.write(Arrays.copyOf(buf, len));
					}
					// End of stream means the client closed: the socket is taken off the broadcast
					// list and closed, and the loop ends.
					if(len==END){
						cancel();
						sl_data.remove(_ss);
						_ss.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				} 
			}
			System.out.println("CMDThread_data ended!");
		}

	}
	/**
	 * Serves one command-port client. Its socket joins sl_cmd, so it receives status replies and
	 * periodic status pushes.
	 */
	private class CmdWrite_cmd extends Thread {

		private Socket _ss = null;
		byte[] buf = null;
		InputStream is = null;
		private int i = 0;
		private boolean needRun = true;
		int len;
		char[] cbuf = null;
		private BufferedReader dis = null;

		public CmdWrite_cmd(Socket socket) throws IOException {
			sl_cmd.add(socket);
			this._ss = socket;
			this.buf = new byte[1024];
			this.cbuf = new char[1024];
            this.is = _ss.getInputStream();
            dis = new BufferedReader(new InputStreamReader(is));
            
            this.i = sl_cmd.size();
		}

		public void cancel() {
			this.needRun = false;
		}
		
		public void run() {
			System.out.println("CMDThread_cmd started!");
			
			while (this.is != null && this.needRun) {
				try {
					System.out.println("CmdWrite_cmd"+this.i+" is waiting for cmd");

					// Chunks can split a `<send>` block anywhere; decodeCmd puts them back
					// together across calls.
					while ((len = dis.read(cbuf, 0, 1024)) != -1) {
						decodeCmd(String.copyValueOf(cbuf, 0, len));
					}
					// 客户端已断开
					if(len==-1){
						cancel();
						sl_cmd.remove(_ss);
						_ss.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					cancel();
				} 
			}
			System.out.println("CMDThread_cmd ended!");
		}

	}

	/**
	 * Plays a recorded byte file to data clients in place of the receiver. It streams the file
	 * once while caching it, then replays the cache until cancelled.
	 */
	private class SimulatedDataThread extends Thread {

		private boolean readOver = false;
		private boolean needRun = true;
		private File simulatedDataFile;
		private FileInputStream fis;
		private ArrayList<byte[]> cacheList;
		private OutputStream tcpos;
    	private DataOutputStream tcpdos;
    	static final int BUFF_LEN = 100;

		public SimulatedDataThread() throws IOException {
			new File(Environment.getExternalStorageDirectory(), "altarex");
			simulatedDataFile = new File(TemporaryCache.APP_IGSM_LOCATION, "IGSDATA/SimulatedData/SimulatedData");
			// The capacity is only a size hint. Chunks are 100 bytes, so a 10240-byte file starts
			// with capacity 10 but ends with 103 entries (102 of 100 bytes and one of 40).
			cacheList = new ArrayList<byte[]>((int) simulatedDataFile.length()/1024);
			// A missing file throws here, which startSimulatedData catches to leave
			// isSimulatedDataStart false.
			fis = new FileInputStream(simulatedDataFile);
		}

		public void run() {
			byte[] buffer = new byte[BUFF_LEN];
			Log.d("SimulatedData", "SimulatedDataThread starting!");
			try {
				
				// The first pass sends each chunk as it is read and caches it. If cancelled
				// partway, the cache holds only what was read so far.
				if(!readOver){
				try {
					while (true) {
						int len = fis.read(buffer, 0, BUFF_LEN);
						if (len == -1) {
							break;
						}
						byte[] data = Arrays.copyOf(buffer, len);
						write(data);
						cacheList.add(data);
						if (!needRun) {
							break;
						}
					}
					readOver = true;
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(fis!=null){
						fis.close();
						fis=null;
					}
					simulatedDataFile=null;
				}
				}
				
				// Replays the cached chunks in order and starts again from the first one, until
				// cancel clears needRun.
				while(needRun){
					System.out.println("ready to read buffer!");
					int len = cacheList.size();
					for (int i = 0; i < len; i++) {
						byte[] data = cacheList.get(i);
						write(data);
						if(!needRun){
							break;
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Log.d(TAG, "SimulatedData ended!");
		}
		
		/**
		 * The 100 ms pause before each chunk paces playback. With 100-byte chunks that is about
		 * 1000 bytes per second.
		 */
		public void write(byte[] buf) {
    		try {
				Thread.sleep(100);
			} catch (InterruptedException sleepError) {
				sleepError.printStackTrace();
			}
    		
			try {
				synchronized (sl_data) {
				Iterator<Socket> it = sl_data.iterator();
				while (it.hasNext()) {
						Socket sObj = it.next();
						try {
							tcpos =sObj.getOutputStream();
			                tcpdos=new DataOutputStream(tcpos);
							tcpdos.write(buf);
							tcpdos.flush();
						} catch (SocketException e) {
							// A failed write to a client removes it from sl_data, the same list
							// the Bluetooth reader writes to.
							it.remove();
						}catch(Exception e1){
							
						}
				}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			System.out.println("printing cmd over!");
		}

		public void cancel() {
			try {
				needRun=false;
				// Clearing the flag lets startSimulatedData create a new thread later.
				isSimulatedDataStart = needRun;
			} catch (Exception e) {
			}
		}

	}

	
	/**
	 * Owns the streams of the connected Bluetooth socket. run() broadcasts incoming bytes to data
	 * clients, and write() is the single path for bytes going to the receiver.
	 */
	private class IOThread extends Thread {

		private boolean needRun = true;
		private InputStream is;
		private DataOutputStream dos;
		private OutputStream tcpos;
    	private DataOutputStream tcpdos;
		
        public IOThread(BluetoothSocket socket) throws IOException {
           
                InputStream tmpIs=null;
				DataOutputStream tmpDos=null;
				if(socket!=null){
					tmpIs = socket.getInputStream();
					tmpDos = new DataOutputStream(socket.getOutputStream());
				}
                is=tmpIs;
                dos=tmpDos;
        }

        public void run() {
                byte[] buffer=new byte[1024];
                int bufcnt = 0;
                Log.d("BT", "IOThread starting!");
                try {
                        while (needRun) {
                        	System.out.println("ready to read buffer!");
                                // Blocks until the receiver sends data.
                                bufcnt=is.read(buffer, 0, 1024);//阻塞
                                
                                // 最后一次接受数据的时间
        						date = new Date();
        						
        						synchronized (sl_data) {
        						Iterator<Socket> it = sl_data.iterator();
        						while (it.hasNext()) {
        								Socket sObj = it.next();
        								try {
        									tcpos =sObj.getOutputStream();
        		                            tcpdos=new DataOutputStream(tcpos);
        									// Only the bufcnt bytes from this read are written, to
        									// each client in turn.
        									tcpdos.write(buffer,0,bufcnt);
        									tcpdos.flush();
        								} catch (SocketException e) {
        									it.remove();
        								}catch(Exception e1){
        									
        								}
        						}
        						}
                                Log.d("BTReading", buffer.toString());
                        }
                } catch (IOException e4) {
						// A read failure triggers a reconnect only while Bluetooth is wanted on.
						// controlBlueToothOFF clears btCtrl before closing the socket, so a
						// deliberate close does not reconnect.
						if (btCtrl) {
						    resetBt();
						}

                } catch (Exception e) {
                }
                Log.d(TAG, "IOThread ended!");
        }
        
        /**
         * Called from data-client threads and sendCommandToReceiver. An IOException is only
         * printed, so the caller cannot tell that the bytes were lost.
         */
        public void write(byte[] buf){
			try {
				dos.write(buf);
				dos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("printing cmd over!");
		}

		public void cancel() {
				try {
						needRun=false;
						btSocket.close();
						btSocket=null;
						isBTOpen=false;
					
				} catch (Exception e) {
						
				}
		}
	}

	/**
	 * Watchdog run by BTIOtimer. Example: last read at 10:00:00 and a check at 10:02:05 gives
	 * 125000 ms, more than 120000, so Bluetooth is reset.
	 */
	private class CheckBTIOHandle extends TimerTask {
		
		/**
		 * Restarts the clock when the watchdog is created, so the first check does not count time
		 * from before this connection.
		 */
		private CheckBTIOHandle(){
			date = new Date();
		}
		
		public void run() {
			if(((new Date()).getTime()-date.getTime())>120000){
				resetBt();
			}
		}
    }

	/**
	 * Builds the RFCOMM socket in the constructor, then connects in run() off the calling thread,
	 * falling back to fixed channels if the standard connect fails.
	 */
	private class ConnectThread extends Thread {
		
		BluetoothDevice _device;
		
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice device){
			// Discovery is cancelled first because an active scan slows down or disrupts Bluetooth
			// connections.
			mAdapter.cancelDiscovery();
			_device=device;
			String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
			UUID uuid = UUID.fromString(SPP_UUID);
			try {
				// fetchUuidsWithSdp only starts a lookup, so getUuids may return what the device
				// had cached before. The first UUID listed wins over the SPP default.
				if (device.fetchUuidsWithSdp()) {
					ParcelUuid[] uuids = device.getUuids();
					if (uuids != null) {
						uuid = uuids[0].getUuid();
					}
				}
				// The insecure socket factory is looked up by reflection. If that fails, btSocket
				// is left as it was, not set to null.
				if (Build.VERSION.SDK_INT >= 10){
					try {
						Method m = device.getClass().getMethod(
								"createInsecureRfcommSocketToServiceRecord",
								new Class[] { UUID.class });
						btSocket = (BluetoothSocket) m.invoke(device, uuid);
					} catch (Exception e) {
						Log.e(TAG, "Could not create Insecure RFComm Connection", e);
					}
				} else {
					btSocket = device.createRfcommSocketToServiceRecord(uuid);
				}
			} catch (Exception e) {
				btSocket = null;
				e.printStackTrace();
				Log.d(TAG, "create btsocket error");
			}
			Log.d(TAG, "ConnectThread create ok");
		}
		
		public void run() {
			Log.d(TAG, "ConnectThread starting! device:"
					+ _device.getName());
			try {
				if (btSocket != null) {
					// With no socket created, run() only logs and ends, and isBTOpen stays false.
					doConnectBT(0);// 首先按照标准方式连接到蓝牙
				}
			} catch (Exception ee) {
				
				// 标准方式失败后，依次尝试通道1到6
				Method m;
				try {
					m = _device.getClass().getMethod("createRfcommSocket",
							new Class[] { int.class });

					// Tries channels 1 to 6 in order. Each try replaces btSocket and returns on
					// the first successful connect.
					for (int i = 1; i < 7; i++)
					{
						try {
							btSocket = (BluetoothSocket) m.invoke(_device, i);
							doConnectBT(i);
							return;// 用该方式一旦成功，就结束
						} catch (Exception e) {
							e.printStackTrace();
							Log.e(TAG, "connect error");
						}
					}

				} catch (NoSuchMethodException e1) {
					e1.printStackTrace();
				}
				// Reached when every channel failed. The socket is closed and the state is cleared
				// so a later ON command starts again from the beginning.
				try {
					btSocket.close();
					btSocket=null;
					isBTOpen=false;
					return;
				} catch (Exception e) {
					Log.d(TAG, "ConnectThread ended (error)!");
					return;
				}
			}
			Log.d(TAG, "ConnectThread ended!");
		}

		public void cancel() {
			try {
				btSocket.close();
				btSocket = null;
				isBTOpen = false;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Runs the Bluetooth and client shutdown in its own thread so onDestroy does not block on
	 * closing sockets.
	 */
	public class BTStopperThread extends Thread {
		
		Handler _handler;

		public BTStopperThread(Handler handler) {
			super();
			_handler = handler;
		}

		public void run() {
			Log.d(TAG, "BTStopperThread starting!");
			try {
				_TcpSocket_data.interrupt();
				_TcpSocket_cmd.interrupt();
			} catch (Exception e) {
			}
			try {

				_IOThread.interrupt();// 停止本地接受
				_IOThread=null;
			} catch (Exception e) {
			}
			try {
				for (CmdWrite_data cw : _CmdWrite_data) {
					try {
						cw.interrupt();// 停止本地发送
					} catch (Exception e) {
					}
				}
				for (CmdWrite_cmd cw : _CmdWrite_cmd) {
					try {
						cw.cancel();// 停止本地发送
						cw.interrupt();// 停止本地发送
					} catch (Exception e) {
					}
				}
				// Closing the socket is what unblocks the IOThread read.
				if(btSocket!=null){
					btSocket.close();
					btSocket=null;
				}
				isBTOpen=false;

			} catch (Exception e) {
				Log.e(TAG, "Error stopping BT", e);
			}
			Log.d(TAG, "BTStopperThread ended!");
		}
	}
	
    public class BTStarterThread extends Thread {
		
		Handler _handler;

		public BTStarterThread(Handler handler) {
			super();
			_handler = handler;
		}

		public void run() {
			Log.d(TAG, "BTStarterThread starting!");
			Log.d(TAG, "BTStarterThread ended!");
		}
	}

	/**
	 * Accept loop for the data port. Each accepted client gets its own CmdWrite_data thread.
	 */
	private class TcpSocket_data extends Thread {

    	private ServerSocket ss = null;
		private int i = 0;
		private boolean needRun = true;;

		TcpSocket_data() throws IOException {
			ss = new ServerSocket(15742);
			// The broadcast list is created here, so it is a new empty list each time this class
			// is constructed.
			sl_data = Collections.synchronizedList(new ArrayList<Socket>());
			i = 1;//该变量记录连接上的客户端编号，只用于调试输出
		}

		public void cancel() {
			needRun = false;
		}
		
		public void run() {
			System.out.println("TcpSocket_data started!");
			Socket socket = null;
			while (needRun) {
				try {
					socket = ss.accept();
					CmdWrite_data cw = new CmdWrite_data(socket);
					_CmdWrite_data.add(cw);
					cw.start();
					System.out.println("Client_data" + (i++) + " in!");
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			System.out.println("TcpSocket_data ended!");
		}
	}
	
	/**
	 * Accept loop for the command port. Each accepted client gets its own CmdWrite_cmd thread.
	 */
	private class TcpSocket_cmd extends Thread {

    	private ServerSocket ss = null;
		private int i = 0;
		private boolean needRun = true;;

		TcpSocket_cmd() throws IOException {
			ss = new ServerSocket(15743);
			sl_cmd = Collections.synchronizedList(new ArrayList<Socket>());
			i = 1;//该变量记录连接上的客户端编号，只用于调试输出
		}

		public void cancel() {
			needRun = false;
		}
		
		public void run() {
			System.out.println("TcpSocket started!");
			Socket socket = null;
			while (needRun) {
				try {
					socket = ss.accept();
					CmdWrite_cmd cw = new CmdWrite_cmd(socket);
					_CmdWrite_cmd.add(cw);
					cw.start();
					System.out.println("Client" + (i++) + " in!");
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			System.out.println("TcpSocket ended!");
		}
	}
	
	/**
	 * Does nothing when there is no command or Bluetooth is not connected. getBytes uses the
	 * platform default charset.
	 */
	private  void sendCommandToReceiver(String command){
		if(command!=null && _IOThread!=null){
			// Turns lone LF into CRLF and keeps existing CRLF, so "a\nb\r\nc" becomes
			// "a\r\nb\r\nc".
			String s = command.replaceAll("\n|\r\n", "\r\n");
	        Log.d(TAG, "command to receiver:"+s);
	        _IOThread.write(s.getBytes());
		}
	}
	
	//发送指令到accipunt
	private void setDevices(JSONObject params){
		try {
			sendCommandToReceiver(params.getString(Services.COMMAND_KEY));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//差分服务关闭
	private void controlDiffServiceOFF(){
		// Also reached from diffHandler when it gets message 1, so it must tolerate dfTh already
		// being null.
		dfCtrl = false;
		Log.d("DifferServiceThread", "DifferServiceThread ending~~~~~~~~~~!");
		try {
			if (dfTh != null) {
				dfTh.cancel();
				if (dfTh.isAlive()) {
					dfTh.interrupt();
				}
				dfTh = null;
			}
			dfState = false;
		} catch (Exception e) {
		}
		Log.d("DifferServiceThread", "DifferServiceThread ended~~~~~~~~~~!");
	}
	
	//差分服务启动
	private void controlDiffServiceON(String port){
		dfCtrl = true;
		Log.d("DifferServiceThread", "DifferServiceThread starting!");
							try {
								dfTh = new DifferServiceThread(
										Integer.valueOf(port), btSocket,
										diffHandler);
								dfTh.start();
								dfState = true;
							} catch (Exception e) {
							}
		
	}
	
	private void controlBlueToothOFF(){
		// Cleared first so the IOException caused by closing the socket below does not start
		// resetBt.
		btCtrl=false;
		Log.d(TAG, "BT ending~~~~~~~~~~!");
		try {
			if (connectThread != null) {
				connectThread.interrupt();// 停止连接设备
				connectThread=null;
			}
			if (_IOThread != null) {
				_IOThread.interrupt();// 停止接受线程
				_IOThread=null;
			}
			if(btSocket!=null){
				btSocket.close();
				btSocket=null;
			}
			isBTOpen=false;
		} catch (Exception e) {
		}
        // The watchdog is stopped too; otherwise it would reset a link that was switched off on
        // purpose.
        checkBTIOEnd();
		Log.d(TAG, "BT ended~~~~~~~~~~!");
	}
	/**
	 * initParams replaces the stored start command only when it is longer than one character;
	 * otherwise the previous one is kept and sent again on connect.
	 */
	private void controlBlueToothON(String btName, String initParams){
		btCtrl = true;
		if (initParams != null && initParams.length() > 1){
			paramsWhenStart = initParams;
		}
		Log.d(TAG, "BTStarterThread starting!");
		// When a link is already open, only the watchdog is restarted.
		if(!isBTOpen){
			try {
	        	startBT();
			} catch (Exception e) {
	            Log.e(TAG, "Error starting ControlService", e);
	        }
        }
        checkBTIOStart();
        Log.d(TAG, "BTStarterThread ended!");
	}
	/**
	 * A missing name or command key throws a JSONException, and nothing is changed.
	 */
	private void controlBlueToothON(JSONObject params){
		try {
			_btName = params.getString(Services.BLUETOOTH_NAME_KEY);
			String startCommand = params.getString(Services.COMMAND_KEY);
			controlBlueToothON(_btName, startCommand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 控制蓝牙
	 * @param status
	 * @param params
	 */
	private void controlBlueTooth(int status ,JSONObject params){
		// Status values other than ON and OFF are ignored.
		switch (status){
		case Services.STATUS_OFF:
			controlBlueToothOFF();
			break;
		case Services.STATUS_ON:
			controlBlueToothON(params);
			break;
		}
	}
	
	/**
	 * 控制差分
	 * @param status
	 * @param params
	 */
	private void controlDiffService(int status ,JSONObject params){
		switch (status){
		case Services.STATUS_OFF:
			controlDiffServiceOFF();
			break;
		case Services.STATUS_ON:
			try {
				String port = params.getString(Services.PORT_KEY);
				controlDiffServiceON(port);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 控制模拟数据 
	 * @param status
	 */
	private void controlSimulateData(int status){
		switch(status){
		case Services.STATUS_OFF:
			stopSimulatedData();
			break;
		case Services.STATUS_ON:
			startSimulatedData();
			break;
		}
	}
	
	/**
	 * 启动模拟数据
	 */
	private void startSimulatedData(){
		try {
			if(!isSimulatedDataStart){
				_SimulatedDataThread= new SimulatedDataThread();
				_SimulatedDataThread.start();
				isSimulatedDataStart = true;
			}
		} catch (IOException e) {
			isSimulatedDataStart = false;
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭模拟数据
	 */
	private void stopSimulatedData(){
		if(_SimulatedDataThread!=null){
			_SimulatedDataThread.cancel();
			try{
				_SimulatedDataThread.interrupt();
			}catch(Exception e){
				e.printStackTrace();
			}
			_SimulatedDataThread=null;
		}
	}
	/**
	 * 向服务层发送指令。
	 * @param serviceId
	 * @param params
	 */
	private void dispatchRequest(int serviceId, String params){
		try {
			JSONObject obj = new JSONObject(params);
			int status = 0;
			switch (serviceId) {
			case Services.BLUETOOTH_SERVICE:
				status = obj.getInt(Services.STATUS_KEY);
				controlBlueTooth(status, obj);
				break;
			case Services.SIMULATED_DATA_SERVICE:
				status = obj.getInt(Services.STATUS_KEY);
				controlSimulateData(status);
				break;

			case Services.DIFFMODE_SERVICE:
				status = obj.getInt(Services.STATUS_KEY);
				controlDiffService(status, obj);
				break;
			case Services.SET_DEVICE_SERVICE:
				setDevices(obj);
				break;

			// A status request is answered at once to every command client, not only the one that
			// asked.
			case 1100:
				sendMessageToClient(1100, getDeviceStatus());
				break;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	DifferServiceThread dfTh = null;
	
	/**
	 * 在线程子服务中，将服务层业务逻辑停止
	 */
	private Handler diffHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				controlDiffServiceOFF();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Each flag is sent as 1 or 0, for example {"bt":1,"simulateddata":0,"differ":0}.
	 */
	private JSONObject getDeviceStatus(){
		JSONObject statusObj = new JSONObject();
		try {
			statusObj.put("bt", isBTOpen?1:0);
			statusObj.put("simulateddata", isSimulatedDataStart?1:0);
			statusObj.put("differ", dfState?1:0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return statusObj;
	}
	
	private void cycleSendDeviceStatus(){
		deviceStatusTimer = new Timer();
		// First run after 1 ms, then every 1000 ms on the Timer's own thread.
		deviceStatusTimer.schedule(new TimerTask(){
			@Override
			public void run() {
				JSONObject status = getDeviceStatus();
				// Stays non-empty unless every put failed, so in practice a status is sent every
				// second.
				if(status.length()!=0){
					sendMessageToClient(1100, status);
				}
			}
		}, 1, 1000);
	}
	
	private void stopSendDeviceStatus(){
		if(deviceStatusTimer!=null){
			deviceStatusTimer.cancel();
			deviceStatusTimer = null;
		}
	}
	
	private void checkBTIOStart(){
		// Cancels any earlier timer first so at most one watchdog runs.
		checkBTIOEnd();
		BTIOtimer = new Timer();
		BTIOtimer.schedule(new CheckBTIOHandle(), 120000,120000);// 延时2分钟启动第一次，以后间隔2分钟执行一次
	}
	
	private void checkBTIOEnd(){
		if(BTIOtimer!=null){
			BTIOtimer.cancel();
			BTIOtimer = null;
		}
	}
	
	private void resetBt(){
		// btCtrl is read before controlBlueToothOFF clears it, so the reconnect decision uses
		// whether Bluetooth was wanted on.
		boolean reconnect = btCtrl;
		controlBlueToothOFF();
		try {
			// The 2 s pause gives the closed socket time to be released before reconnecting.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(reconnect){
			// Reconnects with the stored device name and start command, so the receiver gets its
			// set-up commands again.
			controlBlueToothON(_btName, paramsWhenStart);
		}
	}
}
