/*
 * Shows a list of ellipsoids fetched from the server and returns the tapped one to the caller as a
 * JSON string. queryData starts an asynchronous request whose callback appends the parsed
 * Ellipsoid objects to mEllipsoidList, the list the adapter built in initView reads, and then
 * refreshes the ListView. A tap packs the chosen ellipsoid into a RESULT_OK intent under
 * EXTRA_ELLIPSOID and closes the screen; the home button closes it with RESULT_CANCELED instead.
 */
package cn.altarex.igsm.activity.coord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.CoordinateManagerAction;

import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class EllipsoidActivity extends FrameActivity {
	/**
	 * Intent extra key for the selected ellipsoid, which is serialized with JSONUtil, so the
	 * receiver must parse it back into an Ellipsoid.
	 */
	public static final String EXTRA_ELLIPSOID = "cn.altarex.ELLIPSOID";
	
	private ListView mEllipsoidLv;
	private List<Ellipsoid> mEllipsoidList = new ArrayList<Ellipsoid>();
	private AbsBaseAdapter<Ellipsoid> mAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_ellipsoid);
	}

	@Override
	protected void initView() {
		mEllipsoidLv = (ListView)findViewById(R.id.ellipsoid_list);
		mAdapter = new SimpleAdapter<Ellipsoid>(this, mEllipsoidList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(EllipsoidActivity.this).inflate(R.layout.simple_list_item, null);
				TextView tv = (TextView) view.findViewById(R.id.item_txt);
				// Numbers the rows from one: position 0 holding an ellipsoid named X shows as
				// "1.X".
				String text = (position+1)+"."+getItem(position).getEllipsoid_name();
				tv.setText(text);
				return view;
			}
		};
		mEllipsoidLv.setAdapter(mAdapter);
		mEllipsoidLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Ellipsoid ellipsoid = ((SimpleAdapter<Ellipsoid>)mAdapter).getItem(position);
				Intent intent = new Intent(EllipsoidActivity.this, EditCoordinateActivity.class);
				intent.putExtra(EXTRA_ELLIPSOID, JSONUtil.toJSONString(ellipsoid));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void queryData() {
		// The request is sent before super.queryData runs, and its result only arrives later in
		// the callback.
		queryEllipsoid();
		super.queryData();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED, new Intent(this, EditCoordinateActivity.class));
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	private void queryEllipsoid() {
		HttpUtil.request(new CoordinateManagerAction("ellipsoidList"), new ExecuteResultCallBack() {
			@Override
			public void onResult(String data) {
				try {
					// An empty response is turned into an exception so it gets the same failure
					// message as a parse error.
					if(TextUtil.isEmpty(data)) {
						throw new Exception();
					}
					List<Ellipsoid> ellList = JSONUtil.parseArray(data, Ellipsoid.class);
					// Appends rather than replaces, so each successful response adds its
					// ellipsoids after any already listed.
					mEllipsoidList.addAll(ellList);
					mAdapter.notifyDataSetChanged();
				}catch(Exception e) {
					showMessage(R.string.get_ellipsoid_data_failed);
				}
			}
		});
	}
}
