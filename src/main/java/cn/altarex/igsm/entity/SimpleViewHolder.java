/*
 * Holds a single TextView in a public field; the class is marked deprecated.
 */
package cn.altarex.igsm.entity;

import android.widget.TextView;

@Deprecated
public class SimpleViewHolder {

	public TextView tv;
}
