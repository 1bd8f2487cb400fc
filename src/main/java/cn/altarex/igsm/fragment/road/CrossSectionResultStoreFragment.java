/*
 * Shows stored cross-section stake results in a horizontally scrollable list that is filled page
 * by page from the server, with every request carrying DATA_TAG 2. The constructor builds the
 * request action and the fixed query parameters. onCreateView builds the list, its header and its
 * adapter, then attaches a scroll listener whose onLoad asks for one page and appends the rows to
 * the adapter, and starts the first page right away. A long press on a row opens a popup whose
 * detail action turns the row's RoadStakeResult into JSON and opens the detail page in a
 * FragmentContainerActivity. The options menu opens the export page the same way.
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
public class CrossSectionResultStoreFragment extends BaseFragment {

    private HorizontalScrollableListView listView;
    private RoadStakeResultAction resultAction;
    private QuickAdapter<RoadStakeResult> adapter;
    /**
     * Query parameters sent with every page request; built once in the constructor, so every page
     * asks with the same values.
     */
    private ArrayMap param;

    /**
     * Action id of the detail entry in the long-press popup; the popup's click listener matches on
     * it.
     */
    private static final int DETAIL_ID = 10;

    public CrossSectionResultStoreFragment() {
        resultAction = new RoadStakeResultAction();
        param = new ArrayMap();
        // Sent with each page query under the key DATA_TAG; the value never changes for the life
        // of this fragment.
        param.put("DATA_TAG", 2);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this flag the framework would not call onCreateOptionsMenu, and the export item
        // would not appear.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id that onOptionsItemSelected matches to open the export page.
        menu.add(1, 1, 0, R.string.export_);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                toExportPage();
                break;
        }
        // Every item, including the handled export item, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void toExportPage() {
        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        // The container activity receives the exporter fragment's class name under this key.
        intent.putExtra("cn.altarex.FROM_FRAGMENT", RoadStakeResultExporterFragment.class.getName());
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new HorizontalScrollableListView(getActivity());

        // The header inflates the same row layout as each item, so its columns sit where the data
        // columns sit.
        View header = inflater.inflate(R.layout.lv_item_result_cross_section_point, null);

        listView.setHeader(header);

        adapter = new QuickAdapter<RoadStakeResult>(getActivity(), R.layout.lv_item_result_cross_section_point) {
            @Override
            protected void convert(BaseAdapterHelper helper, RoadStakeResult item) {
                Point surveyPnt = item.getSurveyPoint();
                MyTextView name = (MyTextView) helper.getView(R.id.txt_name);
                // Name column joins the result's symbol and the survey point's name with one
                // space, e.g. symbol "A" and point "P1" give "A P1".
                name.setRawValue(item.getSymbol() + " " + surveyPnt.getName());
                MyTextView stakeNo = (MyTextView) helper.getView(R.id.txt_stake_no);
                stakeNo.setRawValue(StakeNoUtil.getStakeNoByMileage(item.getMileage()));
                MyTextView offset_distance = (MyTextView) helper.getView(R.id.txt_offset_distance);
                MyTextView z = (MyTextView) helper.getView(R.id.txt_z);
                // Only the offset and elevation columns get text type 1; the name and stake-number
                // columns keep their default type.
                offset_distance.setTextType(1);
                z.setTextType(1);
                offset_distance.setRawValue(item.getXOffset());
                z.setRawValue(surveyPnt.getZ());
                // Background is picked from the row position and set on every bind, because
                // recycled row views may carry the colour of an earlier position.
                ViewUtil.changeRowBackgroundColor(helper.getPosition(), helper.getView());
            }
        };

        listView.setAdapter(adapter);
        OnScrollLoadPageDataListener pageDataListener = new OnScrollLoadPageDataListener() {

            @Override
            protected int getLoadedDataCount() {
                // Loaded count comes from the adapter, since each page is appended to it.
                return adapter.getCount();
            }

            @Override
            protected void onLoad(int pageNo, int pageSize) {
                showProgressDialog(false, getString(R.string.data_loading));
                // Requests page pageNo of pageSize rows with the fixed DATA_TAG parameters;
                // results arrive in the callback below.
                resultAction.queryPageData(pageNo, pageSize, param, new WebRequestCallback<PageModel<RoadStakeResult>>() {
                    @Override
                    public void onSuccess(PageModel<RoadStakeResult> pageModel) {
                        int totalPage = pageModel.getTotalPage();
                        // The server's total page count is stored on the listener before the rows
                        // are added.
                        setTotalPage(totalPage);
                        // Rows are appended, not replaced, so earlier pages stay in the list.
                        adapter.addAll(pageModel.getData());
                    }

                    @Override
                    public void onFailed(int status) {
                        // On failure only a message is shown; the rows already loaded stay as they
                        // are.
                        showMessage(R.string.get_data_failed);
                    }

                    @Override
                    public void onFinished() {
                        // Marks the load as finished and closes the dialog that onLoad opened.
                        loadFinished();
                        dismissProgressDialog();
                    }
                });
            }
        };

        listView.setOnScrollListener(pageDataListener);

        // The first page is requested as soon as the view is built; later pages come from
        // scrolling.
        pageDataListener.loadFirstPageData();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ActionItem action1 = new ActionItem(DETAIL_ID, getString(R.string.detail),
                        getResources().getDrawable(R.drawable.ic_detail));
                QuickAction quickAction = new QuickAction(getActivity());
                // Declared final so the popup's listener can pass this row to the detail page.
                final RoadStakeResult road = (RoadStakeResult) parent.getAdapter().getItem(position);
                quickAction.addActionItem(action1);
                quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {

                        switch (actionId) {
                            case DETAIL_ID:
                                toRoadResultPointDetail(road);
                                break;
                        }
                    }
                });
                // The popup is anchored to the pressed row; returning true consumes the long
                // press.
                quickAction.show(view);
                return true;
            }
        });

        return listView;

    }

    protected void toRoadResultPointDetail(RoadStakeResult result) {

        Intent intent = new Intent(getActivity(), FragmentContainerActivity.class);
        intent.putExtra("cn.altarex.FROM_FRAGMENT", RoadResultPointDetailFragment.class.getName());
        // The whole result travels as a JSON string so the detail fragment can rebuild it from the
        // intent.
        intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSON.toJSONString(result));
        startActivity(intent);

    }

    @Override
    public int getTitle() {
        return R.string.road_point_store;
    }
}
