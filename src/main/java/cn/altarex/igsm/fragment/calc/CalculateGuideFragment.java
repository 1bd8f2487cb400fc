/*
 * Shows a list of calculator tools. Each Item targets FragmentContainerActivity with a Bundle
 * naming a fragment class under "cn.altarex.FROM_FRAGMENT". Tapping a row hands that Item to
 * activity.startActivity.
 */
package cn.altarex.igsm.fragment.calc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.main.Item;
import cn.altarex.igsm.base.BaseFragment;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算引导<br>
 *
 */
public class CalculateGuideFragment extends BaseFragment {

	/** 列表视图 */
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built in code with no layout file, and it is the whole view this fragment
		// returns.
		listView = new ListView(getActivity());

		List<Item> calcs = new ArrayList<Item>();
		// 角度换算
		Bundle angleConvertBundle = new Bundle();
		// The bundle stores the fragment class name under this key, paired with the activity class
		// given in the same Item.
		angleConvertBundle.putString("cn.altarex.FROM_FRAGMENT", AngleConvertFragment.class.getName());
		// Icon id is 0; only the title text is used by the row binding below.
		calcs.add(new Item(0, getString(R.string.angle_convert), FragmentContainerActivity.class, angleConvertBundle));
		// 两点计算
		Bundle twoPointCalcBundle = new Bundle();
		twoPointCalcBundle.putString("cn.altarex.FROM_FRAGMENT", TwoPointCalculateFragment.class.getName());
		calcs.add(new Item(0, getString(R.string.two_point_calc), FragmentContainerActivity.class, twoPointCalcBundle));

		// Each row shows the item's iconName in item_txt.
		listView.setAdapter(new QuickAdapter<Item>(getActivity(), R.layout.simple_list_next_item, calcs) {
			protected void convert(BaseAdapterHelper helper, Item item) {
				helper.setText(R.id.item_txt, item.iconName);
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The list has no header, so the position indexes straight into calcs.
				Item item = (Item) adapterView.getAdapter().getItem(position);
				activity.startActivity(item);
			}
		});
		return listView;
	}

	@Override
	public int getTitle() {
		return R.string.calculate_guide;
	}

}
