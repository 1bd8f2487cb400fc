/*
 * Image button that counts up and down between a minimum of 0 and a settable maximum on each
 * click, turning around at either bound, and reports each new value to an OnValueChangeListener.
 * setMaxValue also moves the current value to the new maximum and notifies, so the next click
 * starts counting down. The current value and the last step direction persist between clicks.
 * changeValue(int) sets any value without a range check.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ClickChangeValueButton extends ImageView implements
        View.OnClickListener {
   
    /**
     * max value
     */
    private int mMaxValue = 0;
    /**
     * min value
     */
    private int mMinValue = 0;
    /**
     * current Value
     */
    private int mCurrentValue = 0;
    /**
     * data changed listener
     */
    private OnValueChangeListener mValueChangedListener;
    /**
     * the prev operation is plus or reduce,if more than max Position,must
     * reduce,if less than min Position,must plus
     */
    private int preOperation = 1;

    public ClickChangeValueButton(Context context) {
        super(context);
        init();
    }

    public ClickChangeValueButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ClickChangeValueButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    private void init() {
        setOnClickListener(this);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mValueChangedListener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
        changeValue(maxValue);
    }

    @Override
    public void onClick(View v) {
        changeValue();
    }

    /**
     * 比较简单的设置当前值（供外部调用）
     * 
     * @param value
     */
    public void changeValue(int value) {
        mCurrentValue = value;
        onValueChanged();
    }

    

    /**
     * 根据当前值和前一次操作方式判断，如果当前值达到最大值则变成减，如果达到最小值就变成加，如果二者之间则根据操作方式决定
     */
    private void changeValue() {
        // After setMaxValue(3), the value 3 goes to 2 with direction -1, then to 1 and 0. At 0 it
        // goes to 1 with direction +1 and climbs back to 3.
        if (mCurrentValue >= mMaxValue) {
            mCurrentValue -= 1;
            preOperation = -1;
        } else if (mCurrentValue <= mMinValue) {
            mCurrentValue += 1;
            preOperation = 1;
        } else {
            mCurrentValue += preOperation;
        }
        onValueChanged();
    }

    /**
     * call back event
     */
    private void onValueChanged() {
        if (mValueChangedListener != null) {
            mValueChangedListener.onValueChanged(mCurrentValue);
        }
    }

    public int getCheckValue() {
        return mCurrentValue;
    }

    // a callback change value listener
    public interface OnValueChangeListener {
        public void onValueChanged(int value);
    }
}
