/*
 * Lists the stored invitation and friend-request messages and resets their unread count. The list
 * is rebuilt from InviteMessgeDao in onData and again on every onResume, so changes made while the
 * screen was hidden show up when it returns.
 */
package com.telvetra.app.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telvetra.app.im.adapter.NewFriendsMsgAdapter;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.domain.InviteMessage;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;

import java.util.List;

/**
 * 申请与通知
 */
public class NewFriendsMsgActivity extends BaseFragmentActivity {
	private ListView listView;
	private NewFriendsMsgAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
	}
	
	@Override
	protected void onInit() {
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	protected void onData() {
		setAdapterView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setAdapterView();
	}
	
	/**
	 * Each call builds a new adapter from a fresh DAO read rather than updating the old one. It
	 * then saves an unread count of zero, because opening this screen counts as reading every
	 * message.
	 */
	private void setAdapterView() {
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		if(adapter != null){
			adapter = null;
		}
		adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		listView.setAdapter(adapter);
		dao.saveUnreadMessageCount(0);
	}

	public void back(View view) {
		finish();
	}

}
