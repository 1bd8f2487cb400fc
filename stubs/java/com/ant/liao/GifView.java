// Stand-in for the GifView widget com.ant.liao.GifView: shows an image resource, GIF or not, at a
// given size. A GIF shows its first frame; a drawable that can animate (an animation list) runs
// on showAnimation and stops on showCover.
package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class GifView extends View {
	/**
	 * When the image shows: after decoding, while decoding, or its first frame as a cover.
	 */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private Drawable mImage;
	private GifImageType mType = GifImageType.SYNC_DECODER;
	// Requested size in pixels; -1 to use the image's own size.
	private int mShowWidth = -1;
	private int mShowHeight = -1;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGifImageType(GifImageType type) {
		mType = type;
	}

	public void setGifImage(int resId) {
		stopAnimation();
		if (mImage != null) {
			mImage.setCallback(null);
		}
		mImage = getContext().getDrawable(resId);
		if (mImage != null) {
			mImage.setCallback(this);
		}
		requestLayout();
		invalidate();
	}

	public void setShowDimension(int width, int height) {
		if (width > 0 && height > 0) {
			mShowWidth = width;
			mShowHeight = height;
			requestLayout();
			invalidate();
		}
	}

	public void showAnimation() {
		if (mImage instanceof Animatable) {
			((Animatable) mImage).start();
		}
		invalidate();
	}

	public void showCover() {
		stopAnimation();
		invalidate();
	}

	private void stopAnimation() {
		if (mImage instanceof Animatable && ((Animatable) mImage).isRunning()) {
			((Animatable) mImage).stop();
		}
	}

	/**
	 * Releases the image.
	 */
	public void recycle() {
		stopAnimation();
		if (mImage != null) {
			mImage.setCallback(null);
			mImage = null;
		}
		invalidate();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mImage || super.verifyDrawable(who);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = mShowWidth > 0 ? mShowWidth : mImage == null ? 1 : Math.max(1, mImage.getIntrinsicWidth());
		int h = mShowHeight > 0 ? mShowHeight : mImage == null ? 1 : Math.max(1, mImage.getIntrinsicHeight());
		w += getPaddingLeft() + getPaddingRight();
		h += getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImage == null) {
			return;
		}
		int w = mShowWidth > 0 ? mShowWidth : getWidth() - getPaddingLeft() - getPaddingRight();
		int h = mShowHeight > 0 ? mShowHeight : getHeight() - getPaddingTop() - getPaddingBottom();
		mImage.setBounds(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
		mImage.draw(canvas);
	}
}
