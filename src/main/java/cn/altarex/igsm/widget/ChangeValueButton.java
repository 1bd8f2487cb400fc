/*
 * Image button that steps an index through a caller-supplied int array on each click, turning
 * around at the first and last index, and passes the value at that index to an
 * OnValueChangeListener. Clicks run the private changeValue(), and changeValue(int) jumps to a
 * value's index. Both notify through onValueChanged, which reads getCheckValue. The index starts
 * at 0 and is not reset by setChangedData.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ChangeValueButton extends ImageView implements
		View.OnClickListener {

	/**
	 * 当前索引
	 */
	private int mCurrentPosition;
	/**
	 * changed data array
	 */
	private int[] data;
	/**
	 * data changed listener
	 */
	private OnValueChangeListener mValueChangedListener;
	/**
	 * the prev operation is plus or reduce,if more than max Position,must
	 * reduce,if less than min Position,must plus
	 */
	private int preOperation = 1;

	public ChangeValueButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ChangeValueButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChangeValueButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnClickListener(this);
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mValueChangedListener = listener;
	}

	public void setChangedData(int[] dataArr) {
		data = dataArr;
	}
	/**
	 * 当前索引必需0<=mCurrentPosition<=MaxPosition
	 * 
	 * @return
	 */
	private int getMaxPosition() {
		// -1 marks that there is no usable data, and callers test for it before indexing.
		if (data == null || data.length == 0)
			return -1;
		return data.length - 1;
	}
	@Override
	public void onClick(View v) {
		changeValue();
	}

	/**
	 * 比较简单的设置当前值（供外部调用）
	 * 
	 * @param value
	 *            因为Value值是保存在数组里面的，所以如果要更改当前值需要把值转化成索引，所以要匹配数组里面的值
	 */
	public void changeValue(int value) {
		// A value that is not in the array gives index -1, so getCheckValue reports -1 until the
		// next click moves the index to 0.
		mCurrentPosition = getValuePosition(value);
		onValueChanged();
	}

	/**
	 * 从数组中取得该值的索引
	 * 
	 * @param value
	 * @return
	 */
	private int getValuePosition(int value) {
		int maxPos = getMaxPosition();
		if (maxPos != -1) {
			for (int i = 0; i < data.length; i++) {
				if (data[i] == value) {
					return i;
				}
			}
		} else {
			return -1;
		}
		return -1;
	}

	/**
	 * 根据索引changeValue，根据当前索引和前一次操作方式判断，如果当前索引超过最大索引则变成减，如果小于0就变成加，如果二者之间则根据操作方式决定
	 */
	private void changeValue() {
		// With data {10,20,30}, index 0 goes to 1, then to 2. At 2 it drops to 1 and the direction
		// becomes -1, so the next index is 0. At 0 it rises to 1 and the direction becomes +1
		// again.
		if (mCurrentPosition >= getMaxPosition()) {
			mCurrentPosition -= 1;
			preOperation = -1;
		} else if (mCurrentPosition <= 0) {
			mCurrentPosition += 1;
			preOperation = 1;
		} else {
			mCurrentPosition += preOperation;
		}
		onValueChanged();
	}

	/**
	 * call back event
	 */
	private void onValueChanged() {
		if (mValueChangedListener != null) {
			mValueChangedListener.onValueChanged(getCheckValue());
		}
	}

	public int getCheckValue() {
		int maxPos = getMaxPosition();
		// Any index outside 0..max, including after an unmatched changeValue(int), yields -1
		// instead of throwing.
		if (maxPos != -1 && mCurrentPosition >= 0 && mCurrentPosition <= maxPos) {
			return data[mCurrentPosition];
		} else {
			return -1;
		}
	}

	// a callback change value listener
	public interface OnValueChangeListener {
		public void onValueChanged(int value);
	}
}
