/*
 * Shows a server-hosted text page (transport agreement, transport notice, about, or registration
 * agreement) in a WebView, chosen by the "Type" string extra of the starting intent. onInit binds
 * the title and WebView, and onData needs those views because it reads the type, sets the matching
 * title and then calls loadingWebview. onDestroy tears the WebView down.
 */
package com.telvetra.app.qmotor.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

public class AgreementActivity extends BaseFragmentActivity{
	
	private TextView title;
	private WebView webview;
	
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_agreement);
	}

	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.title);
		webview  = (WebView) findViewById(R.id.webview);
		
	}

	@Override
	protected void onData() {
		type = getIntent().getStringExtra("Type");
		// With no "Type" extra the screen closes without loading anything. An unrecognised type
		// still loads its page but keeps whatever title the layout set.
		if (type == null) {
			finish();
		}else {
			if ("transport_protocol".equals(type)) {
				title.setText("运输协议");
			}else if ("transport_notice".equals(type)) {
				title.setText("运输须知");
			}else if ("about".equals(type)) {
				title.setText("关于我们");
			}else if ("register".equals(type)) {
				title.setText("注册协议");
			}
			loadingWebview();
		}
		
	}
	
	/**
	 * 加载webview
	 */
	private void loadingWebview() {
		
		// The type becomes the last path segment. For example, "about" gives SERVER_IP +
		// "app/common/guanyuwomen_app_web/about".
		String loadingUrl = NetWorkApi.SERVER_IP + "app/common/guanyuwomen_app_web/" + type;
		webview.loadUrl(loadingUrl);
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Links clicked inside the page are loaded into this same WebView. Returning true
			// keeps the system from handling the URL elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setBackgroundColor(getResources().getColor(
				R.color.item_background_color));
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// A cached copy is used when one exists, even if it is stale, and the network is used only
		// otherwise.
		webview.getSettings().setCacheMode(settings.LOAD_CACHE_ELSE_NETWORK);
		
	}
	
	public void finish(View view) {
		finish();
	}

	/**
	 * The WebView is cleared and destroyed before super.onDestroy so it releases its resources
	 * while the activity still holds it. It is bound in onInit, so this also runs when onData
	 * finished early.
	 */
	protected void onDestroy() {
		webview.removeAllViews();
		webview.destroy();
		super.onDestroy();
	};
	
}
