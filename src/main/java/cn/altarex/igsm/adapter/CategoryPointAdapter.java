/*
 * Feeds an expandable list with point categories as group rows and their points as child rows,
 * taken from two parallel lists where childData entry i holds the points of groupData entry i.
 * Group and child rows are inflated once, from the caller's layout ids or from built-in layouts.
 * Their sub-views are cached in a holder kept as the view's tag, and the holder is refilled each
 * time the row is reused. Child rows hand coordinate formatting to a PositionViewConverter, so
 * setCoordinateViewConverter must be called before the first child row is built. removeChild and
 * updateChild edit the shared lists in place and then redraw the list.
 */
package cn.altarex.igsm.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.listener.ExpendableAdapter;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.PositionViewConverter;
import cn.altarex.igsm.widget.ViewUtil;

import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.List;

/**
 * 
 * @Description: ListView分类适配器，按分类分组显示点
 * 
 */
public class CategoryPointAdapter extends BaseExpandableListAdapter implements ExpendableAdapter<View_feature_pointTO> {

	/**
	 * Cached sub-views of one point row, stored in the row's tag so a recycled row skips the
	 * findViewById lookups; chk stays unset here and is filled by ChoicePointAdapter.
	 */
	public class PointViewHolder {
		MyTextView symbolTxt;
		MyTextView pointNameTxt;
		MyTextView pointXTxt;
		MyTextView pointYTxt;
		MyTextView pointHTxt;
		MyTextView codeTxt;
		MyTextView diffStatusTxt;
		public CheckBox chk;

	}

	/**
	 * Cached sub-views of one category row, filled by findView for both regular group rows and the
	 * view passed to setFloatGroupView.
	 */
	public class CategoryViewHolder {
		View category;
		ImageView iconImageV;
		TextView categoryNameTxt;
		TextView totalCountTxt;
		TextView fixedTxt;
		TextView offsetTxt;

	}

	/**
	 * -1 means no custom layout was given, so getGroupView and getChildView fall back to the
	 * built-in category and point layouts.
	 */
	protected int groupLayoutResId = -1;
	protected int childLayoutResId = -1;
	protected Context context;
	protected LayoutInflater layoutInflater;
	protected List<PointCategory> groupData;
	/**
	 * Parallel to groupData by index; an entry may be null, and the methods below treat a null
	 * entry as a group with no points.
	 */
	protected List<List<View_feature_pointTO>> childData;
	protected RelativeLayout mHead;
	/**
	 * Read by getChildView when a child row is first built and on every bind, so it must be set
	 * through setCoordinateViewConverter before any child row is shown.
	 */
	protected PositionViewConverter mConverter;

	public CategoryPointAdapter(Context context, List<PointCategory> groupData, List<List<View_feature_pointTO>> childData) {
		super();
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public CategoryPointAdapter(Context context, List<PointCategory> groupData, List<List<View_feature_pointTO>> childData, int groupLayoutResId,
			int childLayoutResId) {
		this(context, groupData, childData);
		this.groupLayoutResId = groupLayoutResId;
		this.childLayoutResId = childLayoutResId;
	}

	@Override
	public int getGroupCount() {

		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// A null inner list counts as zero children, so the category still shows as an empty
		// group.
		return childData.get(groupPosition) != null ? childData.get(groupPosition).size() : 0;
	}

	@Override
	public PointCategory getGroup(int groupPosition) {

		return groupData.get(groupPosition);
	}

	@Override
	public View_feature_pointTO getChild(int groupPosition, int childPosition) {

		return childData.get(groupPosition) != null ? childData.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public List<View_feature_pointTO> getChild(int groupPosition) {
		// Returns null only when no groups are loaded; otherwise it returns the live inner list,
		// so changes made through it alter what the adapter shows.
		return (childData.size() == 0) ? null : childData.get(groupPosition);
	}

	@Override
	public void setChild(int groupPosition, List<View_feature_pointTO> childs) {
		// Replaces a whole group's points without redrawing, so the caller has to call
		// notifyDataSetChanged afterwards.
		childData.set(groupPosition, childs);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A position past the end yields id 0 instead of throwing.
		return (groupData != null && groupData.size() > groupPosition) ? groupData.get(groupPosition).getId() : 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Checks each level (outer list, inner list present, inner size) before reading the
		// point's id, and falls back to 0 at the first failed check.
		return (childData != null && childData.size() > groupPosition && childData.get(groupPosition) != null && childData.get(groupPosition).size() > childPosition) ? childData
				.get(groupPosition).get(childPosition).getId() : 0;
	}

	@Override
	public boolean hasStableIds() {
		// This stable-id promise depends on getGroupId and getChildId returning the entities' own
		// ids rather than positions.
		return true;
	}

	/**
	 * Fills an already built category view with the same values as a regular group row but leaves
	 * its expand icon alone; it builds a fresh holder instead of reading the view's tag.
	 */
	public void setFloatGroupView(int groupPosition, View convertView) {
		CategoryViewHolder holder = findView(convertView);
		PointCategory cat = getGroup(groupPosition);
		setCategoryViewHolderValues(holder, cat);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		CategoryViewHolder holder;
		if (convertView == null) {
			synchronized (context) {

				if (this.groupLayoutResId != -1) {
					convertView = layoutInflater.inflate(groupLayoutResId, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.lv_item_point_category, null);
				}
				holder = findView(convertView);
				convertView.setTag(holder);

			}
		} else {
			holder = (CategoryViewHolder) convertView.getTag();
		}

		// The icon is set on every bind, not only on inflation, because a recycled row may have
		// been showing a group in the other state.
		if (isExpanded) {
			holder.iconImageV.setImageResource(R.drawable.ic_collapse);
		} else {
			holder.iconImageV.setImageResource(R.drawable.ic_expand);
		}

		PointCategory cat = getGroup(groupPosition);
		setCategoryViewHolderValues(holder, cat);
		// Row colour follows the group position, so categories alternate in background.
		ViewUtil.changeRowBackgroundColor(groupPosition, holder.category);
		return convertView;
	}

	private void setCategoryViewHolderValues(CategoryViewHolder holder, PointCategory cat) {

		holder.categoryNameTxt.setText(TextUtil.getObjectStringValue(cat.getName()));
		holder.totalCountTxt.setText(TextUtil.getObjectStringValue(cat.getTotalCount()));
		holder.fixedTxt.setText(TextUtil.getObjectStringValue(cat.fixedStr));
		holder.offsetTxt.setText(TextUtil.getObjectStringValue(cat.offsetStr));
	}

	/**
	 * Also forces the name to be left-aligned, so any view passed through here, including the
	 * floating header, gets that alignment.
	 */
	private CategoryViewHolder findView(View convertView) {
		CategoryViewHolder holder = new CategoryViewHolder();
		holder.category = convertView.findViewById(R.id.category);
		holder.iconImageV = (ImageView) convertView.findViewById(R.id.icon_iv);
		holder.categoryNameTxt = (TextView) convertView.findViewById(R.id.category_name_txt);
		holder.categoryNameTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
		holder.totalCountTxt = (TextView) convertView.findViewById(R.id.total_count_txt);
		holder.fixedTxt = (TextView) convertView.findViewById(R.id.fixed_txt);
		holder.offsetTxt = (TextView) convertView.findViewById(R.id.offset_txt);
		return holder;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PointViewHolder holder;
		if (convertView == null) {
			synchronized (context) {
				if (this.childLayoutResId != -1) {
					convertView = layoutInflater.inflate(childLayoutResId, null);
				} else {
					convertView = layoutInflater.inflate(R.layout.lv_item_point, null);
				}
				holder = new PointViewHolder();

				holder.symbolTxt = (MyTextView) convertView.findViewById(R.id.symbol_txt);
				holder.pointNameTxt = (MyTextView) convertView.findViewById(R.id.point_name_txt);
				holder.pointNameTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
				holder.pointXTxt = (MyTextView) convertView.findViewById(R.id.x_txt);
				holder.pointYTxt = (MyTextView) convertView.findViewById(R.id.y_txt);
				holder.pointHTxt = (MyTextView) convertView.findViewById(R.id.h_txt);
				holder.pointXTxt.setTextType(1);
				holder.pointXTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
				holder.pointYTxt.setTextType(1);
				holder.pointYTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
				holder.pointHTxt.setTextType(1);
				holder.pointHTxt.setGravity(Gravity.CENTER | Gravity.LEFT);
				
				//设置xytxt显示类型
				mConverter.changePositionDataType(holder.pointXTxt, holder.pointYTxt);

				holder.codeTxt = (MyTextView) convertView.findViewById(R.id.code_txt);
				holder.diffStatusTxt = (MyTextView) convertView.findViewById(R.id.diff_status_txt);
				convertView.setTag(holder);
			}

		} else {
			holder = (PointViewHolder) convertView.getTag();
		}
		View_feature_pointTO point = getChild(groupPosition, childPosition);
		// Colour follows the child position, so the alternating pattern restarts inside each
		// group.
		ViewUtil.changeRowBackgroundColor(childPosition, convertView);
		holder.symbolTxt.setRawValue(point.getSymbol());
		holder.pointNameTxt.setRawValue(point.getName());
		holder.codeTxt.setRawValue(point.getCode());
		// X, Y and H are written by the converter rather than read straight from the point, which
		// is where this differs from PointAdapter.
		mConverter.setPositionData(holder.pointXTxt, holder.pointYTxt, holder.pointHTxt, point);
		// The status column shows the display name of the point's diff type instead of the raw
		// value from getDiffType.
		String diffName = Receiver.DiffType.valueOf(point.getDiffType()).getName();
		holder.diffStatusTxt.setText(diffName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setHeader(RelativeLayout head) {
		this.mHead = head;

	}

	public void setCoordinateViewConverter(PositionViewConverter converter) {
		this.mConverter = converter;
	}

	/**
	 * Removes the point and decrements the category's stored total by one rather than recounting,
	 * e.g. a header total of 5 becomes 4 even if the list held a different number.
	 */
	public void removeChild(int groupPos, int childPos) {
		childData.get(groupPos).remove(childPos);

		PointCategory cat = groupData.get(groupPos);
		int origTotalCount = cat.getTotalCount();
		cat.setTotalCount(origTotalCount - 1);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the point in place, so the category's total count is left unchanged.
	 */
	public void updateChild(int groupPos, int childPos, View_feature_pointTO p) {
		childData.get(groupPos).set(childPos, p);
		notifyDataSetChanged();
	}

	/**
	 * Linear search comparing each category's id; returns the first matching position, or -1 when
	 * there are no groups or none matches.
	 */
	public int getGroupPosition(int catgoryId) {
		int totalCount = getGroupCount();
		int startIndex = 0;

		if (totalCount == 0)
			return -1;
		else {
			for (int i = startIndex; i < totalCount; i++) {
				PointCategory cat = groupData.get(i);
				if (cat.getId() == catgoryId)
					return i;
			}
			return -1;
		}

	}
}
