/*
 * Compound widget that pairs a MyEditText with a NoDefaultSpinner from the edit_spinner layout,
 * and picking a spinner item copies its string into the text field. After setInputEnable(false),
 * tapping the field while this widget is enabled triggers the spinner's click instead of editing.
 * Input starts enabled, so until that call the field acts as plain text entry. Selections are
 * reported only after setAdapter has registered this widget as the spinner's listener.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.adapter.SimpleAdapter;

public class EditSpinner extends RelativeLayout implements AdapterView.OnItemSelectedListener {
	private MyEditText mTxtValue;
	private NoDefaultSpinner mSpinnerList;
	private SimpleAdapter<?> mAdapter;
	private boolean mInputEnabled;

	public EditSpinner(Context context) {
		super(context);
		init();
	}

	public EditSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and then added, so its root becomes a child of
		// this RelativeLayout.
		View v = inflater.inflate(R.layout.edit_spinner, null);
		addView(v);
		mTxtValue = (MyEditText) v.findViewById(R.id.value_txt);
		mSpinnerList = (NoDefaultSpinner) v.findViewById(R.id.list_spinner);

		if (mTxtValue != null) { 
			mTxtValue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mInputEnabled && EditSpinner.this.isEnabled()) {
						// 当不是为可编辑框，则显示列表
						show();
					}
				}
			});
		}

		// The field is editable by default, and in this state the click listener above does
		// nothing.
		setInputEnable(true);
	}

	public <T extends SimpleAdapter<?>> void setAdapter(T adapter) {
		mAdapter = adapter;
		mSpinnerList.setAdapter(adapter);
		mSpinnerList.setOnItemSelectedListener(this);
	}

	public SimpleAdapter<?> getAdapter() {
		return mAdapter;
	}
	public void setInputEnable(boolean inputEnabled) {
		if (mTxtValue != null) {
		 mInputEnabled = inputEnabled;
		 mTxtValue.setFocusable(inputEnabled);
		 mTxtValue.setFocusableInTouchMode(inputEnabled); 
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The children are switched along with this layout. The field's click handler checks this
		// layout's isEnabled, so a disabled widget never opens the list.
		mTxtValue.setEnabled(enabled);
		mSpinnerList.setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public MyEditText getTextView() {
		return mTxtValue;
	}

	public String getRawValue() {
		return mTxtValue.getRawValue();
	}

	public void setRawValue(String value) {
		mTxtValue.setRawValue(value);
	}

	private void show() {
		mSpinnerList.performClick();
	}

	public String getSelectedItem() {
		return (String) mSpinnerList.getSelectedItem();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reads the spinner's current selection rather than using the position argument, and
		// stores it through setRawValue so the field's own formatting applies.
		String value = String.valueOf(mSpinnerList.getSelectedItem());
		setRawValue(value);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
