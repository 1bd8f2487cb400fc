package cn.altarex.igsm.activity.road;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.altarex.igsm.fragment.road.CrossSectionListFragment;
import cn.altarex.igsm.web.road.SectionDesignAction;
import cn.altarex.road.io.IODataType;

/**
 * Cross section design: the section items of the current road.
 */
public class SectionDesignActivity extends RoadItemListDesignActivity {

	private SectionDesignAction sectionAct = new SectionDesignAction();

	@Override
	protected Fragment newListFragment() {
		return CrossSectionListFragment.newInstance();
	}

	@Override
	protected int dataType() {
		return IODataType.TYPE_CROSS_SECTION;
	}

	@Override
	protected Class<? extends Activity> editActivity() {
		return EditCrossSectionActivity.class;
	}

	@Override
	protected void clearData() {
		sectionAct.clearData(null);
	}

}
