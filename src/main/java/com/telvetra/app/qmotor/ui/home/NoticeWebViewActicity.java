/*
 * Shows one insurance clause or notice as a web page, built from the "type" and "id" extras read
 * in onInit and loaded in onData.
 */
package com.telvetra.app.qmotor.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

public class NoticeWebViewActicity extends BaseFragmentActivity {

    private String id;
    private String type;
    private WebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_insurance_notice_webview);
    }

    @Override
    protected void onInit() {
        webview = (WebView) findViewById(R.id.webview);
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onData() {
        loadingData();
    }

    private void loadingData() {

        // The indicator stays until onPageFinished hides it.
        showLoading();
        String params = "insurance_clause/";
        // Type "notice" selects insurance_notice/, and anything else selects insurance_clause/.
        // For example, notice with id 7 loads SERVER_IP +
        // "app/insurance/detail_insurance_description_web/insurance_notice/7".
        if (type.equals("notice")) params = "insurance_notice/";
        String loadingUrl = NetWorkApi.SERVER_IP + "app/insurance/detail_insurance_description_web/"+params+id;
        webview.loadUrl(loadingUrl);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps followed links inside this WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // Semi-transparent black in ARGB, with alpha 0x30.
        webview.setBackgroundColor(0x30000000); // 背景色
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // Serves a cached copy whenever one exists and goes to the network only otherwise.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public void finish(View view){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches child views and destroys the WebView before the activity's own teardown, which
        // releases its resources.
        webview.removeAllViews();
        webview.destroy();
        super.onDestroy();
    }
}
