/*
 * Drives the Home tab and the screens it reaches: dashboard, offline activities, information,
 * motorcycles, forum and car circle. Each test checks both what the screen shows and the rows of
 * the in-memory backend store. The static helpers wrap common steps. lay() sizes a list so its
 * rows get laid out, and waitShows and row() wait for a text and find the row holding it. tapRow
 * turns that row into an adapter click, ring() taps one of the Home ring's five items, and waitRow
 * waits for a backend row. Tests needing a second user switch with freshProcess and login.
 */
package com.telvetra.app.qmotor.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.AppTest;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InformationBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.UserCreditListActivity;
import com.telvetra.app.qmotor.ui.club.BMapActivity;
import com.telvetra.app.qmotor.ui.fragment.TabHomeNew;
import com.telvetra.app.qmotor.ui.home.ActOrTrainingActivity;
import com.telvetra.app.qmotor.ui.home.ActOrTrainingDetailActivity;
import com.telvetra.app.qmotor.ui.home.ForumActivity;
import com.telvetra.app.qmotor.ui.home.ForumPublishPostActivity;
import com.telvetra.app.qmotor.ui.home.ForumTopicListActivity;
import com.telvetra.app.qmotor.ui.home.MotoDetailActivity;
import com.telvetra.app.qmotor.ui.home.MotoTypeSearchActivity;
import com.telvetra.app.qmotor.ui.home.OfflineActDetails;
import com.telvetra.app.qmotor.ui.home.OfflineActsActivity;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.qmotor.ui.infomation.ArticleDetailActivity;
import com.telvetra.app.qmotor.ui.infomation.EvaluationDetailsActivity;
import com.telvetra.app.qmotor.ui.infomation.InfomationsFragment;
import com.telvetra.app.qmotor.ui.infomation.InformationActivity;
import com.telvetra.app.qmotor.ui.infomation.InformationDetailActivity;
import com.telvetra.app.qmotor.ui.login.LoginActivity;
import com.telvetra.app.qmotor.ui.manage.EditCarsActivity;
import com.telvetra.app.qmotor.ui.manage.GoActivity;
import com.telvetra.app.qmotor.ui.mcircles.CircleDetailsActivity;
import com.telvetra.app.qmotor.ui.mcircles.CircleMainActivity;
import com.telvetra.app.qmotor.ui.mcircles.CirclePostActivity;
import com.telvetra.app.qmotor.ui.mcircles.CirclePostAuthActivity;
import com.telvetra.app.qmotor.ui.mcircles.UserCirclesActivity;
import com.telvetra.app.qmotor.ui.shop.PayActivity;
import com.telvetra.app.widget.pulltorefresh.JXListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's jobs. */
public class HomeTest extends AppTest {

	/** Whether a shown view under root has exactly this text. */
	static boolean shows(View root, String text) {
		return find(root, text) != null;
	}

	/**
	 * Lays out root at exactly 1080 by 8000 pixels, so a list creates a child for each row within
	 * that height; rows beyond 8000 pixels stay unlaid.
	 */
	static void lay(View root) {
		// a list lays out only the rows that fit: give it room for all
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 8000);
	}

	static void waitShows(final View root, final String text) {
		waitFor("\"" + text + "\" on screen", new Callable<Boolean>() {
			public Boolean call() {
				// Lists are laid out again on each poll, because their rows exist as children only
				// after layout; other views are searched as they are.
				if (root instanceof AbsListView) {
					lay(root);
				}
				return shows(root, text);
			}
		});
	}

	/** Taps the row of a list (headers count) that shows the text. */
	static void tapRow(AbsListView list, String text) {
		View row = row(list, text);
		// Adding the first visible position to the child index gives the adapter position. Headers
		// hold adapter positions too, so they count. For example, a row that is child 2 while
		// position 0 is first visible gets position 2.
		int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
		// The item id is looked up for that position, so listeners that use it get the id the
		// adapter gives.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The row view of a list that shows the text. */
	static View row(AbsListView list, String text) {
		waitShows(list, text);
		// Only laid-out children are searched; the wait above has already run lay() for the list.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		// Reached when the text shows somewhere under the list but in no direct child.
		throw new AssertionError("no row " + text);
	}

	static AbsListView list(Fragment f, int id) {
		return (AbsListView) f.getView().findViewById(id);
	}

	static AbsListView list(Activity a, int id) {
		return (AbsListView) a.findViewById(id);
	}

	static TabHomeNew home(MenuActivity menu) {
		// The Home fragment is whatever sits in the menu's content container, so this cast holds
		// only while Home is the tab shown.
		return (TabHomeNew) menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps an item of the Home ring. */
	static void ring(MenuActivity menu, int item) {
		// Items run from 0 to 4 in the order of these image ids; any other index throws
		// ArrayIndexOutOfBoundsException.
		home(menu).getView().findViewById(new int[] { R.id.circleLayoutImage0, R.id.circleLayoutImage1, R.id.circleLayoutImage2,
				R.id.circleLayoutImage3, R.id.circleLayoutImage4 }[item]).performClick();
	}

	static <T extends Activity> T ring(MenuActivity menu, int item, Class<T> cls) {
		ring(menu, item);
		return waitNext(menu, cls);
	}

	static void send(Activity a, int editId, String text) {
		// Types the text, then fires the send action on the field, as the keyboard's send key
		// would.
		type(a, editId, text);
		((TextView) a.findViewById(editId)).onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Waits until the backend holds a row of the table with the field's value, and gives it. */
	static JsonObject waitRow(final String table, final String field, final String value) {
		waitFor(table + " " + field + "=" + value, new Callable<Boolean>() {
			public Boolean call() {
				// where() is polled rather than one(), so a missing row shows as an empty list.
				return !backend.store.where(table, field, value).isEmpty();
			}
		});
		return backend.store.one(table, field, value);
	}

	/** The user's collection of a thing, as the backend holds it. */
	static JsonObject collection(String user, String objectId) {
		// Scans the user's collections for the object id; the first match is returned, and having
		// none fails the test.
		for (JsonObject c : backend.store.where("collection", "user_id", user)) {
			if (objectId.equals(c.get("object_id").getAsString())) {
				return c;
			}
		}
		throw new AssertionError("no collection of " + objectId);
	}

	static String id(JsonObject row) {
		return row.get("id").getAsString();
	}

	/** Picks a picture of the device in the image picker the screen opens from its grid's add cell. */
	static void pickPicture(Activity screen, int gridId) {
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(gridId);
		// The add cell is the grid's last item, at count - 1. The picker is then given a 40 by 30
		// picture, which the forum test later finds saved as 40*30.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		pickPictures(screen, picture(40, 30));
	}

	// ---- 1. dashboard ----

	@Test
	public void dashboardBannerPopupAndRing() {
		MenuActivity menu = loginNewUser();
		final TabHomeNew home = home(menu);
		// the ring holds its five items
		assertEquals(5, ((ViewGroup) home.getView().findViewById(R.id.home_circleLayout)).getChildCount());
		waitShows(home.getView(), "环湖两日骑行");
		// the recommended articles open by themselves the first time
		waitFor("the recommended articles", new Callable<Boolean>() {
			public Boolean call() {
				// The popup is the fragment's private mWindow, which is null until it has been
				// built.
				PopupWindow shown = ReflectionHelpers.getField(home, "mWindow");
				return shown != null && shown.isShowing();
			}
		});
		PopupWindow popup = ReflectionHelpers.getField(home, "mWindow");
		tapRow((AbsListView) popup.getContentView().findViewById(R.id.pop_home_list), "长途骑行装备清单");
		InformationDetailActivity article = next(menu, InformationDetailActivity.class);
		// The tapped row opens the article with info id 302.
		assertEquals("302", ((InformationBean) article.getIntent().getSerializableExtra("infomations_details")).getInfoId());
		// The banner opens the offline activity whose title it shows.
		home.getView().findViewById(R.id.home_simple_banner).performClick();
		OfflineActDetails detail = next(menu, OfflineActDetails.class);
		assertEquals("环湖两日骑行", text(detail, R.id.offline_act_title));
		ring(menu, 3, OfflineActsActivity.class);
	}

	@Test
	public void ringAsksALoggedOutUserToLogIn() throws Exception {
		MenuActivity menu = open(MenuActivity.class);
		// Items 0, 1 and 4 ask for a login; items 2 and 3 open without one, as the end of the test
		// shows.
		for (int item : new int[] { 0, 1, 4 }) {
			// The dialog shown before each tap is kept, so the wait can tell a new prompt from an
			// old one.
			final android.app.Dialog before = ShadowDialog.getLatestDialog();
			ring(menu, item);
			waitFor("the login prompt", new Callable<Boolean>() {
				public Boolean call() {
					return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
				}
			});
			assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还未登陆,请先去登录"));
			// The prompt is accepted for items 0 and 1 and declined for item 4; a login screen is
			// expected afterwards.
			answerDialog(item != 4);
		}
		next(menu, LoginActivity.class);
		ring(menu, 2, InformationActivity.class);
		// offline activities: the public list shows, and the user's own list, empty, closes nothing
		OfflineActsActivity acts = ring(menu, 3, OfflineActsActivity.class);
		waitShows(list((Fragment) ReflectionHelpers.getField(acts, "publicFrag"), R.id.my_public_acts_listview), "环湖两日骑行");
		drainRequests();
		// Once every request has finished, the user's own empty activity list must not have closed
		// the screen.
		assertFalse(acts.isFinishing());
	}

	@Test
	public void goAsksForACarOnceTheLastOneIsRemoved() {
		MenuActivity menu = loginNewUser();
		// what the car list stores when the last car is deleted
		UserInfo user = CustomerUtil.getUserInfo(menu);
		user.setMotoId("");
		CustomerUtil.saveUserInfo(menu, user);
		// The broadcast makes the menu reread the saved user, and idling the main looper delivers
		// it before Go is pressed.
		menu.sendBroadcast(new Intent("modify_user_infos"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(menu, R.id.home_button_go);
		next(menu, EditCarsActivity.class);
		// With a car id set again, Go opens the ride screen instead of the car editor.
		user.setMotoId("9");
		CustomerUtil.saveUserInfo(menu, user);
		menu.sendBroadcast(new Intent("modify_user_infos"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(menu, R.id.home_button_go);
		next(menu, GoActivity.class);
	}

	// ---- 2. offline activities ----

	@Test
	public void offlineActivitySignUpCommentAndCancel() {
		MenuActivity menu = loginNewUser();
		final String me = menu.mSpUtil.getUserId();
		OfflineActsActivity acts = ring(menu, 3, OfflineActsActivity.class);
		Fragment pub = (Fragment) ReflectionHelpers.getField(acts, "publicFrag");
		tapRow(list(pub, R.id.my_public_acts_listview), "环湖两日骑行");
		OfflineActDetails detail = next(acts, OfflineActDetails.class);
		waitShows(detail.getWindow().getDecorView(), "我要报名");
		click(detail, R.id.offact_apply_button);
		// Signing up writes an enroll row for the user, whose obj_id is activity 101.
		JsonObject enroll = waitRow("enroll", "user_id", me);
		assertEquals("101", enroll.get("obj_id").getAsString());
		waitShows(detail.getWindow().getDecorView(), "取消报名");
		assertTrue(shows(detail.getWindow().getDecorView(), "报名:  1人"));
		// The comment is sent with the keyboard's send action, and a toast confirms it.
		send(detail, R.id.credit_detail_input, "风景很好");
		waitToast("已评价");
		UserCreditListActivity credits = next(click(detail, R.id.btn_check_memo), UserCreditListActivity.class);
		waitShows(list(credits, R.id.lists), "风景很好");
		// back home, my activities list it; cancel from there
		acts = ring(menu, 3, OfflineActsActivity.class);
		// The own-activities tab lists the sign-up, and cancelling from its detail is checked
		// below.
		click(acts, R.id.my_act_button);
		tapRow(list((Fragment) ReflectionHelpers.getField(acts, "myFrag"), R.id.my_collection_listview), "环湖两日骑行");
		final OfflineActDetails again = next(acts, OfflineActDetails.class);
		waitShows(again.getWindow().getDecorView(), "取消报名");
		click(again, R.id.offact_apply_button);
		// The wait ends only when both the enroll row is gone and the sign-up button shows again.
		waitFor("the sign-up to go", new Callable<Boolean>() {
			public Boolean call() {
				return backend.store.where("enroll", "user_id", me).isEmpty() && shows(again.getWindow().getDecorView(), "我要报名");
			}
		});
	}

	@Test
	public void creatorCreatesAClubFromTheSignUps() {
		MenuActivity menu = loginNewUser();
		JsonObject host = backend.store.one("user", "id", menu.mSpUtil.getUserId());
		// an activity the operator runs for this user, and another rider signed up already
		JsonObject act = backend.store.one("train_activity", "id", "101").deepCopy();
		// The copy of activity 101 gets this user as creator and a title made unique by the user
		// id, so tapRow finds only this activity.
		act.addProperty("creator_id", id(host));
		act.addProperty("title", "车友自驾游" + id(host));
		backend.store.add("train_activity", act);
		// The other rider's enroll row makes the count 2 once this user signs up.
		JsonObject other = newUser(newPhone(), "secret1");
		JsonObject e = new JsonObject();
		e.addProperty("user_id", id(other));
		e.addProperty("obj_type", "activity");
		e.addProperty("obj_id", id(act));
		backend.store.add("enroll", e);
		OfflineActsActivity acts = ring(menu, 3, OfflineActsActivity.class);
		tapRow(list((Fragment) ReflectionHelpers.getField(acts, "publicFrag"), R.id.my_public_acts_listview), act.get("title").getAsString());
		OfflineActDetails detail = next(acts, OfflineActDetails.class);
		waitShows(detail.getWindow().getDecorView(), "我要报名");
		click(detail, R.id.offact_apply_button);
		waitShows(detail.getWindow().getDecorView(), "报名:  2人");
		// The create-club button shows while the creator is signed up and hides after cancelling.
		// Signing up again restores it before the club is created.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.offact_create_button).getVisibility());
		click(detail, R.id.offact_apply_button);
		waitShows(detail.getWindow().getDecorView(), "我要报名");
		assertEquals(View.GONE, detail.findViewById(R.id.offact_create_button).getVisibility());
		click(detail, R.id.offact_apply_button);
		waitShows(detail.getWindow().getDecorView(), "报名:  2人");
		click(detail, R.id.offact_create_button);
		waitToast("俱乐部已创建，你可以在该俱乐部里联系已报名人员");
	}

	// ---- 3. information ----

	/** An information row of the type, as the operator publishes it. */
	static JsonObject information(String type, String top, String title) {
		JsonObject i = new JsonObject();
		// Every row gets the same author, date and zero clicks; only the type, top flag and title
		// vary.
		for (String[] kv : new String[][] { { "information_type", type }, { "top", top }, { "title", title }, { "description", "" },
				{ "pic_name", "" }, { "user_name", "编辑部" }, { "source", "" }, { "createtime", "2030-03-02" }, { "click_count", "0" } }) {
			i.addProperty(kv[0], kv[1]);
		}
		return backend.store.add("information", i);
	}

	@Test
	public void articlesVideosDetailCollectCommentAndShare() throws Exception {
		MenuActivity menu = loginNewUser();
		String me = menu.mSpUtil.getUserId();
		// Ten more articles that are not on top are added so the list pages: the first page shows
		// 10 rows, and one load-more brings it to 13.
		for (int i = 0; i < 10; i++) {
			information("ARTICLE", "n", "短讯" + i);
		}
		InformationActivity info = ring(menu, 2, InformationActivity.class);
		Fragment paper = ReflectionHelpers.getField(info, "paper");
		AbsListView articles = list(paper, R.id.mpullDownView);
		waitShows(articles, "春季保养要点");
		waitRows((AdapterView<?>) articles, 10);
		((InfomationsFragment) paper).onLoadMore();
		waitRows((AdapterView<?>) articles, 13);
		tapRow(articles, "雨天骑行技巧");
		// The started intent is peeked before next() takes it, so the detail's result can be
		// handed back with it later.
		Intent opened = shadowOf(info).peekNextStartedActivityForResult().intent;
		InformationDetailActivity detail = next(info, InformationDetailActivity.class);
		assertEquals("雨天骑行技巧", text(detail, R.id.infos_title));
		// The URL loaded into the web view is fetched to check the article body.
		String page = shadowOf((android.webkit.WebView) detail.findViewById(R.id.infos_webView)).getLastLoadedUrl();
		assertTrue(fetch(page).contains("降低车速"));
		click(detail, R.id.btn_right);
		waitToast("已收藏");
		// Collecting stores a collection row of type info against article 303.
		assertEquals("info", collection(me, "303").get("type").getAsString());
		type(detail, R.id.topic_detail_input, "学到了");
		click(detail, R.id.topic_detail_credit_btn);
		AbsListView comments = list(detail, R.id.topic_detail_credit_listview);
		waitShows(comments, "学到了");
		assertFalse(rows(comments, R.id.info_comment_time).toString().contains("0026")); // the comment just sent: this year
		assertEquals("303", waitRow("comment", "content", "学到了").get("object_id").getAsString());
		// a comment the server turns down goes back into the input
		Runnable undo = refuse("app/comment/add_comment", 1, "评论过于频繁");
		// refuse() makes the comment endpoint answer with an error and this message, and the
		// returned Runnable undoes that.
		type(detail, R.id.topic_detail_input, "再说一句");
		click(detail, R.id.topic_detail_credit_btn);
		waitToast("评论过于频繁");
		undo.run();
		// The refused text stays in the input, ready to be sent again.
		assertEquals("再说一句", text(detail, R.id.topic_detail_input));
		clickText(detail, "分享");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
		// keys other than back keep their system meaning
		assertFalse(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// back with the hardware key: the list keeps the collect
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key finishes the detail.
		assertTrue(detail.isFinishing());
		// The detail's result code and intent are delivered to the list screen with the intent
		// peeked earlier.
		shadowOf(info).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// back at page 1, the list shows page 1 again, and the next page follows it once
		waitRows((AdapterView<?>) articles, 10);
		((InfomationsFragment) paper).onLoadMore();
		waitRows((AdapterView<?>) articles, 13);
		tapRow(articles, "雨天骑行技巧");
		detail = next(info, InformationDetailActivity.class);
		// The reopened article carries is_collection "1", so the collect survived the return to
		// the list.
		assertEquals("1", ((InformationBean) detail.getIntent().getSerializableExtra("infomations_details")).getIs_collection());
		waitShows(list(detail, R.id.topic_detail_credit_listview), "学到了");
		click(info, R.id.tv_video);
		waitShows(list((Fragment) ReflectionHelpers.getField(info, "video"), R.id.mpullDownView), "弯道压车示范");
	}

	@Test
	public void anInfoListWithoutBannerOpensTheRowTapped() {
		// Every top article loses its flag, so the list has no banner; the finally block restores
		// the flags for later tests sharing the store.
		List<JsonObject> tops = backend.store.where("information", "top", "y");
		for (JsonObject t : tops) {
			t.addProperty("top", "n");
		}
		try {
			InformationActivity info = ring(loginNewUser(), 2, InformationActivity.class);
			tapRow(list((Fragment) ReflectionHelpers.getField(info, "paper"), R.id.mpullDownView), "长途骑行装备清单");
			assertEquals("302", ((InformationBean) next(info, InformationDetailActivity.class).getIntent()
					.getSerializableExtra("infomations_details")).getInfoId());
		} finally {
			for (JsonObject t : tops) {
				t.addProperty("top", "y");
			}
		}
	}

	@Test
	public void anEvaluationBannerOpensTheEvaluationDetail() {
		information("TEST", "y", "新款评测");
		loginNewUser();
		org.robolectric.android.controller.ActivityController<InformationActivity> host = org.robolectric.Robolectric.buildActivity(InformationActivity.class);
		// The paper field is set before setup, so the screen builds an evaluation list with its
		// top banner instead of its default page.
		ReflectionHelpers.setField(host.get(), "paper", new InfomationsFragment("TEST", "TEST_TOP"));
		final InformationActivity info = host.setup().get();
		final Fragment evaluations = ReflectionHelpers.getField(info, "paper");
		waitFor("the evaluation banner", new Callable<Boolean>() {
			public Boolean call() {
				// hasTops becomes true once the top rows have loaded.
				return ReflectionHelpers.getField(evaluations, "hasTops");
			}
		});
		evaluations.getView().getRootView().findViewById(R.id.simple_banner).performClick();
		assertEquals("新款评测", ((InformationBean) next(info, EvaluationDetailsActivity.class).getIntent()
				.getSerializableExtra("infomations_details")).getTitle());
		// brought back by the system, the page keeps its kind
		host.recreate();
		// After recreation the pager's first fragment is found by the tag "android:switcher:" plus
		// the pager id plus ":0", which a fragment pager adapter gives position 0. The wait shows
		// it loads its tops again as an evaluation list.
		final Fragment restored = host.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_information + ":0");
		waitFor("the evaluation banner again", new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(restored, "hasTops");
			}
		});
	}

	// ---- 4. motorcycles ----

	@Test
	public void brandsModelsDetailParametersAndDealers() {
		MenuActivity menu = loginNewUser();
		InformationActivity info = ring(menu, 2, InformationActivity.class);
		click(info, R.id.tv_cars);
		AbsListView brands = list((Fragment) ReflectionHelpers.getField(info, "cars"), R.id.moto_brand_list);
		waitShows(brands, "疾风");
		List<String> order = new ArrayList<String>();
		for (int i = 0; i < brands.getCount(); i++) {
			order.add(((com.telvetra.app.qmotor.moto.data.MotoBrand) brands.getItemAtPosition(i)).getMotoBrandName());
		}
		// The brands come in this fixed order from the list's items.
		assertEquals("[Atlas, 疾风, Zephyr Moto, 8 Motors]", order.toString());
		tapRow(brands, "疾风");
		MotoTypeSearchActivity models = next(info, MotoTypeSearchActivity.class);
		tapRow(list(models, R.id.moto_model_gridview), "JF150");
		// Location permissions are granted before the detail opens, because it starts a location
		// service.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		MotoDetailActivity detail = next(models, MotoDetailActivity.class);
		assertEquals("疾风 JF150", text(detail, R.id.moto_title));
		waitShows(list(detail, R.id.moto_params_list), "149cc");
		// the location service the screen starts gets a fix near the dealer
		runServices();
		// A position near one dealer: the nearby list shows that shop and not the other.
		locate(22.54, 113.94);
		waitShows(list(detail, R.id.moto_detail_near_by_listview), "南山摩托车行");
		assertFalse(shows(list(detail, R.id.moto_detail_near_by_listview), "天河摩托4S店"));
	}

	// ---- 5. forum ----

	@Test
	public void forumPublishWithPictureReplyAndCollect() throws Exception {
		MenuActivity menu = loginNewUser();
		String me = menu.mSpUtil.getUserId();
		InformationActivity info = ring(menu, 2, InformationActivity.class);
		click(info, R.id.tv_forum);
		Fragment forum = ReflectionHelpers.getField(info, "forum");
		forum.getView().findViewById(R.id.forum_new_button).performClick();
		ForumPublishPostActivity post = next(info, ForumPublishPostActivity.class);
		pickPicture(post, R.id.picture_gridview);
		type(post, R.id.publish_post_title, "求推荐头盔" + me);
		type(post, R.id.publish_post_desc, "预算一千");
		type(post, R.id.publish_post_content, "通勤用，要轻");
		// the server is down for pictures: the user is told, and publishes again
		Runnable undo = replace("app/forum/upload_forum_pic", null);
		// replace() with null makes the picture upload fail; the network-error toast shows, and
		// undo restores the endpoint before the second publish.
		clickText(post, "发布");
		waitToast(post.getString(R.string.net_break));
		undo.run();
		clickText(post, "发布");
		JsonObject topic = waitRow("forum_topic", "title", "求推荐头盔" + me);
		// The saved topic keeps the picture's size as width*height, 40*30 from pickPicture.
		assertEquals("40*30", topic.getAsJsonArray("pics").get(0).getAsJsonObject().get("image_width_height").getAsString());
		// Publishing closes the screen, and the forum is then refreshed through its list listener
		// so the new topic loads.
		waitClosed(post);
		((com.telvetra.app.widget.pulltorefresh.JXListView.IXListViewListener) forum).onRefresh();
		AbsListView topics = list(forum, R.id.mpullDownView);
		waitShows(topics, "求推荐头盔" + me);
		topics.performItemClick(topics.getAdapter().getView(1, null, topics), 1, 0);
		tapRow(topics, "求推荐头盔" + me);
		TopicDetailActivity detail = next(info, TopicDetailActivity.class);
		waitShows(list(detail, R.id.topic_detail_credit_listview), "通勤用，要轻");
		type(detail, R.id.topic_detail_input, "试试半盔");
		click(detail, R.id.topic_detail_credit_btn);
		// The reply is saved as a thread row linked to the topic's id.
		assertEquals(id(topic), waitRow("forum_thread", "content", "试试半盔").get("topic_id").getAsString());
		waitShows(list(detail, R.id.topic_detail_credit_listview), "试试半盔");
		click(detail, R.id.btn_right);
		waitToast("已收藏");
		assertEquals("forum", collection(me, id(topic)).get("type").getAsString());
	}

	@Test
	public void forumScreensTheHostStartsKeepTheTopicInItsForum() {
		MenuActivity menu = loginNewUser();
		ForumActivity forums = open(ForumActivity.class);
		tapRow(list(forums, R.id.forum_gridview), "维修保养");
		ForumTopicListActivity topics = next(forums, ForumTopicListActivity.class);
		clickText(topics, "发布");
		ForumPublishPostActivity post = next(topics, ForumPublishPostActivity.class);
		String title = "链条异响" + menu.mSpUtil.getUserId();
		type(post, R.id.publish_post_title, title);
		type(post, R.id.publish_post_desc, "骑行时咔咔响");
		type(post, R.id.publish_post_content, "上油了还是响");
		clickText(post, "发布");
		// A topic published from this section's list is stored under its part id, 702.
		assertEquals("702", waitRow("forum_topic", "title", title).get("part_id").getAsString());
		waitToast("帖子发布成功！");
		waitShows(list(topics, R.id.forum_topic_listview), title);
		click(topics, R.id.back);
		// The back button finishes the topic list.
		assertTrue(topics.isFinishing());
	}

	// ---- 6. car circle ----

	@Test
	public void friendsFeedPraiseCommentReplyTimelineAndDelete() throws Exception {
		JsonObject a = other("阿强"), b = other("小北");
		// befriend makes the two users friends, so B's post shows in A's friend feed.
		befriend(a, b);
		// B posts to friends
		CircleMainActivity circle = ring(login(b), 4, CircleMainActivity.class);
		CirclePostActivity post = next(click(circle, R.id.create_post), CirclePostActivity.class);
		type(post, R.id.circle_create_post_content, "今天去了海边" + id(b));
		click(post, R.id.savePost);
		JsonObject news = waitRow("circle_news", "content", "今天去了海边" + id(b));
		// A sees it among friends, praises and comments
		freshProcess();
		// Between users the test calls freshProcess and logs in again, so each user acts from
		// their own menu.
		circle = ring(login(a), 4, CircleMainActivity.class);
		AbsListView feed = list((Fragment) ReflectionHelpers.getField(circle, "friendCircle"), R.id.list_friend_circle_fragment);
		row(feed, "今天去了海边" + id(b)).findViewById(R.id.praise_View).performClick();
		// The praise writes a like row on the post, made by A.
		assertEquals(id(a), waitRow("circle_like", "news_id", id(news)).get("user_id").getAsString());
		row(feed, "今天去了海边" + id(b)).findViewById(R.id.touch_content).performClick();
		CircleDetailsActivity detail = next(circle, CircleDetailsActivity.class);
		type(detail, R.id.comment_edt, "真好看");
		click(detail, R.id.comment_button);
		waitShows(list(detail, R.id.friend_comment_list), "真好看");
		row(feed, "今天去了海边" + id(b)).findViewById(R.id.friend_avatar).performClick();
		UserCirclesActivity timeline = next(circle, UserCirclesActivity.class);
		assertEquals("小北", text(timeline, R.id.title));
		waitShows(list(timeline, R.id.my_circle_listview), "今天去了海边" + id(b));
		// B answers A's comment on his post, then deletes the post
		freshProcess();
		circle = ring(login(b), 4, CircleMainActivity.class);
		feed = list((Fragment) ReflectionHelpers.getField(circle, "friendCircle"), R.id.list_friend_circle_fragment);
		row(feed, "今天去了海边" + id(b)).findViewById(R.id.touch_content).performClick();
		detail = next(circle, CircleDetailsActivity.class);
		// Tapping A's comment makes the next comment a reply to A, saved with reply_to_user_id and
		// shown as B replying to A.
		tapRow(list(detail, R.id.friend_comment_list), "真好看");
		type(detail, R.id.comment_edt, "下次一起");
		click(detail, R.id.comment_button);
		assertEquals(id(a), waitRow("comment", "content", "下次一起").get("reply_to_user_id").getAsString());
		waitShows(list(detail, R.id.friend_comment_list), "小北 回复 阿强");
		click(detail, R.id.circle_delete);
		// The delete is confirmed through the latest dialog's OK button, after which the post's
		// row is gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
		waitClosed(detail);
		assertTrue(backend.store.where("circle_news", "id", id(news)).isEmpty());
	}

	@Test
	public void publishWithPicturePlaceAndVisibility() throws Exception {
		MenuActivity menu = loginNewUser();
		String me = menu.mSpUtil.getUserId();
		CircleMainActivity circle = ring(menu, 4, CircleMainActivity.class);
		CirclePostActivity post = next(click(circle, R.id.create_post), CirclePostActivity.class);
		type(post, R.id.circle_create_post_content, "新车到手" + me);
		pickPicture(post, R.id.picture_gridview);
		click(post, R.id.loc_btn);
		BMapActivity map = next(post, BMapActivity.class);
		// The map search takes a coordinate pair, and idling the main looper lets its result
		// arrive before confirming.
		search(map, R.id.bmap_address_et, "30.25,120.16");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(map, R.id.btn_confirm);
		// The post shows the picked place as the text searched.
		assertEquals("30.25,120.16", text(post, R.id.loc_tv));
		click(post, R.id.permission_btn);
		CirclePostAuthActivity auth = next(post, CirclePostAuthActivity.class);
		tapRow(list(auth, R.id.authorization_listview), "广场");
		clickText(auth, "完成");
		// The visibility screen's result is returned to the post screen, which then shows the
		// choice.
		returnResult(post, auth);
		assertEquals("广场", text(post, R.id.permition_tv));
		click(post, R.id.savePost);
		JsonObject news = waitRow("circle_news", "content", "新车到手" + me);
		// The square choice is saved as PUBLIC visibility, together with the address and one
		// picture.
		assertEquals("PUBLIC", news.get("visibility").getAsString());
		assertEquals("30.25,120.16", news.get("address").getAsString());
		assertEquals(1, news.getAsJsonArray("pics").size());
		waitToast("发布成功！");
		click(circle, R.id.circle_public_btn);
		waitShows(list((Fragment) ReflectionHelpers.getField(circle, "publicSquare"), R.id.list_friend_circle_fragment), "新车到手" + me);
		closeReleasingReceivers(post);
	}

	@Test
	public void theSquareAsksAgainForAPageThatCameBackEmpty() throws Exception {
		MenuActivity menu = loginNewUser();
		// Public posts are topped up to at least ten so the first page is full; if there are
		// already ten or more, none are added.
		for (int i = backend.store.where("circle_news", "visibility", "PUBLIC").size(); i < 10; i++) {
			api("app/circle/create_circle_news/", "token", menu.mSpUtil.getToken(), "visibility", "PUBLIC", "content", "广场" + i);
		}
		CircleMainActivity circle = ring(menu, 4, CircleMainActivity.class);
		click(circle, R.id.circle_public_btn);
		Fragment square = ReflectionHelpers.getField(circle, "publicSquare");
		AdapterView<?> feed = (AdapterView<?>) list(square, R.id.list_friend_circle_fragment);
		waitRows(feed, 10);
		((JXListView.IXListViewListener) square).onLoadMore();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drainRequests(); // the second page comes back empty
		// A post added after the empty page must be fetched by the next load-more, so the same
		// page is asked for again and the feed reaches 11 rows.
		api("app/circle/create_circle_news/", "token", menu.mSpUtil.getToken(), "visibility", "PUBLIC", "content", "又一条");
		((JXListView.IXListViewListener) square).onLoadMore();
		waitRows(feed, 11);
	}

	// ---- 7. activities and trainings, article detail, as the host starts them ----

	@Test
	public void trainingListDetailPaysAndArticleDetailComments() {
		MenuActivity menu = loginNewUser();
		ActOrTrainingActivity trainings = open(ActOrTrainingActivity.class,
				new Intent().putExtra(ActOrTrainingActivity.INTYPE, "training"));
		tapRow(list(trainings, R.id.home_acts_or_training_listview), "弯道技术培训");
		ActOrTrainingDetailActivity detail = next(trainings, ActOrTrainingDetailActivity.class);
		waitShows(detail.getWindow().getDecorView(), "付费报名");
		// Paid sign-up creates a train order for the user with a fee of 800 and opens payment with
		// the order info.
		click(detail, R.id.act_applay_btn);
		PayActivity pay = waitNext(detail, PayActivity.class);
		JsonObject order = waitRow("train_order", "user_id", menu.mSpUtil.getUserId());
		assertEquals("800", order.get("total_fee").getAsString());
		assertTrue(pay.getIntent().hasExtra("pay_order_info"));
		// The article detail reads its id, title, source and time from these extras; the comment
		// sent below is stored against id 301.
		ArticleDetailActivity article = open(ArticleDetailActivity.class, new Intent().putExtra("article_id", "301")
				.putExtra("article_title", "春季保养要点").putExtra("article_source", "编辑部").putExtra("article_time", "2030-03-01"));
		assertTrue(shows(article.getWindow().getDecorView(), "春季保养要点"));
		send(article, R.id.topic_detail_input, "收藏了");
		assertEquals("301", waitRow("comment", "content", "收藏了").get("object_id").getAsString());
	}
}
