/*
 * Shows a read-only summary of the straight stake line currently held by LineStakeManager: its
 * name, creation method, length and starting mileage, plus the name and x/y/z values of its begin
 * and end points. initView looks up the twelve text views into a ViewHolder, and initialize fills
 * them from the line once the base setup has returned. The confirm menu item only closes the
 * screen.
 */
package cn.altarex.igsm.activity.survey;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.widget.MyTextView;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineCreateMethod;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class StakeLineDetailActivity extends FrameActivity implements StraightLineCreateMethod{

	/**
	 * Holds the view references that displayLineData writes into; its fields stay null until
	 * initView has run.
	 */
	private ViewHolder mHolder = new ViewHolder();
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initialize(R.layout.activity_stake_line_detail);
	}
	
	@Override
	protected void initialize(int layoutId) {
		super.initialize(layoutId);
		
		// Runs after super.initialize returns because it writes into the holder's views. If no
		// current line is set, the views keep whatever the layout gives them.
		displayLineData();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.confirm, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.confirm_btn:
			// Closing is the only effect of confirm, and nothing is saved because the screen only
			// displays data. The item still goes on to the superclass handler.
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mHolder.txtName= (MyTextView) findViewById(R.id.name_txt);
		mHolder.txtCreateLineMethod= (MyTextView) findViewById(R.id.create_line_method_txt);
		mHolder.txtlength= (MyTextView) findViewById(R.id.length_txt);
		mHolder.txtBeginMileage= (MyTextView) findViewById(R.id.begin_mileage_txt);
		
		mHolder.txtBname= (MyTextView) findViewById(R.id.bname_txt);
		mHolder.txtBx= (MyTextView) findViewById(R.id.bx_txt);
		mHolder.txtBy= (MyTextView) findViewById(R.id.by_txt);
		mHolder.txtBz= (MyTextView) findViewById(R.id.bz_txt);
		
		mHolder.txtEname= (MyTextView) findViewById(R.id.ename_txt);
		mHolder.txtEx= (MyTextView) findViewById(R.id.ex_txt);
		mHolder.txtEy= (MyTextView) findViewById(R.id.ey_txt);
		mHolder.txtEz= (MyTextView) findViewById(R.id.ez_txt);
	}
	
	private void displayLineData() {
		LineTO l = LineStakeManager.getCurrentStakeLine();
		if(l!=null){
			// Method 0 is shown as the two-point construction. Every other value, not only 1, is
			// shown as begin point plus azimuth and distance.
			mHolder.txtCreateLineMethod.setRawValue(getString(l.getMethod()==0?R.string.straight_line_by_two_point:R.string.straight_line_by_begin_point_azimuth_distance));
			mHolder.txtName.setRawValue(l.getName());
			mHolder.txtlength.setRawValue(l.getLen());
			mHolder.txtBeginMileage.setRawValue(l.getBmileage());
			
			mHolder.txtBname.setRawValue(l.getBpname());
			mHolder.txtBx.setRawValue(l.getBx());
			mHolder.txtBy.setRawValue(l.getBy());
			// The z views receive the height getters: getBh here and getEh for the end point.
			mHolder.txtBz.setRawValue(l.getBh());
			
			mHolder.txtEname.setRawValue(l.getEpname());
			mHolder.txtEx.setRawValue(l.getEx());
			mHolder.txtEy.setRawValue(l.getEy());
			mHolder.txtEz.setRawValue(l.getEh());
			
		}
	}
	
	/**
	 * Plain field bag, filled once in initView and read by displayLineData.
	 */
	public static class ViewHolder{
		MyTextView txtName;
		MyTextView txtCreateLineMethod;
		MyTextView txtlength;
		MyTextView txtBeginMileage;
		MyTextView txtBname;
		MyTextView txtBx;
		MyTextView txtBy;
		MyTextView txtBz;
		MyTextView txtEname;
		MyTextView txtEx;
		MyTextView txtEy;
		MyTextView txtEz;
	}
}
