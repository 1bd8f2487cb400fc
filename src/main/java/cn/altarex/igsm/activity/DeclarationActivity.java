package cn.altarex.igsm.activity;

import android.os.Bundle;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;

/**
 * 声明: the software declaration.
 */
public class DeclarationActivity extends FrameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_declaration);
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}
}
