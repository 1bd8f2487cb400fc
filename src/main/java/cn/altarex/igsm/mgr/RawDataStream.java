/*
 * Base for data streams started and stopped around subclass hooks. startWrite runs
 * onBeforeStartWrite and, only when it returns true, marks the stream running, adds it to WorkList
 * and starts MessageDataService if that is not already on. stopWrite clears the flag, removes the
 * list entry and then calls onStoppedWrite.
 */
package cn.altarex.igsm.mgr;

import android.content.Context;
import android.content.Intent;

import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.exception.WriteExceptiion;
import cn.altarex.igsm.service.MessageDataService;

public abstract class RawDataStream {
	protected int id;

	private Intent service;
	private boolean isRunning = false;

	protected abstract boolean onBeforeStartWrite(Callback callback);
	protected abstract void onStoppedWrite();
	public abstract void write(byte[] buffer) throws WriteExceptiion;

	public void stopWrite() {
		isRunning = false;
		WorkList.getInstance().remove(this);
		onStoppedWrite();
	}

	public boolean startWrite(Callback callback) {
		boolean ret = true;
		if (!onBeforeStartWrite(callback))
			ret = false;
		else {
			isRunning = true;
			WorkList.getInstance().add(this);
			if (!MessageDataService.serviceON()) {
				Context context = SMApplication.getInstance();
				service = new Intent(context, MessageDataService.class);
				context.startService(service);
			}
		}
		return ret;
	}

	/**
	 * Reports a Callback error code such as MUTI_SAVE; with a null callback the error is dropped.
	 */
	protected void onCallback(Callback callback, int code) {
		if (callback != null)
			callback.onError(code);
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Equality and hash use only the runtime class and id, so two streams of one subclass with
	 * equal id count as the same entry.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RawDataStream other = (RawDataStream) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Callback interface used to indicate the file write info.
	 * be called to provide an update.
	 */
	public interface Callback {
		final int FILE_EXIST = -1;
		final int UNKNOWN_ERROR = -2;
		final int MUTI_SAVE = -3;

		void onError(int errorID);
	}
}
