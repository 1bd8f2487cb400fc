package cn.altarex.igsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.element.OnDataChangedListener;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;

import com.alibaba.fastjson.JSONArray;

/**
 * 元素 / 测量 / 卫星 三个页面
 * <p>
 * cn.altarex.FROM_INDEX picks the page: 0 the results (ElementManageFragment), 1 the survey or
 * stake page named by cn.altarex.FROM_FRAGMENT, 2 the sky view (SkyViewFragment). A new intent
 * (SINGLE_TOP, CLEAR_TOP) switches the page and replaces the survey page's fragment.
 */
public class EleSurveySatActivity extends FrameActivity implements OnDataChangedListener {

	public static final String EXTRA_FROM_INDEX = "cn.altarex.FROM_INDEX";

	public static final int PAGE_ELEMENT = 0;
	public static final int PAGE_SURVEY = 1;
	public static final int PAGE_SATELLITE = 2;

	private static final String ELEMENT_FRAGMENT = "cn.altarex.igsm.fragment.ElementManageFragment";
	private static final String SATELLITE_FRAGMENT = "cn.altarex.igsm.fragment.SkyViewFragment";
	private static final String DEFAULT_SURVEY_FRAGMENT = "cn.altarex.igsm.fragment.CommonSurveyFragment";
	private static final String TAG_PAGE = "cn.altarex.PAGE_";

	private static final int[] TAB_TITLES = { R.string.results_mgr, R.string.survey_stake, R.string.satellite_info };

	private RadioGroup mTabs;
	private int mContainerId;
	private int mCurrentItem = -1;
	private String mSurveyFragment = DEFAULT_SURVEY_FRAGMENT;
	private boolean mSwitching;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(createContentView());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// after onStart, so the first page has its views when it is told it is shown
		switchByIntent(getIntent());
	}

	private View createContentView() {
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);

		mTabs = new RadioGroup(this);
		mTabs.setOrientation(RadioGroup.HORIZONTAL);
		mTabs.setBaselineAligned(false);
		for (int i = 0; i < TAB_TITLES.length; i++) {
			RadioButton tab = new RadioButton(this);
			tab.setId(View.generateViewId());
			tab.setText(TAB_TITLES[i]);
			tab.setTag(i);
			mTabs.addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View tab = group.findViewById(checkedId);
				if (!mSwitching && tab != null && ((RadioButton) tab).isChecked()) {
					setCurrentItem((Integer) tab.getTag());
				}
			}
		});
		content.addView(mTabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout container = new FrameLayout(this);
		mContainerId = View.generateViewId();
		container.setId(mContainerId);
		content.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return content;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		switchByIntent(intent);
	}

	private void switchByIntent(Intent intent) {
		int index = intent.getIntExtra(EXTRA_FROM_INDEX, PAGE_ELEMENT);
		String fragment = intent.getStringExtra(EXTRA_FROM_FRAGMENT);
		if (index == PAGE_SURVEY && fragment != null && !fragment.equals(mSurveyFragment)) {
			// another survey or stake page replaces the current one
			mSurveyFragment = fragment;
			FragmentManager fm = getSupportFragmentManager();
			Fragment old = fm.findFragmentByTag(TAG_PAGE + PAGE_SURVEY);
			if (old != null) {
				fm.beginTransaction().remove(old).commitAllowingStateLoss();
				fm.executePendingTransactions();
			}
			if (mCurrentItem == PAGE_SURVEY) {
				mCurrentItem = -1;
			}
		}
		setCurrentItem(index);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		if (index < PAGE_ELEMENT || index > PAGE_SATELLITE || index == mCurrentItem) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = PAGE_ELEMENT; i <= PAGE_SATELLITE; i++) {
			Fragment f = fm.findFragmentByTag(TAG_PAGE + i);
			if (f != null && i != index) {
				ft.hide(f);
			}
		}
		Fragment page = fm.findFragmentByTag(TAG_PAGE + index);
		if (page == null) {
			page = Fragment.instantiate(this, pageFragmentName(index));
			ft.add(mContainerId, page, TAG_PAGE + index);
		} else {
			ft.show(page);
		}
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		mCurrentItem = index;

		mSwitching = true;
		((RadioButton) mTabs.getChildAt(index)).setChecked(true);
		mSwitching = false;

		if (page instanceof BaseFragment) {
			BaseFragment frg = (BaseFragment) page;
			if (frg.getTitle() != 0) {
				setTitle(frg.getTitle());
			}
			frg.dispatchFragmentChanged();
		}
	}

	private String pageFragmentName(int index) {
		switch (index) {
		case PAGE_ELEMENT:
			return ELEMENT_FRAGMENT;
		case PAGE_SATELLITE:
			return SATELLITE_FRAGMENT;
		default:
			return mSurveyFragment;
		}
	}

	private BaseFragment getPageFragment(int index) {
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_PAGE + index);
		return f instanceof BaseFragment ? (BaseFragment) f : null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		BaseFragment frg = getPageFragment(mCurrentItem);
		if (frg != null && frg.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onDataChanged(JSONArray data) {
		for (int i = PAGE_ELEMENT; i <= PAGE_SATELLITE; i++) {
			BaseFragment frg = getPageFragment(i);
			if (frg instanceof OnDataChangedListener) {
				((OnDataChangedListener) frg).onDataChanged(data);
			}
		}
	}

	@Override
	public void deviceStatusChange(Receiver.DeviceConnectType type, Receiver.Status status) {
		for (int i = PAGE_ELEMENT; i <= PAGE_SATELLITE; i++) {
			BaseFragment frg = getPageFragment(i);
			if (frg != null) {
				frg.deviceStatusChange(type, status);
			}
		}
		super.deviceStatusChange(type, status);
	}

	/**
	 * The pages decide what a disconnect means (survey and stake pages close the screen).
	 */
	@Override
	protected void onReceiverDisconnected() {
		for (int i = PAGE_ELEMENT; i <= PAGE_SATELLITE; i++) {
			BaseFragment frg = getPageFragment(i);
			if (frg != null) {
				frg.onReceiverDisconnected();
			}
		}
	}
}
