/*
 * Hosts one fragment whose class name arrives in the "cn.altarex.FROM_FRAGMENT" extra. onCreate
 * creates it by reflection, takes its title and places it in R.id.rl_container under the tag
 * "TAG". onKeyUp finds the fragment by that same tag and lets it consume key-up events first.
 */
package cn.altarex.igsm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.base.FrameActivity;

/**
 *
 * 载有fragment的界面的activity
 * 根据extra中传入的fragment类名创建fragment并显示
 *
 */
public class FragmentContainerActivity extends FrameActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String frg = (String) getExtra("cn.altarex.FROM_FRAGMENT");
        // Without the extra the activity closes at once.
        if (frg == null) {
            finish();
        } else {
            try {
                // The class must be a BaseFragment with a public no-argument constructor.
                // Reflection failures are only printed, which leaves the container empty.
                Class<? extends BaseFragment> frgClazz = (Class<? extends BaseFragment>) Class.forName(frg);
                BaseFragment f = frgClazz.newInstance();
                setTitle(f.getTitle());
                getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, f, "TAG").commitAllowingStateLoss();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Fragment frg = getSupportFragmentManager().findFragmentByTag("TAG");
        if (frg instanceof BaseFragment) {
            if (((BaseFragment)frg).onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }
}
