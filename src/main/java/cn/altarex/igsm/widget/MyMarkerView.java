package cn.altarex.igsm.widget;

import android.content.Context;
import android.widget.TextView;

import cn.altarex.igsm.R;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * The popup over a touched bar of the signal chart: it shows the bar's value.
 */
public class MyMarkerView extends MarkerView {

	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		tvContent.setText(String.valueOf(Math.round(e.getVal())));
	}
}
