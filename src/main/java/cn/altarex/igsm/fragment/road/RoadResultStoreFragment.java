package cn.altarex.igsm.fragment.road;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.annotation.FunctionSupport;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.entity.Language;

/**
 * Road result store: the road stake results and the cross-section results, one tab each.
 */
@FunctionSupport(Language.ZH)
public class RoadResultStoreFragment extends BaseFragment {

    private FragmentTabHost mTabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_search_stake, null);
        mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("roadStakeResult").setIndicator(getString(R.string.road_stake)), RoadStakeResultStoreFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("crossSectionResult").setIndicator(getString(R.string.cross_section)), CrossSectionResultStoreFragment.class, null);
        return root;
    }

    @Override
    public int getTitle() {
        return R.string.road_point_store;
    }
}
