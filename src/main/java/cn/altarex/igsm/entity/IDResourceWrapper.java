/*
 * Pairs an integer id with a string that is resolved once, at construction, from a resource id
 * through the application instance.
 */
package cn.altarex.igsm.entity;

import android.content.Context;

import cn.altarex.igsm.SMApplication;

public class IDResourceWrapper {

	public final int id;

	public final String name;

	public IDResourceWrapper(int id,int resId) {
		this.id=id;
		Context context=SMApplication.getInstance();
		name=context.getString(resId);
	}
}
