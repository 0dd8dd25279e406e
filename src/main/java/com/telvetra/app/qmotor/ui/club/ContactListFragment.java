/*
 * Shows the chat contact list with two header rows above it, one opening friend requests and
 * notifications and one opening the group list, and keeps the list in step with server syncs.
 * initView builds the header and a loading view. setUpView hands the helper's contact map to the
 * base fragment, registers three sync listeners and shows the loading view until contacts are
 * synced. Each listener later switches to the UI thread and hides the loading view or calls
 * refresh, and onDestroy unregisters them. A long press stores the pressed user in
 * onCreateContextMenu so that onContextItemSelected can delete or blacklist that user.
 */
package com.telvetra.app.qmotor.ui.club;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseContactListFragment;
import com.easemob.util.EMLog;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.db.UserDao;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.im.ui.GroupsActivity;
import com.telvetra.app.im.ui.NewFriendsMsgActivity;
import com.telvetra.app.im.widget.ContactItemView;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.R;

/**
 * 联系人列表页
 * 
 */
public class ContactListFragment extends EaseContactListFragment {

	private static final String TAG = ContactListFragment.class.getSimpleName();
	private ContactItemView applicationItem;
	private InviteMessgeDao inviteMessgeDao;
	private BlackListSyncListener blackListSyncListener;
	private ContactInfoSyncListener contactInfoSyncListener;
	private ContactSyncListener contactSyncListener;
	private View loadingView;
	private ContactItemView myClubItem;

	@Override
	protected void initView() {
		super.initView();
		View headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_contactlist, null);
		HeaderItemClickListener clickListener = new HeaderItemClickListener();
		// 申请与通知
		applicationItem = (ContactItemView) headerView
				.findViewById(R.id.contact_new_friends);
		applicationItem.setOnClickListener(clickListener);
		
		//我的俱乐部
		myClubItem = (ContactItemView) headerView
				.findViewById(R.id.contact_my_club);
		myClubItem.setOnClickListener(clickListener);
		// The header is added as a list header, so it scrolls with the contacts and counts as a
		// list position; that is why rows are looked up with getItemAtPosition rather than by
		// adapter index.
		listView.addHeaderView(headerView);
		loadingView = LayoutInflater.from(getActivity()).inflate(
				R.layout.em_layout_loading_data, null);
		// The loading view is laid over the content; setUpView decides whether it starts visible,
		// and the sync listeners hide it later.
		contentContainer.addView(loadingView);
	}

	@Override
	public void refresh() {
		super.refresh();
		// The invite-message DAO is created on the first refresh and reused after that.
		if (inviteMessgeDao == null) {
			inviteMessgeDao = new InviteMessgeDao(getActivity());
		}
		// The unread marker on the requests row is recomputed from the stored invite messages on
		// every refresh, so a sync callback that calls refresh also updates it.
		if (inviteMessgeDao.getUnreadMessagesCount() > 0) {
			applicationItem.showUnreadMsgView();
		} else {
			applicationItem.hideUnreadMsgView();
		}
	}

	@Override
	protected void setUpView() {
		setContactsMap(EMHelper.getInstance().getContactList());
		super.setUpView();
		// 点击listview条目监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts the header row; getItemAtPosition maps it past the header to
				// the tapped contact, whose username is passed to the chat screen as "userId".
				EaseUser user = (EaseUser) listView
						.getItemAtPosition(position);
				String username = user.getUsername();
				startActivity(new Intent(getActivity(), ChatActivity.class)
						.putExtra("userId", username));
			}
		});

		contactSyncListener = new ContactSyncListener();
		EMHelper.getInstance().addSyncContactListener(contactSyncListener);

		blackListSyncListener = new BlackListSyncListener();
		EMHelper.getInstance().addSyncBlackListListener(blackListSyncListener);

		contactInfoSyncListener = new ContactInfoSyncListener();
		EMHelper.getInstance().getUserProfileManager()
				.addSyncContactInfoListener(contactInfoSyncListener);

		// If the helper has not yet finished syncing contacts with the server, the loading view
		// stays up until ContactSyncListener or ContactInfoSyncListener hides it.
		if (!EMHelper.getInstance().isContactsSyncedWithServer()) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each listener registered in setUpView is removed here, so the helper does not call back
		// into a fragment whose activity is gone; the callbacks call getActivity().
		if (contactSyncListener != null) {
			EMHelper.getInstance().removeSyncContactListener(contactSyncListener);
			contactSyncListener = null;
		}

		if (blackListSyncListener != null) {
			EMHelper.getInstance().removeSyncBlackListListener(
					blackListSyncListener);
		}

		if (contactInfoSyncListener != null) {
			EMHelper.getInstance().getUserProfileManager()
					.removeSyncContactInfoListener(contactInfoSyncListener);
		}

	}

	// 联系人长按选项

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// toBeProcessUser and toBeProcessUsername were set by onCreateContextMenu for the
		// long-pressed row. deleteContact only starts a worker thread, so the user's invite
		// messages are removed before the server delete finishes. Exceptions are printed and the
		// item still counts as handled.
		if (item.getItemId() == R.id.delete_contact) {
			try {
				deleteContact(toBeProcessUser);
				// 删除相关的邀请消息
				InviteMessgeDao dao = new InviteMessgeDao(getActivity());
				dao.deleteMessage(toBeProcessUser.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			moveToBlacklist(toBeProcessUsername);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The context-menu position counts the header row in the same way as getItemAtPosition, so
		// the cast result maps straight to the pressed contact.
		toBeProcessUser = (EaseUser) listView.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		toBeProcessUsername = toBeProcessUser.getUsername();
		getActivity().getMenuInflater().inflate(R.menu.em_context_contact_list, menu);
	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final EaseUser tobeDeleteUser) {
		// The dialog blocks outside touches while a new thread removes the contact on the server,
		// then from the local user table and the helper's contact map. If the server call throws,
		// the local steps are skipped, the dialog closes and the exception message is shown as a
		// toast.
		final ProgressDialog pd = new ProgressDialog(getActivity());
		pd.setMessage(getResources().getString(R.string.deleting));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(
							tobeDeleteUser.getUsername());
					// 删除db和内存中此人的数据
					UserDao dao = new UserDao(getActivity());
					dao.deleteContact(tobeDeleteUser.getUsername());
					EMHelper.getInstance().getContactList()
							.remove(tobeDeleteUser.getUsername());
					// View changes are posted back to the main thread because this code runs on
					// the worker thread.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// contactList and contactListLayout come from the base fragment;
							// removing the user and refreshing the layout updates the visible list
							// without reloading it.
							contactList.remove(tobeDeleteUser);
							contactListLayout.refresh();
						}
					});
				} catch (final Exception e) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ShowToast.showShort(getActivity(),e.getMessage());

						}
					});

				}

			}
		}).start();
	}

	/**
	 * 同步黑名单监听
	 * 
	 */
	class BlackListSyncListener implements EMHelper.DataSyncListener {
		@Override
		public void onSyncComplete(final boolean success) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The blacklist usernames are read again after every sync, whether or not it
					// succeeded, before the list is refreshed.
					blackList = EMContactManager.getInstance()
							.getBlackListUsernames();
					refresh();
				}
			});
		}
	}

	/**
	 * 通讯录同步监听
	 * 
	 */
	class ContactInfoSyncListener implements EMHelper.DataSyncListener {
		@Override
		public void onSyncComplete(final boolean success) {
			EMLog.d(TAG, "on contactinfo list sync success:" + success);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The loading view is hidden whatever the outcome of the profile sync; the
					// list is refreshed only on success.
					loadingView.setVisibility(View.GONE);
					if (success) {
						refresh();
					}
				}
			});
		}
	}

	/**
	 * 环信联系人同步监听
	 * 
	 */
	class ContactSyncListener implements EMHelper.DataSyncListener {
		@Override
		public void onSyncComplete(final boolean success) {
			EMLog.d(TAG, "on contact list sync success:" + success);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The loading view is hidden in both branches; a failed contact sync
							// also shows a toast asking the user to check the connection.
							if (success) {
								loadingView.setVisibility(View.GONE);
								refresh();
							} else {
								ShowToast.showShort(
										getActivity(),R.string.get_failed_please_check);
								loadingView.setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * add item的点击事件 联系人列表前的条目的监听器
	 * 
	 */
	protected class HeaderItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One listener instance serves both header rows and picks the target screen by the
			// clicked view's id.
			switch (v.getId()) {
			case R.id.contact_new_friends:
				startActivity(new Intent(getActivity(),NewFriendsMsgActivity.class));
				break;
			case R.id.contact_my_club:
				startActivity(new Intent(getActivity(),GroupsActivity.class));
				break;
			default:
				break;
			}
		}

	}

}
