/*
 * Android service that reads the data-server address through DataServerManager, starts a
 * MessageDataThread against it, and turns the thread's status messages into broadcasts and a
 * static running flag. onCreate loads the setting asynchronously. Its callback parses DATASERVERIP
 * and DATASERVERPORT and only then starts the thread. The thread reports back through mHandler
 * with the CLOSE, CONNECTED_OK or CONNECTED_ERROR codes. serviceON is static so other code can
 * read the connection state without binding. stopService and onDestroy both cancel the thread and
 * clear that flag.
 */
package cn.altarex.igsm.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.MyToast;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.DataServerManager;
import cn.altarex.igsm.mgr.MessageDataThread;
import cn.altarex.igsm.mgr.WorkList;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;

import com.alibaba.fastjson.JSONObject;

public class MessageDataService extends Service
{
    /**
     * Values of Message.what that the data thread sends to mHandler; the handler ignores any other
     * code.
     */
    public static final int CLOSE = -1;
    public static final int CONNECTED_ERROR = -2;
    public static final int CONNECTED_OK = 2;

    /**
     * Shared by all instances; true only from a CONNECTED_OK message until the next
     * CONNECTED_ERROR, stop or destroy.
     */
    private static boolean serviceON = false;

    private Handler mHandler;
    private MessageDataThread dataThread;
    private String ip;
    private int port;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Started-only service; binding is not supported.
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        // The handler has to exist before the setting callback starts the thread, because the
        // thread is given mHandler.
        initHandler();
        DataServerManager.loadDataServerSetting(new ExecuteResultCallBack()
        {
            @Override
            public void onResult(String data)
            {

                try
                {
                    if (TextUtil.isEmpty(data))
                    {
                        // Throwing here sends an empty response to the catch, so it gets the same
                        // failure toast and stop as a parse error.
                        throw new Exception();
                    }
                    JSONObject serverObj = JSONUtil.parseObject(data);
                    if (serverObj != null)
                    {
                        ip = serverObj.getString("DATASERVERIP");
                        String port = serverObj.getString("DATASERVERPORT");
                        // The field is qualified because the local port string shadows it. A
                        // non-numeric port throws NumberFormatException, which reaches the catch
                        // below and stops the service.
                        MessageDataService.this.port = Integer.parseInt(port);
                        startDataThread();
                    } else
                    {
                        MyToast.showToast(R.string.not_set_server_ip_port);
                        stopSelf();
                        onDestroy();
                    }
                } catch (Exception e)
                {
                    MyToast.showToast(R.string.get_server_setting_data_failed);
                    stopService();
                }
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private void initHandler()
    {
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread for a service, so handleMessage runs there.
        this.mHandler = new Handler()
        {

            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                switch (msg.what)
                {
                    case CLOSE:
                        stopService();
                        break;
                    case CONNECTED_OK:
                        sendBroadcast(new Intent("cn.altarex.igsm.action.CONNECTED_OK"));
                        setServiceON(true);
                        break;
                    case CONNECTED_ERROR:
                        sendBroadcast(new Intent("cn.altarex.igsm.action.CONNECTED_ERROR"));
                        setServiceON(false);
                        break;
                }
            }
        };
    }

    /**
     * Cancels and drops the thread before stopSelf, so the onDestroy that follows finds dataThread
     * null and only clears the work list.
     */
    private void stopService()
    {
        if (dataThread != null)
        {
            dataThread.cancel();
            dataThread = null;
        }
        setServiceON(false);
        stopSelf();
    }

    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    public void startDataThread()
    {
        try
        {
            // Any exception from building or starting the thread is only shown as a toast; the
            // service itself keeps running.
            dataThread = new MessageDataThread(mHandler, ip, port);
            dataThread.start();
        } catch (Exception e)
        {
            e.printStackTrace();
            MyToast.showToast(R.string.connect_data_server_failed);
        }
    }

    public static boolean serviceON()
    {
        return serviceON;
    }

    public static void setServiceON(boolean serviceON)
    {
        MessageDataService.serviceON = serviceON;
    }

    private void releaseResources()
    {
        // Empties the shared WorkList singleton. A second call only clears the list again, because
        // dataThread is nulled after cancel.
        WorkList.getInstance().clear();
        if (dataThread != null)
        {
            dataThread.cancel();
            dataThread = null;
        }
    }

    @Override
    public void onDestroy()
    {
        releaseResources();
        setServiceON(false);
        super.onDestroy();
    }
}
