/*
 * Base fragment that forwards message display to its host when the host implements Message, and
 * keeps a FrameActivity reference for progress dialogs and for launching activities. Both
 * references are taken in onAttach and cleared in onDetach, so message calls made before attaching
 * or after detaching are silently dropped. Subclasses get empty hooks for init, device status
 * changes, receiver disconnects and key-up events. They also get helpers that start the survey and
 * point-choice activities for a result.
 */
package cn.altarex.igsm.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.altarex.actionbar.app.SupportActionBarFragment;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.activity.survey.PointSurveyActivity;

public class BaseFragment extends SupportActionBarFragment implements Message {

	private Message mMessage;
	protected View root;

    public static final int PAGESIZE = FrameActivity.PAGESIZE;

	private int titleResId;

    protected FrameActivity activity;

	public void onInit() {

	}
	
	public void deviceStatusChange(Receiver.DeviceConnectType deviceType, Receiver.Status status){
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof Message) {
			mMessage = (Message) activity;
		}
        // This field stays null when the host is not a FrameActivity, and toChoicePointActivity
        // needs it to build its intent.
        if(activity instanceof FrameActivity){
            this.activity = (FrameActivity)activity;
        }
		super.onAttach(activity);
	}

	public int getTitle() {
		return titleResId;
	}
	
	@Override
	public void showMessage(int resId) {
		if (mMessage != null) {
			mMessage.showMessage(resId);
		}
	}

	@Override
	public void showMessage(String message) {
		if (mMessage != null) {
			mMessage.showMessage(message);
		}
	}
	@Override
	public void showLongMessage(String message) {
		if (mMessage != null) {
			mMessage.showLongMessage(message);
		}
	}

	@Override
	public void showLongMessage(int resId) {
		if (mMessage != null) {
			mMessage.showLongMessage(resId);
		}
	}

	/**
	 * root is not assigned in this class, so a subclass must set it before calling this method or
	 * the call throws a NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T findViewById(int id) {
		return (T) root.findViewById(id);
	}

	/**
	 * <b>功能简述：</b> 接收器断开
	 * <p>
	 * <b>功能详述：</b>可供子类重写，并进行断开处理
	 * <p>
	 * <b>应用案例：</b> 若不需进行处理，可不做任何处理
	 * <p>
	 * <b>注意问题：</b>无
	 * <p>
	 */
	public void onReceiverDisconnected() {

	}

	/**
	 * @param cancelable
	 *            是否可取消
	 * @param msg
	 *            显示的消息
	 */
	protected ProgressBarIndeterminateDialogFragment showProgressDialog(boolean cancelable, String msg) {
		// Unlike the message methods, this casts getActivity() directly, so the host must be an
		// attached FrameActivity, or the call throws a ClassCastException or a
		// NullPointerException.
		return ((FrameActivity) getActivity()).showProgressDialog(cancelable, msg);
	}

	/**
	 * 隐藏进度条
	 */
	protected void dismissProgressDialog() {
		((FrameActivity) getActivity()).dismissProgressDialog();
	}

	@Override
	public void onDetach() {
        // Cleared so that a detached fragment no longer holds its former host.
        this.activity = null;
		this.mMessage = null;
		super.onDetach();
	}

	/**
	 * equal with onKeyUp ...
	 * 
	 * @return if the Fragment consumed this event, return true; if not, return
	 *         false ...
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event){return false;}
    /**
     * 跳到测量页面
     * @param requestCode
     */
    protected void toSurveyPointActivity(int requestCode) {
        Intent intent = new Intent(getActivity(), PointSurveyActivity.class);
        // Started through the fragment, so the result is delivered to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    protected void toChoicePointActivity(int requestCode){
        toChoicePointActivity(4, requestCode);
    }

    protected void toChoicePointActivity(int from, int requestCode){
        Bundle bundle = new Bundle();
        bundle.putInt("cn.altarex.extra.FROM", from);
        // The intent comes from the host's getIntent with no flags, while the result still returns
        // to this fragment.
        startActivityForResult(activity.getIntent(ChoicePointActivity.class, -1, bundle), requestCode);
    }
}
