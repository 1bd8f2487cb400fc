package cn.altarex.igsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.altarex.igsm.ActivityStack;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;
import cn.altarex.igsm.entity.Language;
import cn.altarex.igsm.mgr.ClientSettings;

/**
 * 语言设置: lists the languages the app offers; choosing one stores it, tells the listeners and
 * recreates the open screens in it.
 */
public class LanguageActivity extends FrameActivity {

	private ListView mLanguageLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_language);
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	@Override
	protected void initView() {
		super.initView();
		mLanguageLv = (ListView) findViewById(R.id.language_lv);
		mLanguageLv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mLanguageLv.setAdapter(new ArrayAdapter<Language>(this,
				android.R.layout.simple_list_item_single_choice, Language.values()));
		mLanguageLv.setItemChecked(ClientSettings.getInstance(this).getLanguage().ordinal(), true);
		mLanguageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				changeLanguage(Language.values()[position]);
			}
		});
	}

	private void changeLanguage(Language language) {
		ClientSettings settings = ClientSettings.getInstance(this);
		if (settings.getLanguage() == language) {
			finish();
			return;
		}
		settings.setLanguage(language);
		sendBroadcast(new Intent(AppManager.ACTION_LANGUAGE_CHANGED));
		ActivityStack.getActivityStack().recreateAll(this);
		finish();
	}
}
