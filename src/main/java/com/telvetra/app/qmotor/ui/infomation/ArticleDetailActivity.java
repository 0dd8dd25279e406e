/*
 * Shows one information article. The title, source and time passed in by the caller fill the
 * header text views, and the article body is loaded into a WebView from a server URL built from
 * the article id. The same URL is handed to a ShareDialog. A comment typed into the input is sent
 * on the IME send action to the add_comment endpoint through AsyncHttpUtils.get, together with the
 * stored token; if it fails, the text is put back when the box is still empty.
 */
package com.telvetra.app.qmotor.ui.infomation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.ShareDialog;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 资讯详情
 */
public class ArticleDetailActivity extends BaseFragmentActivity implements View.OnClickListener,TextView.OnEditorActionListener {
	/**
	 * These are the extra keys the caller uses to pass the article. All four are read as strings
	 * in onCreate, and a missing extra leaves its field null.
	 */
	public static final String ARTICAL_ID = "article_id";
	public static final String ARTICAL_TITLE = "article_title";
	public static final String ARTICAL_SOURCE = "article_source";
	public static final String ARTICAL_TIME  = "article_time";
	private String article_id;
	private String article_title;
	private String article_source;
	private String article_time;
	private WebView webView;
	private EditText follow_input;
	private TextView creditTxt;
	private ImageButton collectButton;
	private ShareDialog share = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are copied into fields before the layout is set, because onInit and onData
		// read these fields and not the intent.
		article_id = getIntent().getStringExtra(ARTICAL_ID);
		article_title = getIntent().getStringExtra(ARTICAL_TITLE);
		article_source = getIntent().getStringExtra(ARTICAL_SOURCE);
		article_time = getIntent().getStringExtra(ARTICAL_TIME);
		setContentView(R.layout.aty_article_detail);
	}

	@Override
	protected void onInit() {
		TextView titleTxt = (TextView) findViewById(R.id.article_title);
		titleTxt.setText(article_title);
		TextView sourceTxt = (TextView) findViewById(R.id.article_source);
		sourceTxt.setText(article_source);
		TextView timeTxt = (TextView) findViewById(R.id.article_time);
		timeTxt.setText(article_time);
		webView = (WebView) findViewById(R.id.infos_webView);
		follow_input = (EditText) findViewById(R.id.topic_detail_input);
		follow_input.setOnEditorActionListener(this);

		collectButton = (ImageButton) findViewById(R.id.imgbtn_collect);
		collectButton.setOnClickListener(this);

		creditTxt = (TextView) findViewById(R.id.btn_check_memo);
		creditTxt.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// The page URL is SERVER_IP plus a fixed path, the article id and "/introduce"; for
		// example, id 42 gives SERVER_IP +
		// "app/information/detail_informationInfo_field_web/42/introduce".
		loadingIntrosWebview(NetWorkApi.SERVER_IP + "app/information/detail_informationInfo_field_web/" + article_id+"/introduce");
		// The share dialog gets the same page URL as the WebView, so the shared link is the page
		// being read.
		share = new ShareDialog(ArticleDetailActivity.this,article_title,NetWorkApi.SERVER_IP + "app/information/detail_informationInfo_field_web/" + article_id+"/introduce");
	}

	private void loadingIntrosWebview(String loadingUrl) {
		// 加载网页
		webView.loadUrl(loadingUrl);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the host handled the link, so tapping a
				// link inside the article does not navigate away from it.
				return true;
			}
		});
		// 启用支持javascript
		WebSettings settings = webView.getSettings();
		// JavaScript is on, and the page uses the single-column layout with overview mode so it
		// fits the screen width.
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_collect :
				break;
			case R.id.btn_check_memo :
				break;
		}
	}


	public void onBack(View v){
		finish();
	}

	private void sendComment(final String followMsg) {
		// Without a network no request is made and only the net_break toast is shown.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The parameters become the query string built by ParamsUtils.buildParams. Rating is
			// sent empty, and object_type "info" with object_id ties the comment to this article.
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content",followMsg);
			params.put("rating","");
			params.put("object_type","info");
			params.put("object_id",article_id);
			String requestUrl = ParamsUtils.buildParams("app/comment/add_comment/", params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
					// The input was cleared when the comment was sent. If nothing new has been
					// typed since, the failed text is restored so it can be resent; otherwise the
					// newer text is kept.
					if (TextUtils.isEmpty(follow_input.getText().toString())) {
						follow_input.setText(followMsg);
					}
					ShowToast.showShort(ArticleDetailActivity.this,R.string.net_break);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
					// The raw response string goes to ResponseUtils.isOperationErr, and its
					// boolean result is not used here.
					ResponseUtils.isOperationErr(ArticleDetailActivity.this,s);
				}
			});
		} else {
			ShowToast.showShort(this,R.string.net_break);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEND is consumed; other actions return false so the editor's default
		// handling still runs.
		boolean handled = false;
		if(actionId == EditorInfo.IME_ACTION_SEND){
			if(TextUtils.isEmpty(follow_input.getText().toString())){
				ShowToast.showShort(this,"请输入您的跟帖内容");
			}else{
				sendComment(follow_input.getText().toString());
				// The box is cleared and the keyboard hidden at once, before the request finishes.
				// onFailure relies on this empty box to decide whether to restore the message.
				follow_input.setText("");
				dismissSoftKeyboard();
			}
			handled = true;
		}
		return handled;
	}
}
