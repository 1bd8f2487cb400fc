/*
 * A row that pairs an icon with a title from status_icon_view. The icon resource can come from the
 * first StatusIconView styled attribute, and the setters and getters reach the two children
 * directly. Only the constructors taking an AttributeSet run init, so the one-argument constructor
 * inflates nothing and leaves both children null.
 */
package cn.altarex.igsm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.altarex.igsm.R;

public class StatusIconView extends LinearLayout {
	
	private ImageView mIcon;
	private TextView mText;
	
	public StatusIconView(Context context) {
		super(context);
	}
	
	public StatusIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatusIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = 
				context.obtainStyledAttributes(attrs, R.styleable.StatusIconView);
		// Index 0 is the first attribute of the StatusIconView styleable; 0 is returned when that
		// attribute is absent.
		int icon = a.getResourceId(0, 0);
		a.recycle();
		
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, this overload attaches the inflated views to this layout, so
		// findViewById below finds them.
		inflater.inflate(R.layout.status_icon_view, this);
        try {
            mIcon = (ImageView) findViewById(R.id.icon);
            mIcon.setImageResource(icon);
            mText = (TextView) findViewById(R.id.title);
        } catch (Exception e){
            e.printStackTrace();
        }
	}
	
	public final TextView getTextView(){
		return mText;
	}
	
	public final void setIcon(int resId){
		mIcon.setImageResource(resId);
	}
	
	public final void setText(int resId){
		mText.setText(resId);
	}
	
	public final void setText(CharSequence text){
		mText.setText(text);
	}
    public final ImageView getIconView() {
        return mIcon;
    }
}
