/*
 * Lists surveyed points page by page, with a search box that restarts the list from page 1 for the
 * typed name. Each request goes through queryPoint, whose callback passes the reply to
 * changePageData. changePageData appends the page and records totalPage. When the list comes to
 * rest within the last loaded page, the next page is requested with the box's current text.
 * Tapping a row opens an editor, a base station screen or PointDetailActivity, depending on the
 * point type.
 */
package cn.altarex.igsm.activity.element;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.PointAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ResultsManageAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.SearchBox;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPointActivity extends FrameActivity implements
		AbsListView.OnScrollListener {

	private HorizontalScrollableListView pointPLv;

	private SearchBox mSearchBox;

	/**
	 * Backing list shared with pointAdapter; every change is followed by notifyDataSetChanged so
	 * the list view stays in step.
	 */
	private List<View_feature_pointTO> pointDataList = new ArrayList<View_feature_pointTO>();
	private PointAdapter pointAdapter;
	/**
	 * Page count from the latest reply; scrolling asks for more only while fewer pages than this
	 * are loaded.
	 */
	private int totalPage;

	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initialize(R.layout.activity_search_point);
	}

	@Override
	protected void initView() {

		mSearchBox = (SearchBox) findViewById(R.id.search_box);
		mSearchBox.setOnSearchListener(new SearchBox.OnSearchClickListener() {

			@Override
			public void onSearch(MyEditText searchTxt) {
				// The list is emptied before the query, so page 1 of the new search does not join
				// the old results.
				SearchPointActivity.this.pointDataList.clear();
				SearchPointActivity.this.pointAdapter.notifyDataSetChanged();
				queryPoint(1, searchTxt.getRawValue());
			}
		});
		mSearchBox.setHint(R.string.input_name_search);

		pointPLv = (HorizontalScrollableListView) findViewById(R.id.point_hslv);
		// The header takes up list positions, so onScrollStateChanged subtracts
		// getHeaderViewsCount when counting visible points.
		View headerView = getLayoutInflater().inflate(
				R.layout.point_search_header, null);
		headerView.setBackgroundResource(R.color.tab_list_item_header);
		pointPLv.setHeader(headerView);

		pointAdapter = new PointAdapter(this, pointDataList);
		pointPLv.setAdapter(pointAdapter);
		pointPLv.setOnScrollListener(this);
		pointPLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				View_feature_pointTO point = (View_feature_pointTO) parent
						.getAdapter().getItem(position);

				Intent intent = new Intent();
				int pointType = point.getPointType();

				// Types 2, 8 and 9 open the editor, 6 the base station details
				if (pointType == 2
						|| pointType == 8
						|| pointType == 9) {
					intent.setClass(SearchPointActivity.this,
							EditPointActivity.class);
					// The editor gets the whole point as JSON, while the other two screens get
					// only its id.
					intent.putExtra(
							"cn.altarex.extra.FROM",
							1);
					intent.putExtra("viewInputPoint",
							JSONUtil.toJSONString(point));
					startActivity(intent);
				} else if (pointType == 6) {
					intent.setClass(SearchPointActivity.this,
							BaseStationDetailActivity.class);
					intent.putExtra("Pid", point.getId());
					startActivity(intent);
				} else {
					intent.setClass(SearchPointActivity.this,
							PointDetailActivity.class);
					// FROM_POINT and PID are the values and keys that PointDetailActivity reads
					// back in initData.
					intent.putExtra("cn.altarex.extra.FROM",
							PointDetailActivity.FROM_POINT);
					intent.putExtra(PointDetailActivity.PID, point.getId());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void queryData() {
		super.queryData();

		// The first load is page 1 with an empty search text.
		queryPoint(1, "");
	}

	private void queryPoint(int pageNo, String searchText) {

		// The dialog is dismissed at the start of the callback, before any parsing, so it closes
		// on failure too.
		showProgressDialog(getString(R.string.data_loading));

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize", PAGESIZE);
		params.put("searchText", searchText);

		HttpUtil.request(new ResultsManageAction("pointResults", params),
				new ExecuteResultCallBack() {

					@Override
					public void onResult(String data) {
						dismissProgressDialog();
						try {
							// An empty reply is routed to the same failure message as a parse
							// error.
							if (TextUtil.isEmpty(data)) {
								throw new Exception();
							}

							changePageData(data);

						} catch (Exception e) {
							showMessage(R.string.get_point_result_data_failed);

						}
					}
				});
	}

	private void changePageData(String data) throws Exception {

		PageModel<View_feature_pointTO> pageModel = JSONUtil.parseObject(data,
				PageModel.class);

		totalPage = pageModel.getTotalPage();
		List<View_feature_pointTO> pageData = JSONUtil.toJavaList(
				pageModel.getData(), View_feature_pointTO.class);

		// Only a page holding at least one point not already listed is appended, and then in full.
		// A page whose points are all present, as a repeated reply would be, is dropped. The check
		// uses the points' equals.
		if (!pointDataList.containsAll(pageData)) {
			pointDataList.addAll(pageData);
		}

		pointAdapter.notifyDataSetChanged();
		// The no-results message depends on the whole list, so it appears only when nothing is
		// listed at all, not for an empty later page.
		if (pointDataList.size() == 0) {
			showMessage(R.string.not_search_content);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int headerItemCount = pointPLv.getHeaderViewsCount();
		int lastItemIndex = pointPLv.getLastVisiblePosition();

		// Worked example with a page size of 20, 40 points and one header. Last visible position
		// 40 gives 40 visible, so currentScrollPageNo is (40+19)/20 = 2. That equals loadedPageNo
		// (40+19)/20 = 2, so page 3 is requested if totalPage exceeds 2. Stopping with position 25
		// last also gives (25+19)/20 = 2, so resting anywhere in the last loaded page is enough,
		// while position 20 gives 1 and requests nothing.
		int totalVisibleCount = lastItemIndex + 1 - headerItemCount;
		int totalItemCount = pointDataList.size();
		int loadedPageNo = (totalItemCount + PAGESIZE - 1) / PAGESIZE;
		int currentScrollPageNo = (totalVisibleCount + PAGESIZE - 1) / PAGESIZE;
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && !loading
				&& (currentScrollPageNo == loadedPageNo)
				&& loadedPageNo < totalPage) {
			// Follow-up pages reuse whatever text is in the search box at that moment.
			queryPoint(loadedPageNo + 1, mSearchBox.getText());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
