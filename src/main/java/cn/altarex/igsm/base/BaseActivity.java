/*
 * Gives activities short ways to start another activity by class, with optional intent flags,
 * extras and a request code, and to read typed extras from the launching intent. Every start
 * overload builds its intent through getIntent, and BaseFragment uses the same method.
 */
package cn.altarex.igsm.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.altarex.actionbar.app.SupportActionBarActivity;

public abstract class BaseActivity extends SupportActionBarActivity {

	public void startActivity(Class<? extends Activity> cls) {
		startActivity(cls, -1, null);
	}

	public void startActivity(Class<? extends Activity> cls, Bundle extras) {
		startActivity(cls, -1, extras);
	}

	public void startActivity(Class<? extends Activity> cls, int flags) {
		startActivity(cls, flags, null);
	}

	public void startActivity(Class<? extends Activity> cls, int flags, Bundle extras) {
		Intent intent = getIntent(cls, flags, extras);
		startActivity(intent);
	}

	/**
	 * -1 means no flags. Any other value, including 0, is passed to addFlags, and null extras are
	 * skipped.
	 */
	Intent getIntent(Class<? extends Activity> cls, int flags, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (flags != -1) {
			intent.addFlags(flags);
		}

		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	public void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
		startActivityForResult(getIntent(cls, -1, null), requestCode);
	}

	public void startActivityForResult(Class<? extends Activity> cls, Bundle extras, int requestCode) {
		startActivityForResult(getIntent(cls, -1, extras), requestCode);
	}

	public void startActivityForResult(Class<? extends Activity> cls, int flags, Bundle extras, int requestCode) {
		startActivityForResult(getIntent(cls, flags, extras), requestCode);
	}

	/**
	 * Returns defaultValue when the intent has no extras or the key maps to null. The cast is
	 * unchecked, so a stored value of another type surfaces as a ClassCastException where the
	 * caller uses it.
	 */
	public <T> T getExtra(String name, T defaultValue) {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			T result = (T) b.get(name);
			return (result == null ? defaultValue : result);
		}
		return defaultValue;
	}

	public <T> T getExtra(String name) {
		return getExtra(name, null);
	}
}
