/*
 * Shows the members of an activity in a grid, taken from the serialized "act_members" intent
 * extra. If that extra is missing, the screen closes at once. Tapping a member opens
 * UserHomepagerActivity and passes that member's IM user id as "user_hx_id".
 */
package com.telvetra.app.qmotor.ui.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.ActMembersAdapter;
import com.telvetra.app.qmotor.modle.get.ClubActMembers;
import com.telvetra.app.qmotor.ui.find.UserHomepagerActivity;

import java.util.List;

/**
 * 功能：参与活动的成员页面
 */
public class ActMembersActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	/** 活动人员 */
	private GridView mGridview;
	private ActMembersAdapter mAdapter = null;
	/** 参加人员列表 */
	private List<ClubActMembers> dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_act_members);
	}
	
	@Override
	protected void onInit() {
		mGridview = (GridView) findViewById(R.id.members_gridview);
		mGridview.setOnItemClickListener(this);
	}
	
	@Override
	protected void onData() {
		// This is an unchecked cast of the serialized extra. It is null when the extra is absent,
		// which is the case the next check handles.
		dataList = (List<ClubActMembers>) getIntent().getSerializableExtra("act_members");
		if(dataList == null){
			finish();
		}else{
			// The adapter is built only on the first call, from the same list that onItemClick
			// indexes.
			if(mAdapter == null){
				mAdapter = new ActMembersAdapter(this,dataList);
			}
			mGridview.setAdapter(mAdapter);
		}
	}
	
	/**
	 * 返回按钮
	 * @param view
	 */
	public void finish(View view) {
		this.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, UserHomepagerActivity.class);
		// Grid positions line up with dataList because the adapter was built from that list.
		intent.putExtra("user_hx_id", dataList.get(position).getIm_user_id());
		startActivity(intent);
	}

}
