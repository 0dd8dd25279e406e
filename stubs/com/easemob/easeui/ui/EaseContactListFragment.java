// Stand-in for the EaseUI library's EaseContactListFragment: the contacts of a map, blacklisted ones left out, sorted by initial letter.
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseContactList;
import com.easemob.exceptions.EaseMobException;
import com.telvetra.app.qmotor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class EaseContactListFragment extends Fragment {

	protected List<EaseUser> contactList = new ArrayList<EaseUser>();
	protected List<String> blackList = new ArrayList<String>();
	protected ListView listView;
	protected ViewGroup contentContainer;
	protected EaseContactList contactListLayout;
	protected EaseUser toBeProcessUser;
	protected String toBeProcessUsername;
	private Map<String, EaseUser> contactsMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
		contentContainer = (ViewGroup) getView().findViewById(R.id.content_container);
		contactListLayout = (EaseContactList) getView().findViewById(R.id.contact_list);
		listView = contactListLayout.getListView();
	}

	protected void setUpView() {
		blackList = EMContactManager.getInstance().getBlackListUsernames();
		fillContactList();
		contactListLayout.init(contactList);
		registerForContextMenu(listView);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (contactListLayout != null) {
			refresh();
		}
	}

	public void setContactsMap(Map<String, EaseUser> contactsMap) {
		this.contactsMap = contactsMap;
	}

	public void refresh() {
		fillContactList();
		contactListLayout.refresh();
	}

	private void fillContactList() {
		contactList.clear();
		if (contactsMap == null) {
			return;
		}
		for (EaseUser user : contactsMap.values()) {
			if (!blackList.contains(user.getUsername())) {
				contactList.add(user);
			}
		}
		// by initial letter, "#" last, then by nick
		Collections.sort(contactList, new Comparator<EaseUser>() {
			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				String l = lhs.getInitialLetter();
				String r = rhs.getInitialLetter();
				if (l.equals(r)) {
					return lhs.getNick().compareTo(rhs.getNick());
				}
				return "#".equals(l) ? 1 : "#".equals(r) ? -1 : l.compareTo(r);
			}
		});
	}

	/** Blacklists the user on a worker thread, then shows the list without them. */
	protected void moveToBlacklist(final String username) {
		new Thread(new Runnable() {
			public void run() {
				String error = null;
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
				} catch (EaseMobException e) {
					error = e.getMessage();
				}
				final String message = error;
				if (getActivity() == null) {
					return;
				}
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						if (message != null) {
							Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
							return;
						}
						blackList = EMContactManager.getInstance().getBlackListUsernames();
						refresh();
					}
				});
			}
		}).start();
	}
}
