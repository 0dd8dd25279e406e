/*
 * Holds the signed-in user's profile and fetches contact and group profiles from the app's HTTP
 * API. Every fetch builds a URL through ParamsUtils, runs a blocking GET and expects JSON with
 * errcode, errdesc and a data array. On success it turns the data into EaseUser objects passed to
 * an EMValueCallBack. The current user is cached in memory and mirrored through PreferenceManager.
 * The setters update both, and reset clears both. init must run before the listener methods,
 * because it creates the listener list.
 */
package com.telvetra.app.im.parse;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.im.qmotor.PreferenceManager;
import com.telvetra.app.network.http.ParamsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileManager {

	/**
	 * application context
	 */
	protected Context appContext = null;

	/**
	 * init flag: test if the sdk has been inited before, we don't need to init
	 * again
	 */
	private boolean sdkInited = false;

	/**
	 * the current user object
	 */
	private EaseUser currentUser;

	/**
	 * Stays null until init runs, so adding, removing or notifying before then throws.
	 */
	private List<EMHelper.DataSyncListener> syncContactInfosListeners;

	/**
	 * is contact user infos being synced with server
	 */

	private boolean isSyncingContactInfosWithServer = false;

	/**
	 * Idempotent: later calls return true at once and keep the first context.
	 */
	public synchronized boolean init(Context context) {
		if (sdkInited) {
			return true;
		}
		appContext = context;
		syncContactInfosListeners = new ArrayList<EMHelper.DataSyncListener>();
		sdkInited = true;
		return true;
	}

	public void addSyncContactInfoListener(EMHelper.DataSyncListener listener) {
		if (listener == null) {
			return;
		}
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// notify.
		if (!syncContactInfosListeners.contains(listener)) {
			syncContactInfosListeners.add(listener);
		}
	}

	public void removeSyncContactInfoListener(EMHelper.DataSyncListener listener) {
		if (listener == null) {
			return;
		}
		if (syncContactInfosListeners.contains(listener)) {
			syncContactInfosListeners.remove(listener);
		}
	}

	/**
	 * 同步用户信息
	 * 
	 * @param callback
	 */
	public void asyncFetchContactInfosFromServer(final List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {

		// A call made while another fetch is in progress returns at once, and its callback is
		// never invoked.
		if (isSyncingContactInfosWithServer) {
			return;
		}
		isSyncingContactInfosWithServer = true;

		getUserInfosFromLocalServers(usernames,new EMValueCallBack<List<EaseUser>>() {

			@Override
			public void onSuccess(List<EaseUser> value) {
				// The flag is cleared before the login check, so a fetch that ends after logout
				// does not block the next one.
				isSyncingContactInfosWithServer = false;
				// in case that logout already before server returns,we should
				// return immediately
				if (!EMChat.getInstance().isLoggedIn()) {
					return;
				}
				if (callback != null) {
					callback.onSuccess(value);
				}
			}

			@Override
			public void onError(int error, String errorMsg) {
				isSyncingContactInfosWithServer = false;
				if (callback != null) {
					callback.onError(error, errorMsg);
				}

			}
		});
		// The request runs on this thread, so the fetch has ended here even when no callback fired.
		isSyncingContactInfosWithServer = false;
	}

	/**
	 * 异步获取服务器用户信息列表
	 */
	public void getUserInfosFromLocalServers(List<String> usernames,final EMValueCallBack<List<EaseUser>> callback) {
		
		 try {
			String requestApi = ParamsUtils.getHxResponseApi("app/group/get_friendinfo/", usernames);
			
			 ParseHttpUtils httputils = new ParseHttpUtils();
			 httputils.getHttpClient();
			 // doGet blocks the calling thread. An empty or null response invokes neither callback
			 // method.
			 String resultPonse  = httputils.doGet(requestApi);
			 
			if (!TextUtils.isEmpty(resultPonse)) {
				JSONObject resultAllata = new JSONObject(resultPonse.toString());
				// getInt and getString throw when a key is missing. The outer catch handles that,
				// so no callback fires.
				int errcode = resultAllata.getInt("errcode");
				String errdesc = resultAllata.getString("errdesc");

				if (errcode==0) {
					List<EaseUser> mList = new ArrayList<EaseUser>();
					JSONArray getArray = resultAllata.getJSONArray("data");
					for (int i = 0; i < getArray.length(); i++) {
						JSONObject jsonObject = getArray.optJSONObject(i);
						// Each data entry must have im_user_id, nickname and portrait_file. One
						// bad entry throws, and the whole batch is lost with no callback.
						EaseUser user = new EaseUser(jsonObject.getString("im_user_id"));
						user.setNick(jsonObject.getString("nickname"));
						user.setAvatar(jsonObject.getString("portrait_file"));
						EaseCommonUtils.setUserInitialLetter(user);
						mList.add(user);
					}
					
					// The early return skips the rest of the method once success has been
					// reported.
					callback.onSuccess(mList);
					return;
				}else{
					callback.onError(errcode, errdesc);
				}
			}
			
		} catch (Exception e1) {
			
			// Exceptions, including ones thrown inside the callback, are only printed. The caller
			// hears nothing.
			e1.printStackTrace();
		}
		
		
	}

	/**
	 * Listeners run in registration order on the caller's thread. The fetch methods here never
	 * call this themselves.
	 */
	public void notifyContactInfosSyncListener(boolean success) {
		for (EMHelper.DataSyncListener listener : syncContactInfosListeners) {
			listener.onSyncComplete(success);
		}
	}

	public boolean isSyncingContactInfoWithServer() {
		return isSyncingContactInfosWithServer;
	}

	/**
	 * Clears the in-memory user and the persisted nick and avatar, so the next getCurrentUserInfo
	 * rebuilds from the current account.
	 */
	synchronized public void reset() {
		isSyncingContactInfosWithServer = false;
		currentUser = null;
		PreferenceManager.getInstance().removeCurrentUserInfo();
	}

	synchronized public EaseUser getCurrentUserInfo() {
		// Built lazily. If the stored nick is null, the username is used as the nick, so user "u1"
		// with no saved nick shows as "u1".
		if (currentUser == null) {
			String username = EMChatManager.getInstance().getCurrentUser();
			currentUser = new EaseUser(username);
			String nick = getCurrentUserNick();
			currentUser.setNick((nick != null) ? nick : username);
			currentUser.setAvatar(getCurrentUserAvatar());
		}
		return currentUser;
	}

	

	/**
	 * 获取当前用户的昵称值
	 */
	public void asyncGetCurrentUserInfo() {
		// 获取用户的昵称值
		asyncGetUserInfo(EMChatManager.getInstance().getCurrentUser(), new EMValueCallBack<EaseUser>() {

			@Override
			public void onSuccess(EaseUser value) {
				if (value != null) {
					// Each setter updates both the cached user and the preferences.
					setCurrentUserNick(value.getNick());
					setCurrentUserAvatar(value.getAvatar());
				}
			}

			@Override
			public void onError(int error, String errorMsg) {
			}

		});
	}

	/**
	 * 异步获取用户信息
	 * 
	 * @param username
	 * @param callback
	 */
	public void asyncGetUserInfo(final String username, final EMValueCallBack<EaseUser> callback) {

		 try {
			 List<String> oliststr= new ArrayList<String>();
			 oliststr.add(username);

			String requestApi = ParamsUtils.getHxResponseApi("app/group/get_friendinfo/", oliststr);

			 ParseHttpUtils httputils = new ParseHttpUtils();
			 httputils.getHttpClient();
			 String resultPonse  = httputils.doGet(requestApi);

			 if (!TextUtils.isEmpty(resultPonse)) {
				JSONObject resultAllata = new JSONObject(resultPonse.toString());
				int errcode = resultAllata.getInt("errcode");
				String errdesc = resultAllata.getString("errdesc");
				if (errcode==0) {
					if (callback!=null) {
						
						JSONArray getArray = resultAllata.getJSONArray("data");
						
						// Reuses the contact-list entry for this username when one exists;
						// otherwise a new EaseUser is made.
						EaseUser user = EMHelper.getInstance().getContactList().get(username);

						if (user == null) {
							user = new EaseUser(username);
						}
						// Only the first data element is read. An empty array makes optJSONObject
						// return null, and the resulting exception is caught, so no callback
						// fires.
						user.setNick(getArray.optJSONObject(0).getString("nickname"));
						user.setAvatar(getArray.optJSONObject(0).getString("portrait_file"));
						EaseCommonUtils.setUserInitialLetter(user);
						callback.onSuccess(user);
					}
				}else{
					callback.onError(errcode, errdesc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 异步获取群信息
	 * 
	 * @param username
	 * @param callback
	 */
	public void asyncGetGroupInfo(final String username,final EMValueCallBack<EaseUser> callback) {
		
		 try {
			 
			 List<String> oliststr= new ArrayList<String>();
			 oliststr.add(username);

			 String requestApi = ParamsUtils.getHxResponseApi("app/group/get_groupinfo/", oliststr);

			 ParseHttpUtils httputils = new ParseHttpUtils();
			 httputils.getHttpClient();
			 String resultPonse  = httputils.doGet(requestApi);

			 if (!TextUtils.isEmpty(resultPonse)) {
				JSONObject resultAllata = new JSONObject(resultPonse.toString());
				int errcode = resultAllata.getInt("errcode");
				String errdesc = resultAllata.getString("errdesc");
				
				if (errcode==0) {
					if (callback!=null) {
						
						JSONArray getArray = resultAllata.getJSONArray("data");
						
						// Looks the ID up in the robot list rather than the contact list.
						EaseUser user = EMHelper.getInstance().getRobotList().get(username);

						if (user == null) {
							user = new EaseUser(username);
						}
						// The group nick is always set to an empty string. Only the picture comes
						// from the response's "pic" field.
						user.setNick("");
						user.setAvatar(getArray.optJSONObject(0).getString("pic"));
						callback.onSuccess(user);
					}
				}else{
					callback.onError(errcode, errdesc);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentUserNick(String nickname) {
		// getCurrentUserInfo builds the cached user first if needed, so the cache and the
		// preferences stay in step.
		getCurrentUserInfo().setNick(nickname);
		PreferenceManager.getInstance().setCurrentUserNick(nickname);
	}

	public void setCurrentUserAvatar(String avatar) {
		getCurrentUserInfo().setAvatar(avatar);
		PreferenceManager.getInstance().setCurrentUserAvatar(avatar);
	}

	/**
	 * Reads straight from preferences, not from the cached user object.
	 */
	public String getCurrentUserNick() {
		return PreferenceManager.getInstance().getCurrentUserNick();
	}

	public String getCurrentUserAvatar() {
		return PreferenceManager.getInstance().getCurrentUserAvatar();
	}
}
