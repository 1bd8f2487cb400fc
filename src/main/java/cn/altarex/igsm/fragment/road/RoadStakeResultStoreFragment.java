/*
 * Shows stored road stake results in a horizontally scrollable table that loads page by page from
 * RoadStakeResultAction, with every request carrying the DATA_TAG=1 parameter set in the
 * constructor. Each row shows the symbol with the survey point name, a stake number made from the
 * mileage, the offset distance and the point's elevation. An options menu item opens
 * RoadStakeResultExporterFragment inside FragmentContainerActivity. A long press on a row offers a
 * detail action that opens RoadResultPointDetailFragment with the result serialized as JSON. The
 * paging listener appends each loaded page to the adapter, is given the total page count and is
 * told when each request finishes.
 */
package cn.altarex.igsm.fragment.road;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.web.WebRequestCallback;
import cn.altarex.igsm.web.road.RoadStakeResultAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.OnScrollLoadPageDataListener;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.fastjson.JSON;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

@FunctionSupport(Language.ZH)
public class RoadStakeResultStoreFragment extends BaseFragment {

    /**
     * Action id of the popup's only entry; the long-press callback matches it in its switch.
     */
    private static final int DETAIL_ID = 10;

    private QuickAdapter<RoadStakeResult> adapter;

    private HorizontalScrollableListView listView;
    private RoadStakeResultAction resultAction = new RoadStakeResultAction();

    /**
     * Query parameters sent with every page request; the constructor fills in DATA_TAG=1 and
     * nothing here changes it afterwards.
     */
    private ArrayMap param = new ArrayMap();
    
    public RoadStakeResultStoreFragment(){
        param.put("DATA_TAG", 1);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without setHasOptionsMenu(true) the fragment's onCreateOptionsMenu is not called and the
        // export item never appears.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group 1, item id 1, order 0; onOptionsItemSelected matches on the item id 1.
        menu.add(1, 1, 0, R.string.export_);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            toExportPage();
            break;

        default:
            break;
        }
        // The superclass is consulted for every item, including the export item after its activity
        // has been started.
        return super.onOptionsItemSelected(item);
    }
    
    private void toExportPage(){
        Intent intent = new Intent(getActivity(),FragmentContainerActivity.class);
        // The container activity is given the class name of the fragment to host under this extra
        // key.
        intent.putExtra("cn.altarex.FROM_FRAGMENT", RoadStakeResultExporterFragment.class.getName());
        startActivity(intent);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        listView = new HorizontalScrollableListView(getActivity());
        
        // The header is inflated from the same layout the adapter uses for rows, so its cells
        // match the row columns.
        View headerView = inflater.inflate(R.layout.lv_item_result_horizontal_curve_point, null);
        listView.setHeader(headerView);
        adapter = new QuickAdapter<RoadStakeResult>(getActivity(),R.layout.lv_item_result_horizontal_curve_point) {
            @Override
            protected void convert(BaseAdapterHelper helper, RoadStakeResult item) {

                // The survey point is dereferenced for both the name and the elevation, so each
                // result needs one.
                Point surveyPnt = item.getSurveyPoint();
                
                MyTextView txtName = (MyTextView) helper.getView(R.id.txt_name);
                txtName.setRawValue(item.getSymbol() + " " + surveyPnt.getName());
                ((MyTextView) helper.getView(R.id.txt_stake_no)).setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
                MyTextView txtDist = ((MyTextView) helper.getView(R.id.txt_offset_distance));
                MyTextView txtZ = ((MyTextView) helper.getView(R.id.txt_z));

                // Both numeric cells get text type 1 before their raw values are set.
                txtDist.setTextType(1);
                txtZ.setTextType(1);
                
                txtDist.setRawValue(item.getOffsetDistance());
                txtZ.setRawValue(surveyPnt.getZ());

                // Rows are recycled, so the background is reset from the position on every bind
                // rather than once per view.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(),helper.getView());
            }
        };
        listView.setAdapter(adapter);

        OnScrollLoadPageDataListener pageDataListener = new OnScrollLoadPageDataListener() {
            @Override
            protected void onLoad(final int pageNo, int pageSize) {
                // A progress dialog covers each page request; it is closed in onFinished.
                showProgressDialog(false,getString(R.string.data_loading));
                resultAction.queryPageData(pageNo, pageSize, param,
                        new WebRequestCallback<PageModel<RoadStakeResult>>() {
                    @Override
                    public void onSuccess(PageModel<RoadStakeResult> t) {
                        // The page count from the response goes to the listener, and the page's
                        // rows are appended, so pages pile up in load order.
                        int totalPage = t.getTotalPage();
                        setTotalPage(totalPage);
                        adapter.addAll(t.getData());
                    }

                    @Override
                    public void onFailed(int status) {
                        showMessage(R.string.get_data_failed);
                    }

                    @Override
                    public void onFinished() {
                        // Tells the listener the request is over and closes the dialog opened in
                        // onLoad.
                        loadFinished();
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            protected int getLoadedDataCount() {
                // The listener counts loaded data by the rows already in the adapter.
                return adapter.getCount();
            }
        };
        listView.setOnScrollListener(pageDataListener);

        // The first page is requested as soon as the view is built, into the adapter just created.
        pageDataListener.loadFirstPageData();

        // Long click shows a popup with a detail action
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView,
                    View view, int position, long id) {

                // A fresh popup with a single detail entry is built for each long press.
                ActionItem detailItem = new ActionItem(DETAIL_ID,getString(R.string.detail),getResources().getDrawable(R.drawable.ic_detail));
                
                final QuickAction action = new QuickAction(getActivity());

                // Captured as final so the popup callback can pass this row's result to the detail
                // screen.
                final RoadStakeResult road = (RoadStakeResult) adapterView.getAdapter().getItem(position);
                
                action.addActionItem(detailItem);
                action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {

                        switch (actionId) {
                        case DETAIL_ID:
                            toRoadResultPointDetail(road);
                            break;
                        }
                    }
                });
                action.show(view);
                // Returning true consumes the long click, so no normal item click follows it.
                return true;
            }
        });
        return listView;
    }

    protected void toRoadResultPointDetail(RoadStakeResult result) {

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("cn.altarex.FROM_FRAGMENT",RoadResultPointDetailFragment.class.getName());

        // The whole result is handed over as a fastjson string under this extra key, alongside the
        // fragment class name.
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSON.toJSONString(result));
        startActivity(intent);
    }

    @Override
    public int getTitle() {
        return R.string.road_point_store;
    }
}
