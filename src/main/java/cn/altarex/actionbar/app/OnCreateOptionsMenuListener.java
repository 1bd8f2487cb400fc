package cn.altarex.actionbar.app;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

/**
 * actionbar接口
 * 
 * 
 */
public interface OnCreateOptionsMenuListener
{

	/**
	 * 创建功能菜单
	 * 
	 * @param menu
	 * @param inflater
	 */
	void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

}
