/*
 * Adds a checkbox to each point row of the category adapter and tracks checked states in a map
 * keyed by point id. getChildView lets the parent build and fill the row, then sets the checkbox
 * from that map. putChecked and changeAllChecked write the map, and getTotalCheckedCount and
 * getCheckedItems read it back. getCheckedItems resolves each checked id to its point by scanning
 * every group's list.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.altarex.igsm.R;

import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 带选择框和全选功能的适配器
 * 
 */
public class ChoicePointAdapter extends CategoryPointAdapter {
	/**
	 * Checked state is keyed by point id, not list position, so it survives row recycling and
	 * regrouping. Each adapter starts with its own empty map.
	 */
	private SparseBooleanArray checkableArray;

	/**
	 * Rebuilt on each getCheckedItems call; getCheckedItem reads it straight after that call fills
	 * it.
	 */
	private List<View_feature_pointTO> checkedItemList;

	public ChoicePointAdapter(Context context, List<PointCategory> groupData, List<List<View_feature_pointTO>> childData) {
		// Passing -1 for both layouts selects the parent's built-in layouts.
		this(context, groupData, childData, -1, -1);
	}

	public ChoicePointAdapter(Context context, List<PointCategory> groupData, List<List<View_feature_pointTO>> childData, int groupLayoutResId,
			int childLayoutResId) {
		super(context, groupData, childData, groupLayoutResId, childLayoutResId);
		init();

	}

	private void init() {
		checkableArray = new SparseBooleanArray();

	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View childView = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		PointViewHolder viewHolder = (PointViewHolder) childView.getTag();
		// The checkbox is looked up on every bind because the parent never fills the holder's chk
		// field.
		viewHolder.chk = (CheckBox) childView.findViewById(R.id.point_chk);
		View_feature_pointTO point = getChild(groupPosition, childPosition);
		// An id that was never put in the map reads as unchecked.
		viewHolder.chk.setChecked(getChecked(point.getId()));

		return childView;

	}

	/**
	 * 全选或全不选
	 */
	public void changeAllChecked(boolean checked) {
		// Only ids already in the map are changed; a point never passed to putChecked stays
		// unchecked after select-all. No redraw is triggered here.
		int len = checkableArray.size();
		for (int i = 0; i < len; i++) {
			int key = checkableArray.keyAt(i);
			checkableArray.put(key, checked); // 每条是选择还是未选

		}

	}

	/**
	 * Counts only true values; ids stored as false sit in the map but are not counted.
	 */
	public int getTotalCheckedCount() {
		int len = checkableArray.size();
		int totalCount = 0;
		for (int i = 0; i < len; i++) {
			if (checkableArray.valueAt(i))
				totalCount++;

		}

		return totalCount;
	}

	public List<View_feature_pointTO> getCheckedItems() {
		checkedItemList = new ArrayList<View_feature_pointTO>();

		synchronized (checkableArray) {
			int len = checkableArray.size();
			for (int i = 0; i < len; i++) {
				int key = checkableArray.keyAt(i);

				if (checkableArray.get(key)) {
					// getPoint returns null for an id found in no group, and that value is added
					// as is.
					View_feature_pointTO selectPoint = getPoint(key);
					checkedItemList.add(selectPoint);
				}

			}
		}
		return checkedItemList;
	}

	// 只取第一条选中项
	public View_feature_pointTO getCheckedItem() {
		// Entries are visited in ascending key order, so with ids 7 and 3 checked this returns
		// point 3, the lowest checked id, not the first one on screen.
		getCheckedItems();
		return checkedItemList.size() > 0 ? checkedItemList.get(0) : null;

	}

	public boolean getChecked(int pid) {
		return checkableArray.get(pid, false);
	}

	public void putChecked(int pid, boolean checked) {
		checkableArray.put(pid, checked);
	}

	/**
	 * Scans every group in order, skipping null groups, and returns the first point whose id
	 * matches.
	 */
	private View_feature_pointTO getPoint(int pointId) {
		int len = childData.size();
		for (int i = 0; i < len; i++) {
			List<View_feature_pointTO> subChildData = childData.get(i);
			if (subChildData != null) {
				int l = subChildData.size();
				for (int j = 0; j < l; j++) {
					View_feature_pointTO to = subChildData.get(j);
					int pid = to.getId();
					if (pointId == pid) {

						return to;
					}
				}
			}
		}
		return null;
	}

}
