/*
 * Lets the user pick who can see a circle post from four fixed options and returns that choice to
 * the caller. onData builds the options as Markers with the ids ALL_FRIENDS, PRIVATE, PART_FRIENDS
 * and PUBLIC, and checkMap marks the single checked row for AuthorizationAdapter. Choosing the
 * third row opens a contact picker, whose result becomes a comma-joined user list. onDone returns
 * the selected Markers under "SetMakers" and the user list under "SelectUsers" with RESULT_OK.
 */
package com.telvetra.app.qmotor.ui.mcircles;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvetra.app.im.ui.GroupPickContactsActivity;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.AuthorizationAdapter;
import com.telvetra.app.qmotor.modle.get.Markers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：选择可见范围
 */
public class CirclePostAuthActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListview;

	private AuthorizationAdapter mAdapter = null;
	private List<Markers> permitionList = new ArrayList<Markers>();
	/**
	 * Holds one entry, the checked row index, which each selection clears and replaces.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, String> checkMap = new HashMap<Integer, String>();
	/**
	 * Index into permitionList; it starts at 0, the ALL_FRIENDS row, which is also the posting
	 * screen's default visibility.
	 */
	private int selected = 0;
	private static final int REQUEST_CODE_SELECT_FRIENDS = 8800;
	private String selectUsers = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_circle_post_authorization);
	}

	@Override
	protected void onInit() {
		mListview = (ListView) findViewById(R.id.authorization_listview);
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData() {
		for (int i = 0; i < 4; i++) {
			Markers auth = new Markers();
			if (i == 0) {
				auth.setMarkerId("ALL_FRIENDS");
				auth.setName("公开");
				auth.setShowName("所有朋友可见");
			} else if (i == 1) {
				auth.setMarkerId("PRIVATE");
				auth.setName("私密");
				auth.setShowName("仅自己可见");
			} else if (i == 2) {
				auth.setMarkerId("PART_FRIENDS");
				auth.setName("部分可见");
				auth.setShowName("选中朋友可见");
			} else {
				auth.setMarkerId("PUBLIC");
				auth.setName("广场");
				auth.setShowName("同时发布到广场");
			}
			permitionList.add(auth);
		}

		checkMap.put(0, "checked");
		mAdapter = new AuthorizationAdapter(this, permitionList, checkMap);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
		checkMap.clear();
		selected = postion;
		checkMap.put(selected, "checked");

		// Row 2 is PART_FRIENDS; its check mark is drawn only after the contact picker returns.
		if (selected == 2) {
			Intent ico = new Intent(CirclePostAuthActivity.this,
					GroupPickContactsActivity.class);
			ico.putExtra("pick_members_type", "SelectCircles");
			startActivityForResult(ico, REQUEST_CODE_SELECT_FRIENDS);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_SELECT_FRIENDS) {
			String[] newmembers = (resultCode == RESULT_OK && data != null)
					? data.getStringArrayExtra("newmembers") : null;
			StringBuffer buffer = new StringBuffer();
			// Names are joined with commas, so a, b and c give "a,b,c". A cancelled or empty pick
			// resets the choice to row 0.
			if (newmembers != null && newmembers.length > 0) {
				for (int i = 0; i < newmembers.length; i++) {
					buffer.append(newmembers[i]);
					if (i != (newmembers.length - 1)) {
						buffer.append(",");
					}
				}
				selectUsers = buffer.toString();
			} else {
				checkMap.clear();
				selected = 0;
				checkMap.put(selected, "checked");
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onDone(View v) {
		Intent resultIntent = new Intent(CirclePostAuthActivity.this,
				CirclePostActivity.class);
		// selectUsers is sent whichever row is selected, and it keeps the last non-empty friend
		// pick.
		resultIntent.putExtra("SetMakers", permitionList.get(selected));
		resultIntent.putExtra("SelectUsers", selectUsers);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	public void onBack(View v) {
		finish();
	}
}
