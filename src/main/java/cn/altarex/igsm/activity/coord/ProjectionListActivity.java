/*
 * Lists map projections fetched from the server under localized labels and returns the tapped one
 * to the caller. queryData sends the request, and the callback replaces mProjectionList with
 * ProjectionWrapper objects, each holding a Projection and its label, then refreshes the list. A
 * tap serializes the whole wrapper to JSON into a RESULT_OK intent under EXTRA_PROJECTION and
 * finishes the screen.
 */
package cn.altarex.igsm.activity.coord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.altarex.coord.entity.Projection;
import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.ResourcesUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;

import java.util.ArrayList;
import java.util.List;

public class ProjectionListActivity extends FrameActivity {
	/**
	 * The value stored under this key is a JSON ProjectionWrapper, not a bare Projection, so the
	 * receiver must parse it as the wrapper.
	 */
	public final static String EXTRA_PROJECTION = "cn.altarex.coordinate.PROJECTION";
	
	private SimpleAdapter<ProjectionWrapper> adapter;
	private List<ProjectionWrapper> mProjectionList = new ArrayList<ProjectionWrapper>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_projection_list);
	}

	@Override
	protected void queryData() {
		// Unlike queryData in the other coordinate screens, this override does not call
		// super.queryData.
		queryProjectionList();
	}

	@Override
	protected void initView() {
		ListView lv = (ListView)findViewById(R.id.projection_list);
		adapter = new SimpleAdapter<ProjectionWrapper>(this, mProjectionList, "displayName");
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProjectionWrapper proj = (ProjectionWrapper) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ProjectionListActivity.this, EditCoordinateActivity.class);
				intent.putExtra(EXTRA_PROJECTION, JSONUtil.toJSONString(proj));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void queryProjectionList() {
		HttpUtil.request(new CoordinateManagerAction("projectionList"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					// An empty response is thrown as an exception so it ends in the same failure
					// message as a parse error.
					if(TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					List<Projection> projList = JSONUtil.parseArray(data, Projection.class);
					// Old entries are cleared first, so a repeated query replaces the list rather
					// than doubling it.
					mProjectionList.clear();
					int len = projList.size();
					for(int i=0; i<len; i++) {
						mProjectionList.add(new ProjectionWrapper(projList.get(i)));
					}
					adapter.notifyDataSetChanged();
				}catch(Exception e) {
					showMessage(R.string.get_projection_data_failed);
				}
			}
		});
	}
	
	public static class ProjectionWrapper {
		Projection proj;
		
		String displayName;
		
		public ProjectionWrapper() {}
		
		/**
		 * The label is a string resource whose name TextUtil derives from the projection name; on
		 * any exception it falls back to the raw projection name.
		 */
		public ProjectionWrapper(Projection proj) {
			this.proj = proj;
			try {
				displayName = SMApplication.getInstance().getString(ResourcesUtil.getStringResId(TextUtil.formatSpaceToUnderlineAndLowerCase(proj.getName())));				
			}catch(Exception e) {
				e.printStackTrace();
				displayName = proj.getName();
			}
		}

		public Projection getProj() {
			return proj;
		}

		public void setProj(Projection proj) {
			this.proj = proj;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}
	}
}
