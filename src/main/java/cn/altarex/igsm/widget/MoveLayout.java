/*
 * LinearLayout shown through the WindowManager that follows the finger, once setMovable(true) is
 * called, by rewriting its window layout params. On ACTION_DOWN a drag records the touch point
 * inside the view. On each move and on release it places the window so that point stays under the
 * finger. The params must be supplied through the constructor or setWindowLayoutParams before any
 * drag.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.altarex.igsm.SMApplication;

public class MoveLayout extends LinearLayout {
   
    private boolean movable;
    
    private float x;
    private float y;
    
    private float mTouchStartX;
    private float mTouchStartY;
    
    private WindowManager wm;

	private WindowManager.LayoutParams mWMParams;

    public MoveLayout(Context context) {
        super(context);
        wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
    
    public MoveLayout(Context context, WindowManager.LayoutParams params) {
    	super(context);
    	mWMParams = params;
    	wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

	/**
	 * 设置是否可拖动
	 * 
	 * @param movable
	 *            true for movable.
	 */
	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (movable) {

			// 获取相对屏幕的坐标，即以屏幕左上角为原点
			x = event.getRawX();
			y = event.getRawY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 获取相对View的坐标，即以此View左上角为原点
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();
				break;

			}
			case MotionEvent.ACTION_MOVE: {
				updateViewPosition();
				break;
			}

			case MotionEvent.ACTION_UP: {
				updateViewPosition();
				break;
			}
			}
			// 消耗掉事件
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateViewPosition() {
		// 更新浮动窗口位置参数
		mWMParams.x = (int)(x - mTouchStartX);
		mWMParams.y = (int)(y - mTouchStartY);
		
		// A window dragged up to the bars' combined height is pushed back to the action bar
		// height.
		if (mWMParams.y <= SMApplication.getStatusBarPlusActionBarHeight()) {
			mWMParams.y = SMApplication.getActionBarHeight();
		}
		//更新悬浮球位置
		wm.updateViewLayout(this, mWMParams);
	}
	
	public void setWindowLayoutParams(WindowManager.LayoutParams params) {
		mWMParams = params;
	}
}
