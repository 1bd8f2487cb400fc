/*
 * Lists the line elements of a horizontal alignment in a scrollable table and lets the user
 * insert, edit or delete them from a long-press popup. HorizontalCurveDesignAction.getAll fills
 * the shared mDataList, and the adapter renders that list. The list is fetched again on each
 * resume, on each onChanged call and after each successful delete, so the table follows the stored
 * state. Insert and edit open EditLineElementActivity through the host activity with request codes
 * 3 and 4. The begin-point button opens its own activity with request code 0.
 */
package cn.altarex.igsm.fragment.road;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.EditLineElementActivity;
import cn.altarex.igsm.activity.road.LineElementMethodBeginPointActivity;
import cn.altarex.igsm.activity.road.OnDataChangedListener;
import cn.altarex.igsm.adapter.AbsBaseAdapter;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.web.road.HorizontalCurveDesignAction;
import cn.altarex.igsm.widget.HorizontalScrollableListView;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.igsm.widget.popupwindow.ActionItem;
import cn.altarex.igsm.widget.popupwindow.QuickAction;
import cn.altarex.road.entitiy.LineElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LineElementListFragment extends BaseFragment implements OnDataChangedListener, RoadElementOperating<LineElement> {

	/**
	 * Request code for the begin-point activity; it differs from the literal codes 3 and 4 used
	 * for insert and edit.
	 */
	private static final int REQUEST_EDIT_BEGIN_POINT_CODE = 0;
	
	/**
	 * Backend action used for both loading and deleting; both calls pass the same leading argument
	 * 1.
	 */
	private HorizontalCurveDesignAction horizAct = new HorizontalCurveDesignAction();
	
	private HorizontalScrollableListView mHslvLineElement;
	
	private LineElementAdapter mAdapter;

	private Button mBtnBeginPoint;
	
	/**
	 * Shared by reference with mAdapter. queryData changes its contents in place instead of
	 * reassigning the field, so the adapter always reads this same list.
	 */
	private List<LineElement> mDataList = new ArrayList<>();
	
	/**
	 * Holds the popup built for the latest long press; initContextMenu replaces it each time.
	 */
	private QuickAction mQuickAction;
	
	public static LineElementListFragment newInstance() {
		return new LineElementListFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made in the edit screens appear when the user
		// returns here.
		queryData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_line_element, null);
		mHslvLineElement = (HorizontalScrollableListView) v.findViewById(R.id.hslv_line_element);
		mBtnBeginPoint = (Button) v.findViewById(R.id.btn_begin_point);

		// The header uses the same row layout as the data rows, so header cells line up with the
		// data columns.
		View headerView = inflater.inflate(R.layout.lv_item_line_element, null);

		mHslvLineElement.setHeader(headerView);
		
		mAdapter = new LineElementAdapter(getActivity(), mDataList);

		mHslvLineElement.setAdapter(mAdapter);
		
		mHslvLineElement.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				LineElement e = (LineElement) parent.getItemAtPosition(position);
				initContextMenu(e).show(view);
				
				// Returning true consumes the long press, so no ordinary item click follows it.
				return true;
			}
		});
		
		// The host is cast to FrameActivity, so this click throws ClassCastException if the
		// fragment is placed in any other activity.
		mBtnBeginPoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((FrameActivity) getActivity()).startActivityForResult(LineElementMethodBeginPointActivity.class, REQUEST_EDIT_BEGIN_POINT_CODE);
			}
		});

		return v;
	}
	
	/**
	 * Asynchronous fetch. On failure it shows a message and keeps the old rows; on success it
	 * replaces the rows.
	 */
	void queryData() {
		horizAct.getAll(1, new RequestListCallback<LineElement>() {

			@Override
			public void onFailed(int status) {
				showMessage(R.string.get_data_failed);
			}

			@Override
			public void onSuccess(List<LineElement> dataList) {
				// The list is cleared and refilled before notifying, so the adapter never redraws
				// a mix of old and new rows.
				mDataList.clear();
				mDataList.addAll(dataList);
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds a new popup bound to element e, so the chosen action applies to the row that was
	 * pressed. Insert and edit share the modify icon.
	 */
	private QuickAction initContextMenu(LineElement e) {
		mQuickAction = new QuickAction(getActivity().getApplicationContext());

		Resources res = getResources();
		mQuickAction.addActionItem(new ActionItem(ACTION_ID_INSERT, getString(R.string.insert), res.getDrawable(R.drawable.ic_modify)));
		mQuickAction.addActionItem(new ActionItem(ACTION_ID_EDIT, getString(R.string.edit), res.getDrawable(R.drawable.ic_modify)));
		mQuickAction.addActionItem(new ActionItem(ACTION_ID_DELETE, getString(R.string.delete), res.getDrawable(R.drawable.ic_delete)));
		mQuickAction.setOnActionItemClickListener(new LineElementContextListener(e));
		return mQuickAction;
	}
	
	/**
	 * Keeps the element given at construction and dispatches on the RoadElementOperating ids
	 * (insert 2, edit 1, delete 0). Any other id is ignored.
	 */
	class LineElementContextListener implements QuickAction.OnActionItemClickListener {
		
		LineElement ele;
		
		public LineElementContextListener(LineElement ele) {
			this.ele = ele;
		}
		
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case ACTION_ID_INSERT:
				toBeforeInsertActivity(ele.getId());
				break;
				
			case ACTION_ID_EDIT:
				toEditActivity(ele);
				break;
				
			case ACTION_ID_DELETE:
				deleteDataConfirm(ele);
				break;
			}
		}
	}
	
	class LineElementAdapter extends AbsBaseAdapter<LineElement> {
		
		protected LineElementAdapter(Context context, List<LineElement> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			// Only a newly inflated row caches its six text views in a holder on the tag and sets
			// text type 1 and left, vertically centred gravity. Recycled rows keep these settings
			// and only rebind their values.
			if (null == convertView) {
				convertView = layoutInflater.inflate(R.layout.lv_item_line_element, null);
				holder = new ViewHolder();
				
				holder.txtLineType = (MyTextView) convertView.findViewById(R.id.txt_type);
				holder.txtX = (MyTextView) convertView.findViewById(R.id.txt_x);
				holder.txtY = (MyTextView) convertView.findViewById(R.id.txt_y);
				holder.txtStartRadius = (MyTextView) convertView.findViewById(R.id.txt_start_radius);
				holder.txtEndRadius = (MyTextView) convertView.findViewById(R.id.txt_end_radius);
				holder.txtLength = (MyTextView) convertView.findViewById(R.id.txt_length);

				holder.txtX.setTextType(1);
				holder.txtY.setTextType(1);
				holder.txtStartRadius.setTextType(1);
				holder.txtEndRadius.setTextType(1);
				holder.txtLength.setTextType(1);
				
				holder.txtX.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.txtY.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.txtStartRadius.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.txtEndRadius.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.txtLength.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The background depends on position. It is set on every bind because a recycled view
			// may have shown a different position.
			ViewUtil.changeRowBackgroundColor(position, convertView);
			
			LineElement e = getItem(position);
			displayPoint(e, holder);
			
			return convertView;
		}
		
		private void displayPoint(LineElement e, ViewHolder holder) {
			holder.txtLineType.setRawValue(getOrientationAndTypeText(e.getLtype(), e.getOrientation()));
			holder.txtX.setRawValue(e.getX());
			holder.txtY.setRawValue(e.getY());
			holder.txtStartRadius.setRawValue(e.getStartRadius());
			holder.txtEndRadius.setRawValue(e.getEndRadius());
			holder.txtLength.setRawValue(e.getLength());
		}
		
		/**
		 * ltype 1, 2 and 3 map to the straight, arc and transition labels; any other ltype returns
		 * an empty string. An orientation of 0 gives the left label and any other value gives
		 * right. Example: ltype 2 with orientation 0 gives the left text followed by the arc text,
		 * and ltype 1 gives only the straight text.
		 */
		private String getOrientationAndTypeText(int ltype, int orientation) {
			int resId = 0;
			
			switch (ltype) {
			case 1:
				resId = R.string.straight_line_short;
				break;

			case 2:
				resId = R.string.road_arc_short;
				break;

			case 3:
				resId = R.string.transition_curve_short;
				break;
			}
			
			StringBuilder text = new StringBuilder();

			// resId still 0 means the ltype matched no case.
			if (resId == 0) {
				return text.toString();
			}

			String orien = context.getString(orientation == 0 ? 
							               R.string.orientation_left : R.string.orientation_right);
			
			// straight lines carry no orientation
			if (ltype != 1)
				text.append(orien);
			
			text.append(context.getString(resId));
			
			return text.toString();
		}

		class ViewHolder {
			MyTextView txtLineType;
			MyTextView txtX;
			MyTextView txtY;
			MyTextView txtStartRadius;
			MyTextView txtEndRadius;
			MyTextView txtLength;
		}
	}

	/**
	 * Insert and edit are started through the host activity, so their results go to it and not
	 * here. This override does nothing; the list refreshes through onResume or onChanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Opens the editor in mode 2 (FROM) with only the id of the long-pressed element, using
	 * request code 3.
	 */
	void toBeforeInsertActivity(int id) {
		Intent intent = new Intent(getActivity(), EditLineElementActivity.class);
		intent.putExtra("cn.altarex.extra.FROM", 2);
		intent.putExtra("cn.altarex.igsm.EXTRA.ID", id);
		getActivity().startActivityForResult(intent, 3);
	}
	
	/**
	 * Opens the editor in mode 1 with the whole element serialized to JSON instead of an id, using
	 * request code 4.
	 */
	public void toEditActivity(LineElement pnt) {
		Intent intent = new Intent(getActivity(), EditLineElementActivity.class);
		intent.putExtra("cn.altarex.extra.FROM", 1);
		intent.putExtra("cn.altarex.data.EXTRA.JSONOBJ", JSONUtil.toJSONString(pnt));
		getActivity().startActivityForResult(intent, 4);
	}
	
	public void deleteDataConfirm(final LineElement pnt) {
		// The prompt includes the element's name, formatted with Locale.ROOT. Only the confirm
		// button calls delete; cancel just closes the dialog.
		ViewUtil.showDialog(getActivity(), getString(R.string.delete), String.format(Locale.ROOT, getString(R.string.confirm_delete), pnt.getName()), 
				getString(R.string.confirm), 
				getString(R.string.cancel), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(pnt);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				} ,true);
	}

	@Override
	public void onChanged() {
		queryData();
	}
	
	@Override
	public void delete(LineElement t) {
		// Deletes by id and, on success, reloads the whole list instead of removing the row
		// locally. On failure the rows stay as they are and a message is shown.
		horizAct.deleteData(1, t.getId(), new RequestCallback<Integer>() {
			
			@Override
			public void onSuccess(Integer status) {
				queryData();
			}
			
			@Override
			public void onFailed(int status) {
				showMessage(R.string.delete_data_failed);
			}
		});
	}
}
