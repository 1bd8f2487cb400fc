/*
 * Fragment that shows a list of Category entries through a CategoryItemAdapter and forwards
 * menu-item clicks to the host activity. newInstance stores the list in the arguments bundle.
 * onAttach takes the activity as the OnMenuItemClickListener, and onCreateView reads the list back
 * and hands that listener to the adapter. Attach must therefore come before view creation.
 */
package cn.altarex.igsm.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.altarex.igsm.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends Fragment {

	private static final String EXTRA_ITEMS = "extra_items";
	
	private OnMenuItemClickListener onMenuItemClickLisenter;
	
	/**
	 * The empty public constructor lets the platform recreate the fragment; the data travels in
	 * the arguments instead.
	 */
	public FunctionFragment() {}
	
	public static FunctionFragment newInstance(ArrayList<Category> list) {
		FunctionFragment funFrg = new FunctionFragment();
		Bundle arg = new Bundle();
		arg.putParcelableArrayList(EXTRA_ITEMS, list);
		funFrg.setArguments(arg);
		return funFrg;
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.frag_content, container, false);
        ListView frg_content_lv = (ListView)mainView.findViewById(R.id.frg_content_lv);
        
        // 获取Category列表
        List<Category> cateList = (List<Category>) getArguments().get(EXTRA_ITEMS);
        CategoryItemAdapter adapter = new CategoryItemAdapter(getActivity(), cateList);
        // Passes on the listener captured in onAttach, so every row click reaches the host
        // activity.
        adapter.setOnMenuItemClickListener(onMenuItemClickLisenter);
        frg_content_lv.setAdapter(adapter);
        
		return mainView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnMenuItemClickListener is rejected at attach time with a
		// ClassCastException.
		if (!(activity instanceof OnMenuItemClickListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implement MyListFragment.OnItemSelectedListener");
		}
		onMenuItemClickLisenter = (OnMenuItemClickListener)activity;
	}


	/**
	 * 
	 * 列表项单击事件监听器
	 *
	 */
	public static interface OnMenuItemClickListener{
		public void onMenuItemClick(Item item);
	}
}
