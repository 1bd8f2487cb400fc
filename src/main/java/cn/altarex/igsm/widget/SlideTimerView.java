/*
 * Shows a whole number of seconds that a horizontal swipe steps up or down, and that can count
 * down once per second on a worker thread. start reads the shown value into time and locks
 * swiping. With updateTime true, TimerThread posts the remaining seconds to updateTextHandler,
 * which writes them while timerRun holds. When the count passes time, the thread posts message 1,
 * and the handler calls stop. stop notifies the listener, unlocks swiping and restores the saved
 * value.
 */
package cn.altarex.igsm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlideTimerView extends MyTextView {

	/**
	 * These are static, so setInterval and setMaxLimit change the step and the wrap-around for
	 * every instance at once.
	 */
	private static int interval = 5;
	private static int minLimit = 1;
	private static int maxLimit = 60;
	private float pressX;
	private float moveX;
	private int time;
	private boolean slideEnable = true;
	/**
	 * Volatile because the timer thread reads it in its loop while other threads set or clear it.
	 */
	private volatile boolean timerRun = false;
	private OnStopListener stopListener;

	private OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if (slideEnable) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					pressX = event.getX();
					moveX = pressX;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					// The shown text must parse as an int here, or parseInt throws.
					int surveyTime = Integer.parseInt(getText().toString());
					// A tap with no movement falls into the decrease branch. Going up from 1 jumps
					// to 5, then 10, and past 60 wraps to 1; going down from 5 gives 1, and from 1
					// gives −4, which wraps to 60.
					if (moveX - pressX > 0) {
						if (surveyTime == minLimit) {
							surveyTime = interval;
						} else {
							surveyTime += interval;
						}
						if (surveyTime > maxLimit) {
							surveyTime = minLimit;
						}
					} else {
						if (surveyTime == interval) {
							surveyTime = minLimit;
						} else {
							surveyTime -= interval;
						}
						if (surveyTime < minLimit) {
							surveyTime = maxLimit;
						}
					}
					setText(surveyTime + "");
					break;
				default:
					break;
				}
			}
			// Returning true consumes every event, so ACTION_MOVE and ACTION_UP keep arriving
			// after ACTION_DOWN.
			return true;
		}
	};

    /**
     * The no-argument Handler binds to the looper of the thread that creates the view, so the
     * setText and stop calls below run on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler updateTextHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				stop();
				break;
			default:
				// Ticks that arrive after stop are ignored, so they do not overwrite the restored
				// value.
				if (isTimerRun()) {
					setText(msg.arg1 + "");
				}
				break;
			}
		}
	};

	private Thread timerThread = null;

	public SlideTimerView(Context context) {
		super(context);
		init();
	}

	public SlideTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOnTouchListener(onTouchListener);
	}

	public static void setMaxLimit(int maxLimit) {
		SlideTimerView.maxLimit = maxLimit;
	}

	public static void setInterval(int interval) {
		SlideTimerView.interval = interval;
	}

	public void setSlideEnable(boolean slideEnable) {
		this.slideEnable = slideEnable;
	}

	public void start() {
		start(false);
	}

	public void start(boolean updateTime) {
		try {
			// If the text does not parse, the previous time is kept.
			time = Integer.parseInt(getText().toString());
		} catch (Exception e) {
		}
		setSlideEnable(false);
		// Without updateTime, only swiping is locked and no countdown runs.
		if (updateTime) {
			setTimerRun(true);
			timerThread = new TimerThread();
			timerThread.start();
		}
	}

	public void stop() {
		if (timerThread != null) {
			try {
				// Interrupting breaks the thread out of its sleep, and its catch block returns.
				timerThread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			timerThread = null;
		}
		if (stopListener != null) {
			stopListener.onStop();
		}
		setTimerRun(false);
		setSlideEnable(true);
		// 复原时间
		setText(time + "");
	}

    private class TimerThread extends Thread {

        @Override
        public void run() {
            int outmoded = 0;
            while (timerRun) {
                // A fresh message is obtained on each pass, already targeted at updateTextHandler.
                Message m = Message.obtain(updateTextHandler);
                // With time 3, the ticks carry 2, 1, 0 and then −1, one second apart; the pass
                // after that clears the flag and posts message 1.
                if (outmoded > time) {
                    setTimerRun(false);
                    m.what = 1;
                    updateTextHandler.sendMessage(m);
                } else {
                    try {
                        Thread.sleep(1000);
                        outmoded++;
                        m.arg1 = time - outmoded;
                        updateTextHandler.sendMessage(m);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

	public void setOnStopListener(OnStopListener l) {
		this.stopListener = l;
	}

	public boolean isTimerRun() {
		return timerRun;
	}

	public void setTimerRun(boolean timerRun) {
		this.timerRun = timerRun;
	}

	public static interface OnStopListener {
		public void onStop();
	}

}
