package cn.altarex.igsm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.altarex.igsm.R;
import cn.altarex.igsm.base.FrameActivity;

/**
 * Shows the page named by the extra {@link #EXTRA_URL} (e.g. the register page of the user server).
 */
public class WebContainerActivity extends FrameActivity {

	public static final String EXTRA_URL = "cn.altarex.web.URL";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initialize(R.layout.activity_web_container);
	}

	@Override
	protected boolean onDisplayMiddleTitle() {
		return false;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {
		super.initView();
		mWebView = (WebView) findViewById(R.id.web_container_wv);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("utf-8");
		// Links and form posts stay in this view.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
