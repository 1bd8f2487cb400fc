// Stand-in for the app's copy of DragSortListView (com.mobeta.android.demodslv.DragSortListView):
// a ListView with a header set by setHeader, whose rows are dragged by their drag handle and
// dropped at a new position. The drop listener gets adapter positions without the header; near
// the top or bottom edge the list scrolls at the speed the scroll profile gives. Its attributes
// are the app's R.styleable.DragSortListView.
package com.mobeta.android.demodslv;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import cn.altarex.igsm.R;

public class DragSortListView extends ListView {
	/**
	 * Told when a dragged row is dropped: from and to are adapter positions, header excluded.
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	/**
	 * Scroll speed while dragging near an edge.
	 */
	public interface DragScrollProfile {
		/**
		 * @param w how deep into the scroll region the row is, 0 at its inner edge to 1 at the
		 *            list edge
		 * @param t milliseconds since the last scroll step
		 * @return pixels per millisecond
		 */
		float getSpeed(float w, long t);
	}

	private DropListener mDropListener;
	private DragScrollProfile mScrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			return mMaxScrollSpeed * w;
		}
	};
	private View mHeader;

	private boolean mDragEnabled = true;
	private int mDragHandleId;
	private float mFloatAlpha = 1.0f;
	private int mFloatBackgroundColor;
	// Fraction of the list height at each end where dragging scrolls.
	private float mDragScrollStart = 0.3f;
	// Pixels per millisecond.
	private float mMaxScrollSpeed = 0.5f;

	// Drag state: the list position dragged (-1 when none), the floating row image and its place.
	private int mDragFrom = -1;
	private Bitmap mFloatBitmap;
	private float mFloatTop;
	private float mGrabOffset;
	private long mLastScrollTime;
	private final Paint mFloatPaint = new Paint();

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragSortListView);
			mDragEnabled = a.getBoolean(R.styleable.DragSortListView_drag_enabled, true);
			mDragHandleId = a.getResourceId(R.styleable.DragSortListView_drag_handle_id, 0);
			mFloatAlpha = a.getFloat(R.styleable.DragSortListView_float_alpha, 1.0f);
			mFloatBackgroundColor = a.getColor(R.styleable.DragSortListView_float_background_color, 0);
			mDragScrollStart = a.getFloat(R.styleable.DragSortListView_drag_scroll_start, 0.3f);
			mMaxScrollSpeed = a.getFloat(R.styleable.DragSortListView_max_drag_scroll_speed, 0.5f);
			a.recycle();
		}
	}

	/**
	 * Sets the one header row, replacing any earlier one.
	 */
	public void setHeader(View header) {
		if (mHeader != null) {
			removeHeaderView(mHeader);
		}
		mHeader = header;
		if (header != null) {
			addHeaderView(header, null, false);
		}
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setDragScrollProfile(DragScrollProfile profile) {
		if (profile != null) {
			mScrollProfile = profile;
		}
	}

	// ---- dragging ----

	/**
	 * True when (x, y) in list coordinates falls on the drag handle of the row view.
	 */
	private boolean onHandle(View row, int x, int y) {
		if (mDragHandleId == 0) {
			return false;
		}
		View handle = row.findViewById(mDragHandleId);
		if (handle == null || handle.getVisibility() != VISIBLE) {
			return false;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y);
	}

	private boolean startDrag(int x, int y) {
		if (!mDragEnabled || mDropListener == null || getAdapter() == null) {
			return false;
		}
		int position = pointToPosition(x, y);
		int headers = getHeaderViewsCount();
		int items = getAdapter().getCount() - headers - getFooterViewsCount();
		if (position == INVALID_POSITION || position < headers || position >= headers + items) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null || !onHandle(row, x, y) || row.getWidth() <= 0 || row.getHeight() <= 0) {
			return false;
		}
		mFloatBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(mFloatBitmap);
		if (mFloatBackgroundColor != 0) {
			c.drawColor(mFloatBackgroundColor);
		}
		row.draw(c);
		mDragFrom = position;
		mFloatTop = row.getTop();
		mGrabOffset = y - row.getTop();
		mLastScrollTime = System.currentTimeMillis();
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	private void endDrag(float x, float y, boolean drop) {
		int from = mDragFrom;
		mDragFrom = -1;
		if (mFloatBitmap != null) {
			mFloatBitmap.recycle();
			mFloatBitmap = null;
		}
		invalidate();
		if (!drop) {
			return;
		}
		int headers = getHeaderViewsCount();
		int items = getAdapter().getCount() - headers - getFooterViewsCount();
		int to = pointToPosition(getWidth() / 2, (int) y);
		if (to == INVALID_POSITION) {
			// Past the last row drops at the end; above the first at the start.
			to = y >= getHeight() / 2f ? headers + items - 1 : headers;
		}
		to = Math.max(headers, Math.min(headers + items - 1, to));
		if (to != from) {
			mDropListener.drop(from - headers, to - headers);
		}
	}

	private void dragScroll(float y) {
		long now = System.currentTimeMillis();
		long dt = Math.max(1, now - mLastScrollTime);
		mLastScrollTime = now;
		float region = getHeight() * mDragScrollStart;
		if (region <= 0) {
			return;
		}
		float w;
		int direction;
		if (y < region) {
			w = (region - y) / region;
			direction = -1;
		} else if (y > getHeight() - region) {
			w = (y - (getHeight() - region)) / region;
			direction = 1;
		} else {
			return;
		}
		w = Math.max(0f, Math.min(1f, w));
		float speed = Math.min(mScrollProfile.getSpeed(w, dt), Math.max(mMaxScrollSpeed, 0.01f) * 10f);
		int dy = Math.round(speed * dt) * direction;
		if (dy != 0) {
			scrollListBy(dy);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return mDragFrom >= 0 || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragFrom < 0) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
				return true;
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mFloatTop = ev.getY() - mGrabOffset;
			dragScroll(ev.getY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			endDrag(ev.getX(), ev.getY(), true);
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(ev.getX(), ev.getY(), false);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragFrom >= 0 && mFloatBitmap != null) {
			mFloatPaint.setAlpha(Math.round(255 * Math.max(0f, Math.min(1f, mFloatAlpha))));
			canvas.drawBitmap(mFloatBitmap, 0, mFloatTop, mFloatPaint);
		}
	}
}
