/*
 * Displays a point's name, code, X/Y/Z and B/L/H values in eight text views. onCreateView inflates
 * the layout and caches the views in a ViewHolder, and onPoint fills them, so onPoint must only be
 * called once the view exists.
 */
package cn.altarex.igsm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.actionbar.app.SupportActionBarFragment;
import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.Point;

public class PointDetailFragment extends SupportActionBarFragment implements OnPointListener {
	
	/**
	 * Caches the view references so onPoint doesn't look them up again for each point.
	 */
	public static class ViewHolder {
		MyTextView mPointNameText;
		MyTextView mPointCodeText;
		MyTextView mPointXText;
		MyTextView mPointYText;
		MyTextView mPointZText;
		MyTextView mPointBText;
		MyTextView mPointLText;
		MyTextView mPointHText;
	}
	
	ViewHolder mHolder = new ViewHolder();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_point_detail, null);
		mHolder.mPointNameText = (MyTextView) v.findViewById(R.id.name_txt);
		mHolder.mPointCodeText = (MyTextView) v.findViewById(R.id.code_txt);
		mHolder.mPointXText = (MyTextView) v.findViewById(R.id.x_txt);
		mHolder.mPointYText = (MyTextView) v.findViewById(R.id.y_txt);
		mHolder.mPointZText = (MyTextView) v.findViewById(R.id.z_txt);
		mHolder.mPointBText = (MyTextView) v.findViewById(R.id.b_txt);
		mHolder.mPointLText = (MyTextView) v.findViewById(R.id.l_txt);
		mHolder.mPointHText = (MyTextView) v.findViewById(R.id.h_txt);
		return v;
	}

	@Override
	public void onPoint(Point point) {
		// A null point leaves the previously shown values in place.
		if(point != null){
			mHolder.mPointNameText.setRawValue(point.getName());
			mHolder.mPointCodeText.setRawValue(point.getCode());
			mHolder.mPointXText.setRawValue(point.getX());
			mHolder.mPointYText.setRawValue(point.getY());
			mHolder.mPointZText.setRawValue(point.getZ());
			mHolder.mPointBText.setRawValue(point.getB());
			mHolder.mPointLText.setRawValue(point.getL());
			mHolder.mPointHText.setRawValue(point.getH());
		}
	}
}
