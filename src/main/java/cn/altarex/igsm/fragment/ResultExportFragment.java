/*
 * Builds the result-export screen as a plain list of entries, each pairing a label with a target
 * activity and optional extras. Tapping an entry reads the target's @Connected and @OpenedTask
 * annotations, or those of a class named in its extras. If no device is connected, the target
 * becomes the connect-device screen, and if no task is set, the task-management screen. The click
 * is then logged as an analytics event and the chosen activity is started with the entry's extras.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.device.BaseStationActivity;
import cn.altarex.igsm.activity.device.ConnectDeviceActivity;
import cn.altarex.igsm.activity.device.RoverStationActivity;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.activity.io.ExportDXFActivity;
import cn.altarex.igsm.activity.io.LineStakeResultExportActivity;
import cn.altarex.igsm.activity.io.PointStakeResultExportActivity;
import cn.altarex.igsm.activity.main.Item;
import cn.altarex.igsm.activity.task.TaskManageActivity;
import cn.altarex.igsm.annotation.Connected;
import cn.altarex.igsm.annotation.OpenedTask;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.edge.analytics.AnalyticsEvent;
import cn.altarex.igsm.edge.analytics.AppAnalyticsUtil;
import cn.altarex.road.io.IODataType;

import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

@OpenedTask
public class ResultExportFragment extends BaseFragment {

    private ListView listView;


    public static ResultExportFragment newInstance() {
        return new ResultExportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is created in code rather than inflated, and it is the fragment's whole view.
        listView = new ListView(getActivity());

        final List<Item> exportItems = new ArrayList<>();

        // 添加成果的内容
        exportItems.add(new Item(R.drawable.ic_custom_export, getString(R.string.point_stake_results), PointStakeResultExportActivity.class));
        exportItems.add(new Item(R.drawable.ic_custom_export, getString(R.string.line_stake_results), LineStakeResultExportActivity.class));

        // Both ExportActivity entries differ only by the "dataType" in the JSON string stored
        // under EXTRA_JSON_PARAM, so each needs its own Bundle and JSONObject.
        Bundle surveyPointBundle = new Bundle();
        JSONObject json = new JSONObject();
        json.put("dataType", IODataType.TYPE_SURVEY_POINT);
        surveyPointBundle.putString(ExportActivity.EXTRA_JSON_PARAM, json.toJSONString());
        exportItems.add(new Item(R.drawable.ic_custom_export, getString(R.string.survey_point_results_export), ExportActivity.class, surveyPointBundle));
        exportItems.add(new Item(R.drawable.ic_custom_export, getString(R.string.export_dxf), ExportDXFActivity.class));

        Bundle getKmlBundle = new Bundle();
        JSONObject json2 = new JSONObject();
        json2.put("dataType", IODataType.TYPE_KML);
        getKmlBundle.putString(ExportActivity.EXTRA_JSON_PARAM, json2.toJSONString());
        exportItems.add(new Item(R.drawable.ic_custom_export, getString(R.string.export_kml), ExportActivity.class, getKmlBundle));

        listView.setAdapter(new QuickAdapter<Item>(getActivity(), R.layout.simple_list_next_item, exportItems) {
            @Override
            protected void convert(BaseAdapterHelper helper, Item item) {
                // Only the label text is bound to the row; the drawable passed to each Item is not
                // used here.
                helper.setText(R.id.item_txt, item.iconName);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Item item = (Item) adapterView.getAdapter().getItem(position);
                Class<? extends Activity> toActivity = item.toActivity;
                // An entry without a target only shows the in-development message and starts
                // nothing.
                if (toActivity == null) {
                    showMessage(R.string.function_developing);
                } else {
                    Connected connected = toActivity.getAnnotation(Connected.class);
                    OpenedTask hadCurrentTask = toActivity.getAnnotation(OpenedTask.class);

                    // When the extras name a class under "cn.altarex.FROM_FRAGMENT", that class's
                    // annotations replace the target activity's. If the lookup fails, the trace is
                    // printed and the target's own annotations stay in effect. None of the bundles
                    // built above set this key.
                    if(item.data != null && item.data.getString("cn.altarex.FROM_FRAGMENT") != null) {
                        try {
                            connected = Class.forName(item.data.getString("cn.altarex.FROM_FRAGMENT")).getAnnotation(Connected.class);
                            hadCurrentTask = Class.forName(item.data.getString("cn.altarex.FROM_FRAGMENT")).getAnnotation(OpenedTask.class);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // The connection check runs before the task check. When both fail, both
                    // messages are shown and the task screen is the final target.
                    if (connected != null) {
                        if (!Receiver.deviceConnected()) {
                            toActivity = ConnectDeviceActivity.class;
                            showMessage(R.string.please_connect_device);
                        }
                    }

                    if (hadCurrentTask != null) {
                        if (TemporaryCache.getInstance().getCurrentTask() == null) {
                            toActivity = TaskManageActivity.class;
                            showMessage(R.string.please_setting_current_task);
                        }
                    }


                    // A request for either station screen is redirected to the one that matches
                    // the receiver's current rover or base mode.
                    if (toActivity == BaseStationActivity.class || toActivity == RoverStationActivity.class) {
                        if (Receiver.isRover()) {
                            toActivity = RoverStationActivity.class;
                        } else {
                            toActivity = BaseStationActivity.class;
                        }
                    }

                    //统计
                    AppAnalyticsUtil.onEvent(getActivity(), "clickNav", AnalyticsEvent.getEventMap("name",
                            item.iconName));

                    // The extras are copied onto the intent, so ExportActivity receives the
                    // dataType JSON built above.
                    Intent intent = new Intent(getActivity(), toActivity);

                    if (item.data != null) {
                        intent.putExtras(item.data);
                    }
                    startActivity(intent);
                }
            }
        });

        return listView;
    }

    @Override
    public int getTitle() {
        return R.string.result_export;
    }
}
