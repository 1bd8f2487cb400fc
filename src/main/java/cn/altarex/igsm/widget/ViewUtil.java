/*
 * Builds and shows alert dialogs, gives table rows alternating backgrounds by position, and shows
 * short toasts when paging goes past the first or last page. All methods are static and keep no
 * state; each works only through the context, activity or view passed in.
 */
package cn.altarex.igsm.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.altarex.igsm.R;

/**
 * Dialogs, table row colours and page prompts shared by the screens.
 */
public class ViewUtil {

	/**
	 * A button is added only when its listener is non-null, as in FrameActivity.showMessageDialog.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, String positiveBtn,
			String negativeBtn, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setCancelable(cancelable);
		if (positive != null) {
			builder.setPositiveButton(positiveBtn, positive);
		}
		if (negative != null) {
			builder.setNegativeButton(negativeBtn, negative);
		}
		// The dialog is created and shown here, so the caller gets back a dialog that is already
		// visible and can dismiss it later.
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static AlertDialog showDialog(Context context, String title, String message, String positiveBtn,
			DialogInterface.OnClickListener positive) {
		// The short form has one positive button and no negative one, and is not cancelable, so
		// only that button closes the dialog.
		return showDialog(context, title, message, positiveBtn, null, positive, null, false);
	}

	/**
	 * Odd and even table rows get different backgrounds.
	 */
	public static void changeRowBackgroundColor(int position, View row) {
		// Positions count from 0, so the first row takes the even colour: rows 0, 2 and 4 are
		// even, and rows 1 and 3 are odd.
		int color = position % 2 == 0 ? R.color.tab_list_item_even : R.color.tab_list_item_odd;
		row.setBackgroundColor(row.getResources().getColor(color));
	}

	public static void beenFirstPage(Activity activity) {
		Toast.makeText(activity, R.string.been_first_page, Toast.LENGTH_SHORT).show();
	}

	public static void beenLastPage(Activity activity) {
		Toast.makeText(activity, R.string.been_last_page, Toast.LENGTH_SHORT).show();
	}
}
