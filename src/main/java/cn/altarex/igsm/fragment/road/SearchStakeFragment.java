/*
 * Hosts two tabs in a FragmentTabHost, one showing MileageToPointFragment and one
 * PointToMileageFragment, both created as child fragments without arguments.
 */
package cn.altarex.igsm.fragment.road;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;

public class SearchStakeFragment extends BaseFragment {

    private FragmentTabHost mTabHost;
    
    public static final String EXTRA_STAKE_ITEM = "cn.altarex.EXTRA.STAKE_ITEM";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_search_stake, null);
        mTabHost = (FragmentTabHost) root.findViewById(android.R.id.tabhost);
        // setup must run before addTab; it binds the tab host to the child fragment manager and
        // puts tab content into R.id.realtabcontent from frag_search_stake.
        mTabHost.setup(getActivity(), getChildFragmentManager(),R.id.realtabcontent);
        // The tag strings identify each tab inside the host; the indicator is only the label.
        mTabHost.addTab(mTabHost.newTabSpec("mileageToPoint").setIndicator(getString(R.string.mileage_to_point)),MileageToPointFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("pointToMileage").setIndicator(getString(R.string.point_to_mileage)),PointToMileageFragment.class, null);
        return root;
    }

    @Override
    public int getTitle() {
        return R.string.search_stake;
    }
}
