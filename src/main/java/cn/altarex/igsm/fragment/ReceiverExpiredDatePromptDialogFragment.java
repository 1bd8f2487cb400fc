/*
 * Shows a dialog that lists receiver functions with the number of days until each expires. A JSON
 * array string is stored in the fragment arguments by newDialog and parsed in onCreateView. Each
 * entry is paired with a display name looked up by function id, and the list is rendered with a
 * pinned header by a small adapter.
 */
package cn.altarex.igsm.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.adapter.SimpleAdapter;
import cn.altarex.igsm.base.BaseDialogFragment;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.PinnedHeaderListView;
import cn.altarex.igsm.widget.ViewUtil;
import cn.altarex.receiver.FunctionExpirationDay;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收机功能到期天数提示对话框
 *
 */
public class ReceiverExpiredDatePromptDialogFragment extends BaseDialogFragment{
	/**
	 * Maps function ids to labels. It is filled once when the class loads, using application
	 * resources, so the labels use the language active at that moment. SparseArray.get returns
	 * null for an id not in this map, so such entries get null text.
	 */
	private static SparseArray<String> functionArr = new SparseArray<>();

	static {
		Context c = SMApplication.getInstance();
		functionArr.put(5, c.getString(R.string.function_BD2_SIGNAL));
		functionArr.put(16, c.getString(R.string.function_ZONEGLOBAL));
		functionArr.put(8, c.getString(R.string.function_ROVER));
	}

	/**
	 * Keeps the JSON in the arguments bundle rather than a field, so the data comes back when the
	 * fragment is recreated.
	 */
	public static ReceiverExpiredDatePromptDialogFragment newDialog(OnConfirmListener onConfirmListener, String jsonArrExpirationData) {
		ReceiverExpiredDatePromptDialogFragment frg = new ReceiverExpiredDatePromptDialogFragment();

		//设置dialog的各种参数
		frg.setArguments(false, true);

		//设置额外的自定义的数据
		frg.getArguments().putString("cn.altarex.extra.dialog.DATA", jsonArrExpirationData);

		//设置确认按钮的点击处理代码
		frg.setOnConfirmListener(onConfirmListener);

		//以对话框形式显示
		frg.setShowsDialog(true);
		return frg;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setTitle(R.string.receiver_function_expiration_days_prompt);
	}

	/**
	 * @param container 提供一个父容器
	 */
	@Override
	public void onCreateView(LayoutInflater inflater, RelativeLayout container) {
		PinnedHeaderListView lv = new PinnedHeaderListView(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		container.addView(lv, lp);

		// Parses the stored JSON into id and day pairs. Each entry becomes an item whose text is
		// looked up in functionArr by id.
		List<FunctionExpirationDay> funList = JSONUtil.parseArray(getArguments().getString("cn.altarex.extra.dialog.DATA"), FunctionExpirationDay.class);
		List<FunctionExpirationItem> dataList = new ArrayList<>(funList.size());
		for(int i=0; i< funList.size(); i++) {
			FunctionExpirationDay f = funList.get(i);
			FunctionExpirationItem item = new FunctionExpirationItem(f.id,
					functionArr.get(f.id), f.day);
			dataList.add(item);
		}
		// The header is inflated from the same layout as the rows.
		lv.setHeader(inflater.inflate(R.layout.lv_item_function_expiration,null));
		lv.setAdapter(new FunctionExpirationAdapter(getActivity(), dataList));
	}

	/**
	 * Adds the display label to the parsed id and day, so the adapter needs only one object per
	 * row.
	 */
	static class FunctionExpirationItem extends FunctionExpirationDay {
		public String text;

		public FunctionExpirationItem(int id, String text, int day) {
			super(id, day);
			this.text = text;
		}
	}

	static class FunctionExpirationAdapter extends SimpleAdapter<FunctionExpirationItem> {
		public FunctionExpirationAdapter(Context context, List<FunctionExpirationItem> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position; convertView is not reused.
			View v = layoutInflater.inflate(R.layout.lv_item_function_expiration, null);
			MyTextView receiverFunctionTxt = (MyTextView) v.findViewById(R.id.receiver_function_txt);
			MyTextView expirationDayTxt = (MyTextView) v.findViewById(R.id.expiration_day_txt);
			receiverFunctionTxt.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			FunctionExpirationItem item = getItem(position);
			receiverFunctionTxt.setRawValue(item.text);
			expirationDayTxt.setRawValue(item.day);
			// The row background is chosen from the row's position.
			ViewUtil.changeRowBackgroundColor(position, v);
			return v;
		}
	}
}
