/*
 * Builds a search field from the search layout. The inflated text box holds the query, and the
 * image button hands that text box to the OnSearchClickListener registered most recently. init
 * runs from every constructor, so the child views exist before getText or either hint setter is
 * used.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;

public class SearchBox extends RelativeLayout {
	private MyEditText mSearchTxt;
	private ImageView mSearchBtn;
	private OnSearchClickListener mSearchListener;

	public SearchBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SearchBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchBox(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root with attach set to true makes the layout's views children of this
		// RelativeLayout, which is why findViewById below can locate them.
		inflater.inflate(R.layout.search, this, true);
		mSearchTxt = (MyEditText) findViewById(R.id.search_txt);
        try {
            mSearchBtn = (ImageView) findViewById(R.id.search_iv);
            mSearchBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // The listener is read at click time, so setOnSearchListener may be called
                    // before or after inflation; with no listener set, a tap does nothing.
                    if (mSearchListener != null) {
                        mSearchListener.onSearch(mSearchTxt);
                    }
                }
            });
        } catch (Exception w){

        }
	}

	public String getText() {
		return mSearchTxt.getText().toString();
	}

	public void setHint(String str) {
		mSearchTxt.setHint(str);
	}

	public void setHint(int resId) {
		setHint(this.getResources().getString(resId));
	}

	public void setOnSearchListener(OnSearchClickListener listener) {
		this.mSearchListener = listener;
	}

	public static interface OnSearchClickListener {
		public void onSearch(MyEditText searchTxt);
	}
}
