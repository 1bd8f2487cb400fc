package cn.altarex.igsm.activity.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.entity.Road;
import cn.altarex.igsm.mgr.user.ResultData;
import cn.altarex.igsm.fragment.road.CreateRoadFragment;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.web.RequestCallback;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the roads under the road folder: a tap opens one, the menu item creates one. The chosen
 * road becomes the current road and its data is imported before RESULT_OK.
 */
public class RoadFileActivity extends FrameActivity {

	private static final int REQUEST_CREATE_ROAD_CODE = 1;

	private ListView mLvRoad;
	private List<File> mRoadFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLvRoad = new ListView(this);
		initialize(mLvRoad);
	}

	@Override
	protected void initView() {
		mLvRoad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResultData<Road> res = RoadManager.getInstance().convertRoadFileToRoad(mRoadFiles.get(position));
				if (res.getCode() == RoadManager.ConvertRoadCodes.CONVERT_SUCCESS) {
					applyRoad(res.getData());
				} else {
					showMessage(R.string.road_open_error);
				}
			}
		});
	}

	@Override
	protected void queryData() {
		mRoadFiles.clear();
		List<String> names = new ArrayList<String>();
		File[] dirs = TemporaryCache.ROAD_PATH.listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				File roadFile = new File(dir, dir.getName() + ".rod");
				if (roadFile.isFile()) {
					mRoadFiles.add(roadFile);
					names.add(dir.getName());
				}
			}
		}
		mLvRoad.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	private void applyRoad(Road road) {
		RoadManager.getInstance().setCurrentRoad(road, new RequestCallback<Integer>() {

			@Override
			public void onSuccess(Integer t) {
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailed(int status) {
				showMessage(R.string.road_open_error);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.create_road);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Bundle data = new Bundle();
			data.putString("cn.altarex.FROM_FRAGMENT", CreateRoadFragment.class.getName());
			startActivityForResult(FragmentContainerActivity.class, data, REQUEST_CREATE_ROAD_CODE);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateRoadFragment caches the new road and closes with RESULT_OK.
		if (requestCode == REQUEST_CREATE_ROAD_CODE && resultCode == RESULT_OK) {
			applyRoad(RoadManager.getInstance().getCacheRoad());
		}
	}
}
