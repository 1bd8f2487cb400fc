/*
 * Provides a dialog fragment whose layout holds a title bar, a content area and optional cancel
 * and confirm buttons, all configured through the arguments bundle before the dialog is shown. The
 * setters write the button flags and the title into the arguments, creating the bundle when none
 * exists. onCreateView first lets subclasses fill the content area and then reads those arguments
 * back to show or hide each part. Each button runs its listener, if one is set, and then dismisses
 * the dialog. When the dialog shows, a root view taller than the screen height minus twice the
 * status bar height is clamped to that height.
 */
package cn.altarex.igsm.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyTextView;

/**
 * <b>类功能描述:</b><br>
 * <p>
 * 基本对话框Fragment，界面包含标题、内容、取消按钮和确定按钮。
 * 构造对话框时可通过{@link #newDialog(boolean, boolean)}指定是否显示取消按钮和确定按钮；
 * 子类可重写{@link #onCreateView(LayoutInflater, RelativeLayout)}创建自定义的内容；
 * 取消按钮及确定按钮的处理事件，可通过{@link #setOnDismissListener(BaseDialogFragment.OnDismissListener)}及{@link #setOnConfirmListener(BaseDialogFragment.OnConfirmListener)}方法执行。
 * <p>
 * 
 */
public class BaseDialogFragment extends DialogFragment {

	/**
	 * Listeners live only in fields, not in the arguments, so they are not carried over when the
	 * framework recreates the fragment from saved state.
	 */
	private OnDismissListener mDismissListener;
	private OnConfirmListener mConfirmListener;

	/**
	 * Keys into the arguments bundle; EXTRA_DATA is protected so subclasses can store their own
	 * data in the same bundle.
	 */
	private static final String EXTRA_CANCELABLE = "cn.altarex.extra.dialog.CANCELABLE";
	private static final String EXTRA_CONFIRMABLE = "cn.altarex.extra.dialog.CONFIRMABLE";
	private static final String EXTRA_TITLE = "cn.altarex.extra.dialog.TITLE";
	protected static final String EXTRA_DATA = "cn.altarex.extra.dialog.DATA";

	/**
	 * 记录对话框的ROOT VIEW.
	 */
	private View mRootView;
	/**
	 * 记录对话框按正常尺寸显示时的最大内容高度.
	 */
	private float mContentHeight;
	/**
	 * Status bar height in pixels, read from a dimension resource in onAttach and used as the top
	 * offset when the root view is clamped.
	 */
	private float statusBarHeight;

	/**
	 * 功能简述：设置是否显示取消按钮和确定按钮.
	 * <p>
	 * 功能详述：设置是否显示取消按钮和确定按钮.
	 * </p>
	 * 应用案例：setArguments(true, true);
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @param cancelable
	 *            是否显示取消按钮
	 * @param confirmable
	 *            是否显示确定按钮
	 * <p>
	 */
	public void setArguments(boolean cancelable, boolean confirmable) {
		// Reusing an existing bundle keeps a title set earlier; a new bundle is created only when
		// none exists yet.
		Bundle arguments = getArguments();

		if (arguments == null) {
			arguments = new Bundle();
			setArguments(arguments);
		}

		arguments.putBoolean(EXTRA_CANCELABLE, cancelable);
		arguments.putBoolean(EXTRA_CONFIRMABLE, confirmable);

		/*
		 * 不允许返回键直接关闭对话框.
		 */
		setCancelable(false);
	}

	@Override
	public void setArguments(Bundle args) {

		super.setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style must be set before super.onCreateDialog builds the dialog, so the dialog uses
		// this theme without a title window.
		super.setStyle(STYLE_NO_TITLE, R.style.Theme_Altarex_Default_Dialog_ProgressBarIndeterminateDialog);

		Dialog d = super.onCreateDialog(savedInstanceState);
		// The height check runs on show, when the root view has been laid out and reports its real
		// height.
		d.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (mRootView != null) {
					// Example: with a 1920 px screen and a 50 px status bar, mContentHeight is
					// 1820, so a 2000 px root is cut to 1820 px and its top is placed at 50 px.
					if (mRootView.getHeight() > mContentHeight) {
						mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContentHeight));
						mRootView.setTop((int) statusBarHeight);
					}
				}
			}
		});

		return d;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both values are computed here because getResources needs an attached host; onShow reads
		// them later.
		statusBarHeight = getResources().getDimension(R.dimen.status_bar_height);
		// Screen height minus one status-bar height for the top and one for the bottom.
		mContentHeight = getResources().getDisplayMetrics().heightPixels - statusBarHeight * 2;
	}

	/**
	 * 功能简述：设置对话框的标题.
	 * <p>
	 * 功能详述：设置对话框的标题.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @param resId
	 *            字符串资源ID
	 */
	public void setTitle(int resId) {
		// getString needs the fragment attached to a host, so this overload works only after
		// onAttach, while setTitle(String) also works before attaching.
		setTitle(getString(resId));
	}

	/**
	 * 功能简述：设置对话框的标题.
	 * <p>
	 * 功能详述：设置对话框的标题.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		/*
		 * 此处需判断Arguments是否存在，不存在则创建.
		 */
		Bundle bundle = getArguments();
		// Title and button flags share one bundle, so the order in which setTitle and setArguments
		// are called does not matter.
		if (bundle == null) {
			bundle = new Bundle();
			setArguments(bundle);
		}
		bundle.putString(EXTRA_TITLE, title);
	}

	/**
	 * 功能简述：创建一个对话框实例.
	 * <p>
	 * 功能详述：创建一个对话框实例.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @return
	 */
	public static BaseDialogFragment newDialog(boolean cancelable, boolean confirmable) {
		// setArguments(boolean, boolean) also stops the back key from closing the dialog.
		BaseDialogFragment frg = new BaseDialogFragment();
		frg.setArguments(cancelable, confirmable);
		return frg;
	}

	/**
	 * 功能简述：查找View.
	 * <p>
	 * 功能详述：查找View.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @return
	 */
	protected <T> T findViewById(int id) {
		// Works only after onCreateView has assigned mRootView; the cast to T is unchecked.
		return (T) mRootView.findViewById(id);
	}

	/**
	 * Hook for subclasses to add views to the content area. The default adds nothing, and the hook
	 * runs before the title and buttons are configured.
	 */
	protected void onCreateView(LayoutInflater inflater, RelativeLayout container) {

	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When container is non-null, inflate attaches the layout to it and returns the container
		// itself rather than the layout root.
		View v = inflater.inflate(R.layout.frag_dialog, container);

		// Assigned before the subclass hook runs, so findViewById already works inside that hook.
		mRootView = v;

		RelativeLayout content = (RelativeLayout) v.findViewById(R.id.content);
		RelativeLayout rlTitle = (RelativeLayout) v.findViewById(R.id.rl_title);
		MyTextView titleTxt = (MyTextView) v.findViewById(R.id.title);
		Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		Button btnConfirm = (Button) v.findViewById(R.id.btn_confirm);

		/*
		 * Create Children View.
		 */
		onCreateView(inflater, content);

		/*
		 * load arguments.
		 */
		boolean cancelable = false;
		// Missing arguments mean no cancel button, no confirm button and no title.
		boolean confirmable = false;

		Bundle bundle = getArguments();
		String title = null;
		if (bundle != null) {
			cancelable = bundle.getBoolean(EXTRA_CANCELABLE, false);
			confirmable = bundle.getBoolean(EXTRA_CONFIRMABLE, false);

			title = bundle.getString(EXTRA_TITLE);
		}

		// The title bar is shown only when a title string was stored; otherwise it is hidden.
		if (title != null) {
			rlTitle.setVisibility(View.VISIBLE);
			titleTxt.setRawValue(title);
		} else {
			rlTitle.setVisibility(View.GONE);
		}

		if (cancelable) {
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mDismissListener != null) {
						mDismissListener.onDismiss(BaseDialogFragment.this);
					}
					// The listener runs first, then the dialog dismisses with state loss allowed,
					// which avoids an IllegalStateException when the click arrives after the host
					// has saved its state.
					dismissAllowingStateLoss();
				}
			});
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			// GONE also releases the button's layout space, unlike INVISIBLE.
			btnCancel.setVisibility(View.GONE);
		}

		if (confirmable) {
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mConfirmListener != null) {
						mConfirmListener.onConfirm(BaseDialogFragment.this);
					}
					dismissAllowingStateLoss();
				}
			});
			btnConfirm.setVisibility(View.VISIBLE);
		} else {
			btnConfirm.setVisibility(View.GONE);
		}
		return v;
	}

	/**
	 * 功能简述：设置对话框取消按钮的处理事件监听器.
	 * <p>
	 * 功能详述：设置对话框取消按钮的处理事件监听器.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @param onDismissListener
	 *            处理事件
	 */
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		// Called only from the cancel button's click handler, not when the dialog is dismissed in
		// any other way.
		this.mDismissListener = onDismissListener;
	}

	/**
	 * 功能简述：设置对话框确定按钮的处理事件监听器.
	 * <p>
	 * 功能详述：设置对话框确定按钮的处理事件监听器.
	 * </p>
	 * 应用案例：无.
	 * <p>
	 * 注意问题：无.
	 * <p>
	 * 
	 * @param onConfirmListener
	 *            处理事件
	 */
	public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
		// Called only from the confirm button's click handler, just before the dialog is
		// dismissed.
		this.mConfirmListener = onConfirmListener;
	}

	/**
	 * <b>接口功能描述:</b><br>
	 * 对话框取消按钮的处理事件监听器.
	 * <p>
	 * 
	 */
	public interface OnDismissListener {

		/*
		 * Dialog消失之前执行回调.
		 * 执行完该方法后立即执行dismiss().
		 */

		void onDismiss(DialogFragment dialog);
	}

	/**
	 * <b>接口功能描述:</b><br>
	 * 对话框确定按钮的处理事件监听器.
	 * <p>
	 * 
	 */
	public interface OnConfirmListener {
		void onConfirm(DialogFragment dialog);
	}

}
