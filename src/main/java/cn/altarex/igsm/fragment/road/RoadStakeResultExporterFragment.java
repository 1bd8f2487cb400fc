/*
 * Lists four exportable road result kinds and, when one is tapped, opens ExportActivity with that
 * kind's id packed into a JSON string extra. onCreateView builds the ListView in code and fills it
 * through a QuickAdapter that writes each wrapper's name into the row text. It routes row clicks
 * to toExportPage. The type constants come from the IODataType interface the class implements.
 */
package cn.altarex.igsm.fragment.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.IDResourceWrapper;
import cn.altarex.road.io.IODataType;

import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.Arrays;

public class RoadStakeResultExporterFragment extends BaseFragment implements IODataType {
    private ListView listView;
    
    public static RoadStakeResultExporterFragment newInstance(){
        return new RoadStakeResultExporterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        listView= new ListView(getActivity());
        // The array order is the on-screen order, and each entry pairs a data-type id from
        // IODataType with the string resource used as its label.
        IDResourceWrapper[] exportFormatter = {
                new IDResourceWrapper(TYPE_STAKE_RESULT_HORZ,R.string.road_stake_result_horz),
                new IDResourceWrapper(TYPE_STAKE_RESULT_VERT,R.string.road_stake_result_vert),
                new IDResourceWrapper(TYPE_STAKE_RESULT_CROSS_SECTION,R.string.road_stake_result_cross_section),
                new IDResourceWrapper(TYPE_SURVEY_RESULT_CROSS_SECTION,R.string.road_survey_result_cross_section)
        };
        listView.setAdapter(new QuickAdapter<IDResourceWrapper>(getActivity(),R.layout.simple_list_next_item, Arrays.asList(exportFormatter)) {
            @Override
            protected void convert(BaseAdapterHelper helper, IDResourceWrapper item) {
                // Only the name is bound, so the id stays hidden until the row is clicked.
                helper.setText(R.id.item_txt, item.name);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
                // The adapter returns the same wrapper that was bound to the tapped row, so its id
                // is the one passed on to the export screen.
                IDResourceWrapper item = (IDResourceWrapper) adapterView.getAdapter().getItem(position);
                toExportPage(item);
            }
        });
        
        return listView;
    }

    private void toExportPage(IDResourceWrapper item) {
        
        // ExportActivity gets one JSON string under EXTRA_JSON_PARAM holding only the key
        // dataType, e.g. {"dataType": id} where id is the clicked wrapper's type constant.
        JSONObject paramObj = new JSONObject();
        paramObj.put("dataType", item.id);
        
        Bundle data = new Bundle();
        data.putString(ExportActivity.EXTRA_JSON_PARAM, paramObj.toJSONString());
        
        Intent intent = new Intent(getActivity(),ExportActivity.class);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public int getTitle() {
        return R.string.road_result_export;
    }
}
