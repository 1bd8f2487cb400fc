/*
 * Loads point features from the server page by page and passes each page to one listener.
 * startLoad posts MSG_START to a Handler, which fetches page 1 through HttpUtil. The reply to page
 * 1 posts MSG_CREATE_LOAD_QUEUE with the total page count. That message schedules the remaining
 * pages as delayed MSG_LOAD_DATA messages, spaced by the load interval. stopLoad sets a cancel
 * flag that the handler checks before every message. Separate entry points fetch one point by id,
 * or several by an id array, and deliver them to the same listener.
 */
package cn.altarex.igsm.map;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.map.api.IDataLoadListener;
import cn.altarex.igsm.map.api.IDataLoader;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PointLoader implements IDataLoader {

    private final static String TAG = "PointLoader";
    /**
     * Handler message codes: MSG_START loads page 1, MSG_CREATE_LOAD_QUEUE carries the total page
     * count in arg1, and MSG_LOAD_DATA carries the page number in arg1.
     */
    static final int MSG_START = 1;
    static final int MSG_CREATE_LOAD_QUEUE = 2;
    static final int MSG_LOAD_DATA = 3;
    /**
     * Receives results from paging and from the id lookups alike; results that arrive while it is
     * null are dropped.
     */
    private IDataLoadListener<View_feature_pointTO> mLoadDataListener;


    /**
     * One parameter map is shared by every request this loader sends, so keys put by one call
     * (pageNo, id, ids) stay in the map and go out with later requests too.
     */
    private HashMap<String, Object> params = new HashMap<>();

    /**
     * Checked only when the handler runs a message, so an HTTP reply already in flight still
     * reaches the listener after stopLoad.
     */
    private boolean mCancelled = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "mCancelled:" + mCancelled + "msg:" + msg);
            // When cancelled, every message is dropped, including a MSG_CREATE_LOAD_QUEUE posted
            // by a late page-1 reply, so no further pages get scheduled.
            if (!mCancelled) {
                switch (msg.what) {
                    case MSG_START:
                        loadData(1);
                        break;
                    case MSG_CREATE_LOAD_QUEUE:
                        int totalPage = msg.arg1;
                        // The queue starts at 2 because page 1 is already loaded. Page i fires
                        // after interval*(i-1): with 60000 ms and 3 pages, page 2 loads 60 s and
                        // page 3 120 s after this message. A totalPage of 0 or 1 schedules
                        // nothing.
                        for (int i = 2; i <= totalPage; i++) {
                            Message m = mHandler.obtainMessage(MSG_LOAD_DATA);
                            m.arg1 = i;
                            mHandler.sendMessageDelayed(m, mLoadDataInterval * (i - 1));
                        }
                        break;
                    case MSG_LOAD_DATA:
                        loadData(msg.arg1);
                        break;
                }
            }
        }
    };
    /**
     * Delay in milliseconds between successive page loads.
     */
    private long mLoadDataInterval;

    public PointLoader(long loadDataInterval, int pageSize) {
        params.put("pageSize", pageSize);
        this.mLoadDataInterval = loadDataInterval;
    }

    public PointLoader() {
        this(60000, 100);// 1 minute default.
    }

    /**
     * Only MSG_LOAD_DATA is removed; a MSG_START or MSG_CREATE_LOAD_QUEUE still queued is
     * discarded later by the mCancelled check.
     */
    private void cancelLoad() {
        mCancelled = true;
        mHandler.removeMessages(MSG_LOAD_DATA);
    }

    private void loadData(int pageNo) {
        params.put("pageNo", pageNo);
        HttpUtil.request(new ResultsManageAction("pointResults", params), new ExecuteResultCallBack() {
            @Override
            public void onResult(String data) {
                Log.d(TAG, "mLoadDataListener:" + mLoadDataListener + ",data:" + data);
                if (mLoadDataListener != null) {
                    try {
                        // A parse failure, or an exception thrown by the listener, is caught and
                        // printed; if that happens on page 1, the later pages are never queued.
                        PageModel<View_feature_pointTO> pm = JSON.parseObject(data,
                                new TypeReference<PageModel<View_feature_pointTO>>() {
                                });
                        mLoadDataListener.onLoaded(pm.getData());
                        // Only the reply for page 1 schedules the rest, using the totalPage the
                        // server reports; later pages never reschedule.
                        if (pm.getPageNo() == 1)
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_CREATE_LOAD_QUEUE,
                                    pm.getTotalPage(), 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Delivers the point as a single-element list, and an empty reply delivers nothing; it runs at
     * once, outside the handler and the cancel flag.
     */
    public void loadDataById(int id) {
        params.put("id", id);
        HttpUtil.request(new ResultsManageAction("queryPointById", params), new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                if (!TextUtil.isEmpty(data)) {
                    View_feature_pointTO p = JSONUtil.parseObject(data, View_feature_pointTO.class);
                    if (mLoadDataListener != null) {
                        mLoadDataListener.onLoaded(Arrays.asList(new View_feature_pointTO[]{p}));
                    }
                }
            }
        });
    }

    private void loadDataByIDS(JSONArray ids) {
        // The id array is sent serialized as a JSON string; the parsed list is delivered as is,
        // and an empty reply delivers nothing.
        params.put("ids", ids.toJSONString());
        HttpUtil.request(new ResultsManageAction("queryPointsByIDs", params), new ExecuteResultCallBack() {

            @Override
            public void onResult(String data) {
                if (!TextUtil.isEmpty(data)) {
                    List<View_feature_pointTO> dataList = JSON.parseObject(data,
                            new TypeReference<List<View_feature_pointTO>>() {
                            });
                    if (mLoadDataListener != null) {
                        mLoadDataListener.onLoaded(dataList);
                    }
                }
            }
        });
    }

    @Override
    public void startLoad(IDataLoadListener listener) {
        mLoadDataListener = listener;
        mCancelled = false;
        mHandler.sendEmptyMessage(MSG_START);
        Log.d(TAG, "startLoad");
    }

    @Override
    public void stopLoad() {
        cancelLoad();
    }

    public void loadData(JSONArray ids) {
        loadDataByIDS(ids);
    }

}
