package com.telvetra.app.qmotor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.im.qmotor.EMHelper;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.qmotor.ui.login.LoginActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on loopback, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final Backend backend = Backend.start();
	private static final java.util.concurrent.ExecutorService REQUESTS = java.util.concurrent.Executors.newSingleThreadExecutor();
	private static final AtomicInteger phones = new AtomicInteger(100);

	/** Each test starts with the backend holding the operator's data alone. */
	@org.junit.Before
	public void freshBackend() {
		backend.store.reset();
		// the app's requests go out one after another, so their replies come back in the order it asked
		com.loopj.android.http.AsyncHttpClient client = ReflectionHelpers.getStaticField(
				com.telvetra.app.network.http.AsyncHttpUtils.class, "client");
		client.setThreadPool(REQUESTS);
		freshProcess();
	}

	/** The replies to a test's last requests are handled within that test, not in the next one. */
	@org.junit.After
	public void drainRequests() throws Exception {
		REQUESTS.submit(new Runnable() {
			public void run() {
			}
		}).get(30, java.util.concurrent.TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As a new process would start: no main screen, nobody signed in to chat. */
	public void freshProcess() {
		MenuActivity.instance = null;
		com.easemob.chat.EMChatManager.getInstance().logout();
	}

	/** Runs the main looper until the condition holds: the app's replies come back from other threads. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	/** Opens the activity a screen started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Waits until the screen starts the expected activity, then opens it. */
	protected static <T extends Activity> T waitNext(final Activity from, Class<T> expected) {
		waitFor(expected.getSimpleName() + " to start", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return next(from, expected);
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks a view of the screen; gives the screen back. */
	protected static <T extends Activity> T click(T a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A phone number no other test has used. */
	protected static String newPhone() {
		return "1390000" + String.format("%04d", phones.incrementAndGet());
	}

	/** A user the backend knows, as if registered before. */
	protected static JsonObject newUser(String phone, String password) {
		return backend.addUser(phone, password);
	}

	/** The last SMS code the backend sent to a phone. */
	protected static String smsCode(String phone) {
		java.util.List<JsonObject> sent = backend.store.where("sms", "mobile", phone);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).get("code").getAsString();
	}

	/** Clicks the confirm (or cancel) button of the dialog shown last. */
	protected static void answerDialog(boolean confirm) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		d.findViewById(confirm ? R.id.sweet_confirm : R.id.sweet_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final EMCallBack NONE = new EMCallBack() {
		public void onSuccess() {
		}

		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	/** a asks b to be friends on their own device and b accepts on theirs, before anyone uses the app. */
	protected static void befriend(JsonObject a, JsonObject b) throws Exception {
		signIn(a);
		EMContactManager.getInstance().addContact(b.get("im_user_id").getAsString(), "hi");
		signIn(b);
		EMContactManager.getInstance().acceptInvitation(a.get("im_user_id").getAsString());
		signIn(null);
	}

	/** Signs a user in to the chat service on this device (null: out), as their own app would, and lets the app's helper catch up. */
	protected static void signIn(JsonObject user) {
		settle();
		if (user == null) {
			EMChatManager.getInstance().logout();
		} else {
			EMChatManager.getInstance().login(user.get("im_user_id").getAsString(), "", NONE);
		}
		settle();
	}

	/** Waits until the chat helper has handled the chat events and synced the contacts. */
	protected static void settle() {
		waitFor("the chat helper", new Callable<Boolean>() {
			public Boolean call() {
				return !ReflectionHelpers.<Boolean>getField(EMHelper.getInstance(), "syncingContacts");
			}
		});
	}

	/** Waits until the screen has closed itself. */
	protected static void waitClosed(final Activity screen) {
		waitFor(screen.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	/** Closes the screen as Android does, then checks that none of its receivers is still registered. */
	protected static void closeReleasingReceivers(Activity screen) {
		screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(Activity.class, screen, "performDestroy");
		String own = screen.getClass().getName() + "$";
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse("left registered: " + w.broadcastReceiver, w.broadcastReceiver.getClass().getName().startsWith(own));
		}
	}

	/** Waits until the latest toast says the text. */
	protected static void waitToast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The text of a view of the screen. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the view of that id under root shows the text. */
	protected static void waitText(final View root, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	protected static void waitText(Activity a, int id, String text) {
		waitText(a.getWindow().getDecorView(), id, text);
	}

	/** The shown view under root whose text is exactly this; null if none. */
	protected static View find(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Clicks the view under root that shows the text (buttons without an id). */
	protected static void clickText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickText(Activity a, String text) {
		clickText(a.getWindow().getDecorView(), text);
	}

	/** Clicks an entry of the action sheet shown last. */
	protected static void sheet(String label) {
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
	}

	/** The content of the pop-up window holding a view of that id, once it shows. */
	protected static View popup(final int id) {
		waitFor("a pop-up", new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && w.isShowing() && w.getContentView().findViewById(id) != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the view, then picks the day (month 1-12) in the date window it shows; year 0 keeps today. */
	protected static void pickDate(Activity screen, int viewId, int year, int month, int day) {
		click(screen, viewId);
		View dates = popup(R.id.dialog_datePicker);
		if (year > 0) {
			((DatePicker) dates.findViewById(R.id.dialog_datePicker)).updateDate(year, month - 1, day);
		}
		dates.findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of a finished screen back to the screen that started it for a result. */
	protected static void returnResult(Activity starter, Activity finished) {
		Intent started = shadowOf(starter).getNextStartedActivityForResult().intent;
		assertEquals(finished.getClass().getName(), started.getComponent().getClassName());
		shadowOf(starter).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A picture on the device: a small PNG file. */
	protected static String picture(int width, int height) {
		try {
			File f = File.createTempFile("pic", ".png");
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", f);
			return f.getPath();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen opened the image picker; the user picks these pictures in it. */
	protected static void pickPictures(Activity screen, String... paths) {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (String path : paths) {
			ImageItem item = new ImageItem();
			item.path = path;
			items.add(item);
		}
		shadowOf(screen).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int headers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** The number of data rows of a list or grid (header and footer rows aside). */
	protected static int rows(AdapterView<?> list) {
		return list.getAdapter().getCount() - headers(list) - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
	}

	/** Waits until the list or grid shows that many data rows. */
	protected static void waitRows(final AdapterView<?> list, final int rows) {
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list) == rows;
			}
		});
	}

	/** Taps a data row (0-based, header rows aside). */
	protected static void tapRow(AdapterView<?> list, int row) {
		int position = row + headers(list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a data row (0-based, header rows aside). */
	protected static void longPressRow(AdapterView<?> list, int row) {
		int position = row + headers(list);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the data rows of a list or grid (each row's view of that id). */
	protected static List<String> rows(AbsListView list, int textId) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<String>();
		if (list.getAdapter() == null) {
			return out;
		}
		for (int i = headers(list); i < headers(list) + rows(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	/** Waits until the list or grid shows exactly these texts in its rows. */
	protected static void waitRows(final AbsListView list, final int textId, final List<String> texts) {
		waitFor("rows " + texts, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && rows(list, textId).equals(texts);
			}
		});
	}

	/** The list of that id on a page of the screen's pager of fragments. */
	protected static ListView pageList(Activity a, int pagerId, int index, int listId) {
		ViewPager pager = (ViewPager) a.findViewById(pagerId);
		return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(listId);
	}

	/** All the texts under a view, separated by spaces. */
	protected static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			all.append(texts(((ViewGroup) v).getChildAt(i))).append(' ');
		}
		return all.toString();
	}

	/** A main-screen tab, shown. */
	@SuppressWarnings("unchecked")
	protected static <T extends Fragment> T tab(MenuActivity menu, int tabId) {
		click(menu, tabId);
		return (T) menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Taps an entry of the Mine tab and opens the screen it starts. */
	protected static <T extends Activity> T openFromMine(MenuActivity menu, int entry, Class<T> screen) {
		tab(menu, R.id.mine_tab).getView().findViewById(entry).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return next(menu, screen);
	}

	/** The device is at this position (as one sets it on an emulator); the location clients hear of it. */
	protected static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	private ServiceController<MyLocationService> location;
	private int starts;

	/** Runs the location service for each start the app asked for since, as Android would (one instance a test). */
	protected void runServices() {
		Application app = RuntimeEnvironment.getApplication();
		int before = starts;
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (!MyLocationService.class.getName().equals(i.getComponent().getClassName())) {
				continue;
			}
			if (location == null) {
				location = Robolectric.buildService(MyLocationService.class, i).create();
			}
			location.withIntent(i).startCommand(0, ++starts);
		}
		assertTrue("the location service was not asked to start", starts > before);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Another registered user (password secret1) with a nickname; the chat service knows them by their im_user_id. */
	protected static JsonObject other(String nickname) {
		JsonObject u = newUser(newPhone(), "secret1");
		u.addProperty("nickname", nickname);
		return u;
	}

	/** The session of another user, who uses the app on their own phone. */
	protected static String otherUser() {
		return backend.store.newSession(newUser(newPhone(), "secret1"));
	}

	/** The id of the user signed in on the screen. */
	protected static String userId(Activity signedIn) {
		return ((BaseFragmentActivity) signedIn).mSpUtil.getUserId();
	}

	/** The rows of a backend table that belong to the user signed in on the screen. */
	protected static List<JsonObject> held(String table, Activity signedIn) {
		return backend.store.where(table, "user_id", userId(signedIn));
	}

	/** A finger tap on the view at the point. */
	protected static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of a page the backend serves. */
	protected static String fetch(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return new String(Backend.readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	/** The whole reply {errcode, errdesc, data} of a backend path sent as the app sends it (parameters: name, value, …). */
	protected static JsonObject reply(String path, Object... params) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < params.length; i += 2) {
			map.put((String) params[i], params[i + 1]);
		}
		try {
			InputStream in = new URL(backend.base + ParamsUtils.buildParams(path.endsWith("/") ? path : path + "/", map)).openStream();
			try {
				return JsonParser.parseString(new String(Backend.readAll(in), "UTF-8")).getAsJsonObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The reply of a path sent by the user's own app (a new session of theirs). */
	protected static JsonObject reply(JsonObject user, String path, Object... params) {
		Object[] withToken = new Object[params.length + 2];
		withToken[0] = "token";
		withToken[1] = backend.store.newSession(user);
		System.arraycopy(params, 0, withToken, 2, params.length);
		return reply(path, withToken);
	}

	/** A backend path sent as the app sends it; gives the reply's "data", failing on a refusal. */
	protected static JsonElement api(String path, Object... params) {
		return data(reply(path, params));
	}

	/** A path sent by the user's own app; gives "data", failing on a refusal. */
	protected static JsonElement api(JsonObject user, String path, Object... params) {
		return data(reply(user, path, params));
	}

	/**
	 * The backend answers the path through the given handler until the returned undo runs; a null
	 * handler takes the path off, so requests to it fail as on a server that is down (HTTP 404).
	 */
	protected static Runnable replace(final String path, Backend.Api handler) {
		final Map<String, Backend.Api> apis = ReflectionHelpers.getField(backend, "apis");
		final Backend.Api was = handler == null ? apis.remove(path) : apis.put(path, handler);
		Runnable undo = new Runnable() {
			public void run() {
				apis.put(path, was);
			}
		};
		UNDO.add(0, undo);
		return undo;
	}

	private static final List<Runnable> UNDO = new ArrayList<Runnable>();

	/** A test that stops half-way leaves the backend's paths as they were for the next one. */
	@org.junit.After
	public void restorePaths() {
		for (Runnable undo : UNDO) {
			undo.run();
		}
		UNDO.clear();
	}

	/** The backend refuses the path's n-th request with the reason and answers the others, until the undo runs. */
	protected static Runnable refuse(String path, final int nth, final String reason) {
		final Backend.Api real = ReflectionHelpers.<Map<String, Backend.Api>>getField(backend, "apis").get(path);
		final AtomicInteger calls = new AtomicInteger();
		return replace(path, new Backend.Api() {
			public Object handle(backend.Req r) {
				if (calls.incrementAndGet() == nth) {
					throw new Backend.Fail(1, reason);
				}
				return real.handle(r);
			}
		});
	}

	/** The device loses its network, or has it back. */
	protected static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private static JsonElement data(JsonObject reply) {
		assertEquals(reply.toString(), 0, reply.get("errcode").getAsInt());
		return reply.get("data");
	}

	/** Logs in through the login screen; gives the main screen that opens. */
	protected static MenuActivity login(String account, String password) {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.login_username, account);
		type(login, R.id.login_password, password);
		click(login, R.id.btn_login);
		return waitNext(login, MenuActivity.class);
	}

	/** Logs in as a user the backend knows (password secret1). */
	protected static MenuActivity login(JsonObject user) {
		return login(user.get("mobile").getAsString(), "secret1");
	}

	/** Types the text into the box and presses the keyboard's search key. */
	protected static void search(View root, int boxId, String text) {
		TextView box = (TextView) root.findViewById(boxId);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	protected static void search(Activity a, int boxId, String text) {
		search(a.getWindow().getDecorView(), boxId, text);
	}

	/** A new user, logged in. */
	protected static MenuActivity loginNewUser() {
		String phone = newPhone();
		newUser(phone, "secret1");
		return login(phone, "secret1");
	}
}
