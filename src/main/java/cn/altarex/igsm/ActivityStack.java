package cn.altarex.igsm;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

/**
 * Activity stack management objects
 */
public class ActivityStack {

	private static final String TAG = "ActivityStack";
	private static ActivityStack instance;

	private Stack<Activity> mActivityStack = new Stack<Activity>();

	private ActivityStack(){}

	/**
	 * Created lazily on first call, without locking.
	 */
	public static ActivityStack getActivityStack(){
		if(instance == null) instance = new ActivityStack();
		return instance;
	}

	public void addActivity(final Activity act){
		mActivityStack.add(act);
	}

	public void onActivityDestroyed(Activity act){
		mActivityStack.remove(act);
	}

	/**
	 * Throws EmptyStackException when no activity is held.
	 */
	public Activity pop(){
		return mActivityStack.pop();
	}

	public void finishAll(){
		finishAll(null);
	}

	/**
	 * Activities whose exact class is in filterActivity are kept; subclasses are not matched. A
	 * null filter finishes all. Entries leave the list only through onActivityDestroyed, not here.
	 */
	public void finishAll(Class<?>[] filterActivity){
		for(int i=0;i<mActivityStack.size();i++){
			Activity act = mActivityStack.get(i);
			boolean isContain = false;
			if(filterActivity !=null){
				for(int j=0;j<filterActivity.length;j++){
					if(act.getClass()==filterActivity[j]){
						isContain = true;
						break;
					}
				}
				if(isContain){
					continue;
				}
			}
			finish(act);
		}
	}

	public void finish(Activity act){
		if(act!=null){
			act.finish();
			Log.d(TAG, act.getClass().getSimpleName()+".finish()");
		}
	}

	/**
	 * Starts every held activity but skip again from its intent and finishes the old one, so that
	 * they show the current language (built anew: a recreated one would restore its old fragments).
	 */
	public void recreateAll(Activity skip){
		for(Activity act : new java.util.ArrayList<Activity>(mActivityStack)){
			if(act != skip && !act.isFinishing()){
				act.startActivity(act.getIntent());
				act.finish();
			}
		}
	}
}
