/*
 * Progress dialog built on BaseDialogFragment that shows a loading animation and an optional
 * message in the content area, and never a confirm button. The factories store the message in the
 * arguments, the content hook reads it back, and setText changes the message afterwards.
 */
package cn.altarex.igsm.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;

public class ProgressBarIndeterminateDialogFragment extends BaseDialogFragment {

	private static final String EXTRA_MESSAGE = "cn.altarex.extra.dialog.MESSAGE";

	/**
	 * The parent call runs first so that the arguments bundle exists before the message is added.
	 * A null message leaves any message stored earlier in place.
	 */
	public void setArguments(String message, boolean cancelable, boolean confirmable) {
		super.setArguments(cancelable, confirmable);

		if (message != null) { // 只有当msg不为空时才放入bundle中.
			getArguments().putString(EXTRA_MESSAGE, message);
		}
	}

	public static ProgressBarIndeterminateDialogFragment newDialog() {
		return newDialog(false, null);
	}

	public static ProgressBarIndeterminateDialogFragment newDialog(String message) {
		return newDialog(false, message);
	}

	public static ProgressBarIndeterminateDialogFragment newDialog(boolean cancelable, String message) {

		ProgressBarIndeterminateDialogFragment dialog = new ProgressBarIndeterminateDialogFragment();

		/*
		 * 以进度条方式呈现的对话框不显示确定按钮.
		 */
		dialog.setArguments(message, cancelable, false);

		return dialog;
	}

	/**
	 * Assigned in onCreateView, so calling setText before the view exists throws a
	 * NullPointerException.
	 */
	TextView tvMessage;

	@Override
	protected void onCreateView(LayoutInflater inflater, RelativeLayout container) {
		inflater.inflate(R.layout.frag_progress_bar_indeterminate, container, true);

		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.loading_animation);

		ImageView iv_loadding = (ImageView) findViewById(R.id.iv_loadding);
		iv_loadding.startAnimation(hyperspaceJumpAnimation);// 开始执行动画

		// The generic findViewById infers TextView from the field type, so no cast is needed here.
		tvMessage = findViewById(R.id.tv_message);

		String msg = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			msg = bundle.getString(EXTRA_MESSAGE);
		}

		// With no stored message the text view is hidden, leaving only the animation visible.
		if (msg == null) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(msg);
		}
	}

	public void setText(int resId) {
		tvMessage.setText(resId);
	}

	public void setText(String msg) {
		tvMessage.setText(msg);
	}
}
