/*
 * On each touch-down, scrolls the view down one pixel and back, leaving its offset unchanged, and
 * returns false so normal touch handling continues.
 */
package cn.altarex.igsm.fixbug;

import android.view.MotionEvent;
import android.view.View;

public class FixWebViewBugTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			changeScroll(v);
		}
		return false;
	}
    
    private static void changeScroll(View wv) {
		wv.scrollTo(wv.getScrollX(), wv.getScrollY() + 1);
		wv.scrollTo(wv.getScrollX(), wv.getScrollY() - 1);
	}

}
