package cn.altarex.igsm.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One row per Category: its title over a grid of its Items (icon and label). A click on an item
 * goes to the OnMenuItemClickListener.
 */
public class CategoryItemAdapter extends BaseAdapter {

	private static final int COLUMNS = 4;

	private Context mContext;
	private List<Category> mCategories;
	private FunctionFragment.OnMenuItemClickListener mListener;

	public CategoryItemAdapter(Context context, List<Category> categories) {
		mContext = context;
		mCategories = categories;
	}

	public void setOnMenuItemClickListener(FunctionFragment.OnMenuItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mCategories == null ? 0 : mCategories.size();
	}

	@Override
	public Category getItem(int position) {
		return mCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mContext.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Category category = getItem(position);

		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(dp(8), dp(8), dp(8), dp(4));

		TextView title = new TextView(mContext);
		title.setText(category.title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.addView(title);

		View line = new View(mContext);
		line.setBackgroundColor(Color.LTGRAY);
		row.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout gridRow = null;
		int count = category.subList == null ? 0 : category.subList.size();
		for (int i = 0; i < count; i++) {
			if (i % COLUMNS == 0) {
				gridRow = new LinearLayout(mContext);
				gridRow.setOrientation(LinearLayout.HORIZONTAL);
				row.addView(gridRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			gridRow.addView(createItemView(category.subList.get(i)),
					new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// empty cells keep the columns of the last grid row aligned
		for (int i = count; gridRow != null && i % COLUMNS != 0; i++) {
			gridRow.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
		}
		return row;
	}

	private View createItemView(final Item item) {
		LinearLayout cell = new LinearLayout(mContext);
		cell.setOrientation(LinearLayout.VERTICAL);
		cell.setGravity(Gravity.CENTER_HORIZONTAL);
		cell.setPadding(0, dp(8), 0, dp(8));

		ImageView icon = new ImageView(mContext);
		if (item.iconRes != 0) {
			icon.setImageResource(item.iconRes);
		}
		cell.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));

		TextView label = new TextView(mContext);
		label.setText(item.iconName);
		label.setGravity(Gravity.CENTER);
		cell.addView(label);

		cell.setClickable(true);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onMenuItemClick(item);
				}
			}
		});
		return cell;
	}
}
