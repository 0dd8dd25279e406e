/*
 * Shows a club's member score list and lets a group manager edit one member's score through a
 * dialog. The group id and manager flag come from the launching intent. onData, onRefresh and
 * onLoadMore all set the page counter and then call loadingData. The cached GET answers through
 * onOverResult, which hands the parsed page to showScoreView. An edit goes through
 * showScoreDialog, then changeScore, and the list row is updated only after the server accepts the
 * change.
 */
package com.telvetra.app.qmotor.ui.club;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.IListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ScoreAdapter;
import com.telvetra.app.qmotor.modle.get.ClubMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ScoreListActivity extends BaseFragmentActivity implements
		SwipeRefreshLayout.OnRefreshListener, IListView.LoadMoreListener, AdapterView.OnItemClickListener,
		AsyncCacheHttpForGet.LoadOverListener {
	private Dialog mDialog;
	private SwipeRefreshLayout mswipeRefreshLayout;
	private IListView mListview;
	// 俱乐部成员列表
	private List<ClubMember> members = new ArrayList<>();
	private ScoreAdapter mAdapter = null;
	private TextView mTips;
	/**
	 * One-based page counter: onRefresh resets it to 1 and onLoadMore increments it before each
	 * request, and showScoreView reads it to choose between replacing and appending.
	 */
	private int page = 1;
	/**
	 * Sent as huanxin_id in both the list and modify requests; onCreate finishes the activity when
	 * the intent gives an empty value.
	 */
	private String group_id = "";
	/**
	 * Gates both the manager tips text in onInit and whether a row tap opens the edit dialog.
	 */
	private boolean isManager = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group_id=getIntent().getStringExtra("Group_Id");
		isManager=getIntent().getBooleanExtra("is_group_manager", false);
		if(TextUtils.isEmpty(group_id)){
			finish();
		}
		setContentView(R.layout.aty_club_socre_list);
	}

	@Override
	protected void onInit() {
		mswipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swif_club_socre);
		mswipeRefreshLayout.setOnRefreshListener(this);

		mListview = (IListView) findViewById(R.id.club_socre_list);
		mListview.setLoadMoreListener(this);
		mListview.setOnItemClickListener(this);
		mTips=(TextView)findViewById(R.id.managers_tips);
		if(isManager){
			mTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onData() {
		loadingData();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadingData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadingData();
	}

	/**
	 * Builds the list query for the current page and sends it as a cached GET. This activity is
	 * passed as the listener, so the result arrives in onOverResult.
	 */
	private void loadingData() {
		HashMap<String, Object> scoreMap = new HashMap<String, Object>();
		scoreMap.put("token", mSpUtil.getToken());
		scoreMap.put("huanxin_id", group_id);
		scoreMap.put("page", page);
		scoreMap.put("type", "score");
		String requestApi = ParamsUtils.getResponseStr(
				"app/group/list_groupuser_score/", scoreMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}
	
	/**
	 * Page 1 replaces the backing list with the new one and attaches a fresh ScoreAdapter over it;
	 * any later page appends its rows to the existing list and refreshes the current adapter. For
	 * example, refreshing after three pages discards the 3-page list and shows only page 1.
	 */
	protected void showScoreView(List<ClubMember> getlist) {
		if (page != 1) {
			for (ClubMember item : getlist) {
				members.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			members=getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new ScoreAdapter(this, members);
			mListview.setAdapter(mAdapter);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Non-managers can tap rows with no effect; position indexes the members list that the
		// adapter shows.
		if(isManager){			
			showScoreDialog(position,members.get(position));
		}
	}
	
	/**
	 * newScore is read from member at call time, which is the value the dialog set just before
	 * calling. The caller then restores the old score, so the row keeps showing the old value
	 * until the server answers.
	 */
	private void changeScore(final int position,final ClubMember member){
		final int newScore = member.getScore();
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> scoreMap = new HashMap<String, Object>();
			scoreMap.put("token", mSpUtil.getToken());
			scoreMap.put("huanxin_id", group_id);
			scoreMap.put("members", member.getHxUserName());
			scoreMap.put("score", member.getScore());
			String requestApi = ParamsUtils.getResponseStr(
					"app/group/modify_groupuser_score/", scoreMap);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String rawJsonResponse, JSONObject response) {
					// Only when ResponseUtils.isOperationErr accepts the response is the new score
					// written back into the member and the list redrawn; onFailure leaves the row
					// at its old score.
					if(ResponseUtils.isOperationErr(ScoreListActivity.this, rawJsonResponse)){
						member.setScore(newScore);
						members.set(position, member);
						mAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String rawJsonData,
						JSONObject errorResponse) {
				}
				@Override
				protected JSONObject parseResponse(String rawJsonData,
						boolean isFailure) throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	private void showScoreDialog(final int position,final ClubMember member) {
		View diaView = View.inflate(this, R.layout.dialog_change_score, null);
		mDialog = new Dialog(this, R.style.dialog_default);
		mDialog.setContentView(diaView);
		
		final EditText tv_score  = (EditText) diaView.findViewById(R.id.dialog_score_tv);
		// The edit field starts at the member's current score as text.
		tv_score.setText(""+member.getScore());
		
		ImageButton add_btn=(ImageButton)diaView.findViewById(R.id.dialog_add_btn);
		add_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty field becomes 1; otherwise the parsed value goes up by one, e.g. 4
				// becomes 5.
				if(TextUtils.isEmpty(tv_score.getText().toString())){
					tv_score.setText("1");
				}else {
					int addtext =Integer.parseInt(tv_score.getText().toString());
					addtext = addtext+1;
					tv_score.setText(""+addtext);
				}
			}
		});

		ImageButton minus_btn=(ImageButton)diaView.findViewById(R.id.dialog_minus_btn);
		minus_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(TextUtils.isEmpty(tv_score.getText().toString())){
					tv_score.setText("1");
				}else {
					int addtext =Integer.parseInt(tv_score.getText().toString());
					// Steps down only while the value is above zero, so 3 becomes 2, 0 stays 0,
					// and a negative entry such as -5 is reset to 0.
					if(addtext>0){
						addtext = addtext-1;
						tv_score.setText(""+addtext);
					}else{
						tv_score.setText("0");
					}					
				}
			}
		});
		
		Button cancel = (Button) diaView.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		Button sure = (Button) diaView.findViewById(R.id.dialog_ok_btn);
		sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(TextUtils.isEmpty(tv_score.getText().toString())){
					tv_score.setError("请输入分数");
				}else{
					// Worked case: member at 10, user enters 12. The member is set to 12,
					// changeScore captures 12 and sends it, and the member is set back to 10. Once
					// the server accepts, onSuccess sets the member to 12.
					int addtext =Integer.parseInt(tv_score.getText().toString());
					int oldScore = member.getScore();
					member.setScore(addtext);
					changeScore(position,member);
					member.setScore(oldScore);
					mDialog.dismiss();				
				}
			}
		});
		mDialog.show();
	}
	
	public void finish(View view){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// Clears the pull-to-refresh spinner and the load-more state before parsing, so both stop
		// even when the result cannot be parsed.
		if (mswipeRefreshLayout.isRefreshing()){
			mswipeRefreshLayout.setRefreshing(false);			
		}		
		mListview.loadComplete();
		List<ClubMember> getlist = ResponseUtils.getMembersSocre(this,result);
		// A null parse result leaves the list as it was.
		if (getlist != null) {
			showScoreView(getlist);
		}
	}

}
