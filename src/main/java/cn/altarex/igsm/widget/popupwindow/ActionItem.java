/*
 * Holds the id, title and icon of one QuickAction entry, which QuickAction reads once when the
 * entry is added.
 */
package cn.altarex.igsm.widget.popupwindow;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup.
 */
public class ActionItem {

	/**
	 * The -1 start value is always replaced, since the only constructor sets the id.
	 */
	private int actionId = -1;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
