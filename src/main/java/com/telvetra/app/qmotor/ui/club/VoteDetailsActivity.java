/*
 * Shows one vote's details and result and lets the user cast a yes or no vote. onData reads the
 * vote id from the intent, and loadingData fetches the result through a cached GET. onOverResult
 * stores the result in voteResult and draws it with showVoteDetailsView. If the user has not
 * voted, both buttons get click listeners and the count views are left unset; otherwise the chosen
 * button is highlighted and both counts are shown. A successful vote disables both buttons and
 * updates the counts locally from voteResult, or refetches when no result is held.
 */
package com.telvetra.app.qmotor.ui.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.VoteList;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 显示投票结果
 */
public class VoteDetailsActivity extends BaseFragmentActivity implements 
					View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener{
	private TextView vote_name;
	private TextView vote_desc;
	private TextView vote_time;
	private TextView yes_count;
	private TextView no_count;
	private ImageButton yes_btn;
	private ImageButton no_btn;
	private TextView zheng_desc;
	private TextView fan_desc;
	/**
	 * Last parsed result from onOverResult; loadingVote reads its counts to show the new totals.
	 */
	private VoteList voteResult = null;
	private String vote_id = "";
	
	/**
	 * Intent extra key under which callers pass the vote id.
	 */
	public static String VOTE_ID = "vote_id";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_vote_details);
	}
	
	@Override
	protected void onInit() {
		vote_name = (TextView) findViewById(R.id.vote_detail_name);
		vote_desc = (TextView) findViewById(R.id.vote_detail_desc);
		vote_time = (TextView) findViewById(R.id.vote_detail_time);
		yes_count = (TextView) findViewById(R.id.vote_yes_count);
		no_count = (TextView) findViewById(R.id.vote_no_count);
		yes_btn = (ImageButton) findViewById(R.id.vote_yes_btn);
		no_btn = (ImageButton) findViewById(R.id.vote_no_btn);
		zheng_desc = (TextView) findViewById(R.id.zheng_desc);
		fan_desc = (TextView) findViewById(R.id.fan_desc);
	}

	@Override
	protected void onData() {
		// The id is read in onData, not onCreate; an empty id finishes the screen.
		vote_id = getIntent().getStringExtra(VOTE_ID);
		if (vote_id == null || TextUtils.isEmpty(vote_id)) {
			this.finish();
		}
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> voteMap = new HashMap<String, Object>();
		voteMap.put("token", this.mSpUtil.getToken());
		// This request names the vote "id", while the vote request uses "vote_id".
		voteMap.put("id", vote_id);
		String requestApi = ParamsUtils.buildParams("app/group/get_vote_result/", voteMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	protected void showVoteDetailsView(final VoteList voteResult) {
		vote_name.setText(voteResult.getVoteName());
		vote_desc.setText(new StringBuilder().append(voteResult.getVotedesc()).toString());	
		// Keeps the first 11 characters, so the time string must be at least 11 characters long.
		vote_time.setText(voteResult.getVoteTime().substring(0, 11));
		zheng_desc.setText("正方观点:"+voteResult.y_viewpoint);
		fan_desc.setText("反方观点:"+voteResult.n_viewpoint);
		// 判断 是否参与投票
		if (voteResult.getIsVote() == 0) {
			yes_btn.setOnClickListener(this);
			no_btn.setOnClickListener(this);
		}else {
			// Any value other than "y" highlights the no button.
			if (voteResult.getMyVote().equals("y")) {
				yes_btn.setImageResource(R.drawable.vote_yes_pressed);
			}else {
				no_btn.setImageResource(R.drawable.vote_no_pressed);
			}
			yes_count.setText(new StringBuilder().append(voteResult.getYesVote()).append("人赞成").toString());
			no_count.setText(new StringBuilder().append(voteResult.getNoVote()).append("人反对").toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_yes_btn:
			loadingVote("y");
			break;
		case R.id.vote_no_btn:
			loadingVote("n");
			break;
		}
	}

	/**
	 * choice is "y" or "n", as sent by onClick.
	 */
	private void loadingVote(final String choice) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> voteMap = new HashMap<String, Object>();
			voteMap.put("token", this.mSpUtil.getToken());
			voteMap.put("vote_id", vote_id);
			voteMap.put("choice", choice);
			String requestApi = ParamsUtils.buildParams("app/group/vote/", voteMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, JSONObject errorResponse) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					if (ResponseUtils.isOperationErr(VoteDetailsActivity.this, result)) {
						// Both buttons are disabled so that this screen cannot send a second vote.
						yes_btn.setEnabled(false);
						no_btn.setEnabled(false);
						if (voteResult != null) {
							if (choice.equals("y")) {
								yes_btn.setImageResource(R.drawable.vote_yes_pressed);
								// If voteResult holds 4 yes votes, the view shows "5人赞成";
								// voteResult itself is not changed.
								int yesCount = voteResult.getYesVote() + 1;
								yes_count.setText(new StringBuilder().append(yesCount).append("人赞成").toString());
								no_count.setText(new StringBuilder().append(voteResult.getNoVote()).append("人反对").toString());
							}else {
								no_btn.setImageResource(R.drawable.vote_no_pressed);
								int noCount = voteResult.getNoVote() + 1;
								yes_count.setText(new StringBuilder().append(voteResult.getYesVote()).append("人赞成").toString());
								no_count.setText(new StringBuilder().append(noCount).append("人反对").toString());
							}
						}else {
							// With no result loaded, the counts are fetched again instead.
							loadingData();
						}
					}
				}

				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
					return null;
				}
			});
		}else {
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// Overwritten on every response, including with null; a null result leaves the views as
		// they were.
		voteResult = ResponseUtils.getVotesResult(this, result);
		if (voteResult != null) {
			showVoteDetailsView(voteResult);
		}
	}

}
