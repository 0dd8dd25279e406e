/*
 * Checks that AsyncCacheHttpForGet stores a successful GET reply and hands it back once the
 * network is off. get sends a request and waits on the main looper until the listener has run. A
 * refused request, one carrying an unknown token, gets no reply while offline.
 */
package com.telvetra.app.network.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A cached GET is answered from ACache when the device is offline. */
public class AsyncCacheHttpForGetTest extends AppTest {

	/** The answer the listener gets for a request. */
	private static String get(String request) {
		// Slot 0 only marks that the listener ran, because the result itself may be null. That
		// happens for the refused request when offline.
		final String[] answer = new String[2];
		AsyncCacheHttpForGet.getCacheHttp(request, new AsyncCacheHttpForGet.LoadOverListener() {
			public void onOverResult(String req, String result) {
				answer[0] = "answered";
				answer[1] = result;
			}
		});
		waitFor("the answer", new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		return answer[1];
	}

	@Test
	public void offlineRequestIsAnsweredFromTheCache() {
		Context app = RuntimeEnvironment.getApplication();
		// Sets up the cache with the application context before any request is sent.
		AsyncCacheHttpForGet.getInstance(app);
		JsonObject user = newUser(newPhone(), "secret1");
		user.addProperty("nickname", "Cached Rider");
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", backend.store.newSession(user));
		String request = ParamsUtils.buildParams("app/my/my_userinfo/", params);
		params.put("token", "unknown");
		// Same path with a token the backend doesn't know, so the backend refuses it with code
		// 90000.
		String refused = ParamsUtils.buildParams("app/my/my_userinfo/", params);

		String online = get(request);
		assertEquals("Cached Rider", ResponseUtils.getBaseInfosFromSever(app, online).getNickname());
		assertTrue(get(refused).contains("90000"));

		// The stored user is renamed after the reply was cached. An offline reply still reading
		// "Cached Rider" can only have come from the cache.
		user.addProperty("nickname", "Renamed");
		network(false);
		assertEquals(online, get(request));
		// a refusal is not kept
		assertNull(get(refused));
	}
}
