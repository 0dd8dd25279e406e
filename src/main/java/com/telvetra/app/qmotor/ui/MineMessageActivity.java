/*
 * Lists locally stored push messages from a SQLite database read through Cupboard and lets the
 * user delete or open them. onData reads every stored CmdLoaclMessage into messageList, and the
 * adapter, click handler and swipe menu are attached only when at least one message was found.
 * Swiping deletes the row from both the list and the database. Tapping marks the message as read,
 * writes it back, and opens a screen chosen by its action string. An activity message first needs
 * a detail request. The database helper opened in onData is closed in onDestroy.
 */
package com.telvetra.app.qmotor.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CmdMessageAdapetr;
import com.telvetra.app.qmotor.db.CmdLoaclMessage;
import com.telvetra.app.qmotor.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qmotor.modle.get.ClubActivitiesList;
import com.telvetra.app.qmotor.ui.club.ClubActDetailActivity;
import com.telvetra.app.qmotor.ui.club.SignInDetailsActivity;
import com.telvetra.app.qmotor.ui.club.VoteDetailsActivity;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.qmotor.ui.manage.CarFixManage;
import com.telvetra.app.qmotor.ui.mcircles.CircleDetailsActivity;
import com.telvetra.app.qmotor.ui.mine.LegalDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import org.apache.http.Header;
import org.json.JSONObject;

public class MineMessageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener{

	private SwipeMenuListView mListview;
	
	/**
	 * Kept open for the life of the screen so that the swipe delete and the click handler can
	 * write to it after loading.
	 */
	private SQLiteDatabase sqlDb;
	private CupboardSQLiteOpenHelper dbHelper;
	/**
	 * Same list object the adapter shows, so removing from it and calling notifyDataSetChanged
	 * keeps the screen in step.
	 */
	private List<CmdLoaclMessage> messageList=new ArrayList<CmdLoaclMessage>();
	private CmdMessageAdapetr mAdapter=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_mine_message);
	}
	
	@Override
	protected void onInit() {
		mListview=(SwipeMenuListView) findViewById(R.id.message_listview);
	}

	@Override
	protected void onData() {
		dbHelper = new CupboardSQLiteOpenHelper(this);
		sqlDb = dbHelper.getWritableDatabase();
		
		// A failed query is only logged; any messages read before the failure stay in the list.
		try {
			Iterator<CmdLoaclMessage> entries = CupboardFactory.cupboard().withDatabase(sqlDb)
					.query(CmdLoaclMessage.class).query().iterator();
			while (entries.hasNext()) {
				messageList.add(entries.next());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (messageList.size() > 0) {
			mAdapter=new CmdMessageAdapetr(this, messageList);
			mListview.setAdapter(mAdapter);
			mListview.setOnItemClickListener(this);
			setSwipeMenu();
		}
	}
	
	/**
	 * Builds one swipe action per row, so only menu index 0 exists and is handled.
	 */
	private void setSwipeMenu(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// 90 dp wide in pixels; e.g. at density 2.0 this is 180 px.
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		mListview.setMenuCreator(creator);
		mListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// Removed from memory first so the row disappears even if the database delete
					// below fails. The returned item supplies the _id for the delete.
					CmdLoaclMessage removed = messageList.remove(position);
					mAdapter.notifyDataSetChanged();
					
					try {
						CupboardFactory.cupboard().withDatabase(sqlDb).delete(CmdLoaclMessage.class,removed._id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Without a token nothing happens: the message is neither marked read nor opened.
		if (TextUtils.isEmpty(mSpUtil.getToken()))
			return;
		
		CmdLoaclMessage item = messageList.get(position);
		// The read flag is set and saved before the msgId check, so a message with no msgId is
		// still marked read but opens nothing.
		item.isCkeck = true;
		mAdapter.notifyDataSetChanged();

		CupboardFactory.cupboard().withDatabase(sqlDb).put(item);
		String action = item.action;
		if (item.msgId == null)
			return;
		
		Intent intent = new Intent();
		// Actions that match none of these branches only mark the message read.
		if (action.equals("moto_care")) {
			startActivity(CarFixManage.class);
		} else if (action.equals("forum")) {
			intent.putExtra(TopicDetailActivity.TOPIC_ID,item.msgId);
			intent.setClass(this,TopicDetailActivity.class);
			startActivity(intent);
		} else if (action.equals("legal_aid")) {
			intent.putExtra("law_help_id", item.msgId);
			intent.setClass(this,LegalDetailActivity.class);
			startActivity(intent);
		} else if (action.equals("create_activity")) {
			// An activity screen needs the full activity object, so it is fetched before
			// navigating.
			checkingActInfos(item.msgId);
		} else if (action.equals("create_sign_in")) {
			intent.putExtra("sign_in_id",item.msgId);
			intent.setClass(this,SignInDetailsActivity.class);
			startActivity(intent);
		} else if (action.equals("circle_news")) {
			intent.putExtra("circle_id",item.msgId);
			intent.setClass(this,CircleDetailsActivity.class);
			startActivity(intent);
		} else if (action.equals("create_vote")) {
			intent.putExtra(VoteDetailsActivity.VOTE_ID,item.msgId);
			intent.setClass(this,VoteDetailsActivity.class);
			startActivity(intent);
		}
	}
	
	private void checkingActInfos(String act_id) {
		
		HashMap<String,Object>  applayMap = new HashMap<String, Object>();
		applayMap.put("token", mSpUtil.getToken());
		applayMap.put("id", act_id);
		String requestApi = ParamsUtils.buildParams("app/group/get_activity_detail/", applayMap);
		AsyncHttpUtils.getInstance(this);
		// parseResponse returns null, so onSuccess ignores the parsed object and builds the
		// activity from the raw JSON text. Failures are silent.
		AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, JSONObject response) {
				ClubActivitiesList getInfo = ResponseUtils.getSystemMsgActInfos(
						mContext, rawJsonResponse);
				if (getInfo != null) {
					Intent intent = new Intent(
							MineMessageActivity.this,
							ClubActDetailActivity.class);
					intent.putExtra("ACTIVITY_ID", getInfo);
					intent.putExtra("HX_ID", getInfo.getHxGroupId());
					// Opened from a message, the activity detail always shows the non-manager
					// view.
					intent.putExtra("IS_MANAGER",
							false);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, JSONObject errorResponse) {

			}

			@Override
			protected JSONObject parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				return null;
			}
		});
	}
	
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	public void onDestroy() {
		// The helper can still be null if the screen is destroyed before onData ran.
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}

	public void onBack(View v){
		finish();
	}
}
