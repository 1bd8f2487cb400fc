package cn.altarex.igsm.activity.road;

import android.app.Activity;
import android.support.v4.app.Fragment;

import cn.altarex.igsm.fragment.road.GradeChangePointListFragment;
import cn.altarex.igsm.web.road.VerticalCurveDesignAction;
import cn.altarex.road.io.IODataType;

/**
 * Vertical curve design: the grade change points of the current road.
 */
public class VerticalCurveDesignActivity extends RoadItemListDesignActivity {

	private VerticalCurveDesignAction vertAct = new VerticalCurveDesignAction();

	@Override
	protected Fragment newListFragment() {
		return GradeChangePointListFragment.newInstance();
	}

	@Override
	protected int dataType() {
		return IODataType.TYPE_VERT_CURVE;
	}

	@Override
	protected Class<? extends Activity> editActivity() {
		return EditGradeChangePointActivity.class;
	}

	@Override
	protected void clearData() {
		vertAct.clearData(null);
	}

}
