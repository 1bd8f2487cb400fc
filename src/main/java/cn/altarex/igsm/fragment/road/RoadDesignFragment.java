/*
 * Entry page for road design, with three labels that open the horizontal curve, vertical curve and
 * section design activities. The fragment is its own click listener and chooses the target by view
 * id. Its title is the road_design string.
 */
package cn.altarex.igsm.fragment.road;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.road.HorizontalCurveDesignActivity;
import cn.altarex.igsm.activity.road.SectionDesignActivity;
import cn.altarex.igsm.activity.road.VerticalCurveDesignActivity;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.Language;

@FunctionSupport(Language.ZH)
public class RoadDesignFragment extends BaseFragment implements View.OnClickListener {

	public static final BaseFragment newInstance() {
		return new RoadDesignFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with the container but attachToRoot false, so the parent's layout params apply
		// while the host adds the view itself.
		View v = inflater.inflate(R.layout.fragment_road_design, container, false);
		
		v.findViewById(R.id.lbl_horz_design).setOnClickListener(this);
		v.findViewById(R.id.lbl_vert_design).setOnClickListener(this);
		v.findViewById(R.id.lbl_section_design).setOnClickListener(this);

		return v;
	}

	@Override
	public int getTitle() {
		return R.string.road_design;
	}

	@Override
	public void onClick(View view) {
		// One shared listener serves all three labels; a click from any other view id does
		// nothing.
		switch (view.getId()) {
		case R.id.lbl_horz_design:
			activity.startActivity(HorizontalCurveDesignActivity.class);
			break;
			
		case R.id.lbl_vert_design:
			activity.startActivity(VerticalCurveDesignActivity.class);
			break;
			
		case R.id.lbl_section_design:
			activity.startActivity(SectionDesignActivity.class);
			break;
		}
	}
}
