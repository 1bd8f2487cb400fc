/*
 * Forwards each touch on the attached view to the given horizontal scroll view so both scroll
 * together.
 */
package cn.altarex.igsm.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * a listener that control scroll data table view.
 */
public class ListViewAndHeadViewTouchListener implements View.OnTouchListener {

	HorizontalScrollView view;

	public ListViewAndHeadViewTouchListener(HorizontalScrollView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.onTouchEvent(event);
		// Returning false leaves the event unconsumed for the touched view.
		return false;
	}

}
