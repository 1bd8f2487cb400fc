/*
 * An Activity base class that puts an ActionBar widget above a content container and routes
 * subclass layouts into that container. onCreate sets up the frame and calls initActionBar, which
 * looks up both views, applies the manifest label as the title, and gives the bar a back-style
 * home action and its menus. The home action, the BACK key and onBackPressed all end in
 * setResult(RESULT_CANCELED) plus finish(). Menus run through the ActionBarSherlock-typed
 * overloads that the widget calls, while the framework-typed menu callbacks are final and show no
 * system menu.
 */
package cn.altarex.actionbar.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.altarex.igsm.R;
import cn.altarex.igsm.widget.MyRelativeLayout;

import com.actionbarsherlock.view.MenuInflater;
import com.markupartist.android.widget.ActionBar;

/**
 * action bar基类
 * 
 * 
 */
public class SupportActionBarActivity extends FragmentActivity implements ActionBar.OnCreateOptionsMenuListener, ActionBar.OnOptionsItemSelectedListener
{
	// actionbar控件
	private ActionBar mActionBar;
	// 主窗体
	private MyRelativeLayout mRlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The frame is set through super.setContentView because this class's own setContentView
		// inflates into mRlContent, which initActionBar can only look up once the frame exists.
		super.onCreate(savedInstanceState);

		// 初始化窗体
		super.setContentView(R.layout.activity_navigation_drawer_empty);

		// 初始化actionbar
		initActionBar();
	}

	/**
	 * 是否需要显示actionbar (可由子类重写该方法)
	 * 
	 * @return true: 显示, false: 隐藏
	 */
	public boolean isSupportActionbar()
	{
		// This is read once, during onCreate, so an override must return a fixed answer by then;
		// later changes in its result are not seen.
		return true;
	}

	/**
	 * 获取actionbar控件
	 * 
	 * @return
	 */
	public ActionBar getSupportActionBar()
	{
		return mActionBar;
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar()
	{
		// actionbar控件
		mActionBar = (ActionBar) findViewById(R.id.actionbar1);

		// 主窗体
		mRlContent = (MyRelativeLayout) findViewById(R.id.rl_container);

		// 获取界面的标签名
		try
		{
			// labelRes is the activity's label resource from the manifest, and 0 means no label
			// was declared, which leaves the title unchanged.
			int labelRes = getPackageManager().getActivityInfo(getComponentName(), 0).labelRes;

			if (labelRes != 0)
			{
				// This goes through the overridden setTitle, so both the window title and the bar
				// get the label; mActionBar was assigned just above.
				setTitle(getString(labelRes));
			}

		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		// 初始化actionbar左上角菜单
		mActionBar.setHomeAction(new ActionBar.HomeAction()
		{
			@Override
			public void performAction(View view)
			{
				// Routing through onBackPressed lets a subclass override of it also handle the
				// home button.
				SupportActionBarActivity.this.onBackPressed();
			}

			@Override
			public int getDrawable()
			{
				return R.drawable.ic_ab_back_white;
			}
		});

		// 初始化actionbar的more功能图标
		mActionBar.setMoreOverflowDrawble(R.drawable.ic_menu_more_overflow_white);

		// 初始化功能菜单
		mActionBar.initMenus(this);

		// 该界面是否需要显示actionbar
		if (!isSupportActionbar())
		{
			mActionBar.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		mActionBar.setTitle(title);
	}

	/**
	 * 设置标题
	 */
	@Override
	public void setTitle(int titleId)
	{
		// The resource is resolved to text so that both the window and the bar are updated by the
		// CharSequence overload.
		setTitle(getString(titleId));
	}

	/**
	 * 获取功能菜单实现对象
	 * 
	 * @return
	 */
	public final MenuInflater getSupportMenuInflater()
	{
		// Fragments use this inflater when they register their menus with the bar.
		return mActionBar.getMenuInflater();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false keeps the system options menu from being shown; menu items live in the
		// ActionBar widget.
		return false;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 创建功能菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu)
	{
		// By default no items are added; subclasses override this to fill the menu that
		// initMenus(this) asks for.
		return false;
	}

	/**
	 * 点击功能菜单
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
	{
		return false;
	}

	/**
	 * 按键监听
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.d("SupportActionBarActivity", String.valueOf(event));

		// MENU and BACK are reported as handled here; only other keys fall through to the
		// framework.
		boolean result = true;

		switch (keyCode)
		{
		// The Menu key is handled on release and passed to the bar, which handles its own menu.
		case KeyEvent.KEYCODE_MENU:
			// 点击Menu按键
			getSupportActionBar().dispathOnMenuKeyDown();
			break;

		case KeyEvent.KEYCODE_BACK:
			// 点击back按键
			onBackPressed();
			break;

		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}

		return result;
	}

	/**
	 * 当点击了返回按钮
	 */
	@Override
	public void onBackPressed()
	{
		// 结果码
		setResult(RESULT_CANCELED);

		// 销毁界面
		finish();
	}

	@Override
	public void setContentView(int layoutResID)
	{
		// Subclass layouts are inflated as children of the container under the bar, so the bar
		// stays in place; this relies on initActionBar having set mRlContent during onCreate.
		getLayoutInflater().inflate(layoutResID, mRlContent);
	}

	/**
	 * 设置进度条(子类应该通过该方法设置进度条可见性)
	 * 
	 * @param visible
	 */
	public void setSupportProgressBarIndeterminateVisibility(boolean visible)
	{
		// 设置actionbar进度条
		getSupportActionBar().setProgressBarVisibility(visible ? View.VISIBLE : View.GONE);
	}

}
