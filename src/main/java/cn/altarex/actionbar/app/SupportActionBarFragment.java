/*
 * A Fragment base class that may only be attached to a SupportActionBarActivity and keeps that
 * host between onAttach and onDetach. When the fragment has an options menu, it registers itself
 * with the host's ActionBar in onCreate and again on each dispatchFragmentChanged call, passing
 * the host's Sherlock inflater. The framework-typed menu callbacks are final: creation does
 * nothing, and selection wraps the item and forwards it to the Sherlock-typed overload that
 * subclasses implement.
 */
package cn.altarex.actionbar.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.markupartist.android.widget.ActionBar;

public class SupportActionBarFragment extends Fragment implements OnCreateOptionsMenuListener, ActionBar.OnOptionsItemSelectedListener
{
	/**
	 * This is non-null only between onAttach and onDetach; createOptionMenu checks it before use.
	 */
	private SupportActionBarActivity mActivity;

	/**
	 * 获取fragment依附的activity
	 * 
	 * @return
	 */
	public SupportActionBarActivity getSupportActivity()
	{
		return mActivity;
	}

	/**
	 * 初始化fragment依附的activity
	 */
	@Override
	public void onAttach(Activity activity)
	{
		if (!(activity instanceof SupportActionBarActivity))
		{
			throw new IllegalStateException(getClass().getSimpleName() + " must be attached to a SupportActionBarActivity.");
		}

		mActivity = (SupportActionBarActivity) activity;

		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 创建actionbar功能菜单
		createOptionMenu();
	}
	
	/**
	 * 通知fragment当前fragment已切换,可重新创建actionbar标题和功能菜单对象
	 */
	public void dispatchFragmentChanged()
	{
		// 创建actionbar功能菜单
		createOptionMenu();
	}

	/**
	 * 创建actionbar功能菜单 (fragment必须设置了功能菜单才可以创建功能菜单)
	 */
	private void createOptionMenu()
	{
		// hasOptionsMenu must already be true, for example by calling setHasOptionsMenu(true)
		// before this class's onCreate runs; otherwise nothing is registered until
		// dispatchFragmentChanged is called.
		if (mActivity != null && hasOptionsMenu())
		{
			mActivity.getSupportActionBar().initMenus(this, mActivity.getSupportMenuInflater());
		}
	}

	/**
	 * 清除之前依附的对象
	 */
	@Override
	public void onDetach()
	{
		mActivity = null;

		super.onDetach();
	}

	/**
	 * 该类下面两个方法子类不应该用
	 */
	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		// The item is wrapped so that subclasses deal only with the ActionBarSherlock MenuItem
		// type.
		return onOptionsItemSelected(new MenuItemWrapper(item));
	}

	/**
	 * 该类下面两个方法子类可以用
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		return false;
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater)
	{
	}
}
