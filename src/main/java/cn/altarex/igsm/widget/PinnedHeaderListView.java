package cn.altarex.igsm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A table list whose column title row is given by setHeader: a row not yet in a layout becomes
 * the list's first (not selectable) header row; one already placed in the layout stays there.
 */
public class PinnedHeaderListView extends ListView {

	private View mHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeader(View header) {
		if (mHeader != null) {
			removeHeaderView(mHeader);
		}
		mHeader = header;
		if (header != null && header.getParent() == null) {
			addHeaderView(header, null, false);
		}
	}

	public View getHeader() {
		return mHeader;
	}
}
