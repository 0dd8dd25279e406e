package com.telvetra.app.network.http;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.modle.send.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 3: request strings from a map and from a bean, read back as the backend reads them. */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

	/** The parameters the backend finds in the last segment of a request built on path. */
	private static JsonObject decoded(String request, String path) {
		assertTrue(request.startsWith(path));
		String segment = request.substring(path.length());
		assertFalse("a '/' would split the segment: " + segment, segment.contains("/"));
		return ReflectionHelpers.callStaticMethod(Backend.class, "decodeParams", ClassParameter.from(String.class, segment));
	}

	@Test
	public void mapAndBeanParamsRoundTrip() {
		Map<String, Object> single = new HashMap<String, Object>();
		single.put("name", "骑行 Ride?"); // its plain Base64 holds a '/'
		assertEquals("骑行 Ride?", decoded(ParamsUtils.buildParams("app/trip/list/", single), "app/trip/list/").get("name").getAsString());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", "t0k3n+/=");
		map.put("page", 2);
		map.put("content", "<b>\"引号\" & 换行\n</b>");
		JsonObject got = decoded(ParamsUtils.buildParams("app/forum/list_topic/", map), "app/forum/list_topic/");
		assertEquals("t0k3n+/=", got.get("token").getAsString());
		assertEquals(2, got.get("page").getAsInt());
		assertEquals("<b>\"引号\" & 换行\n</b>", got.get("content").getAsString());
		assertEquals(map.get("content"), decoded(ParamsUtils.buildParams("", map), "").get("content").getAsString());

		LoginBean bean = new LoginBean();
		bean.setAccount("13900001111");
		bean.setPassword("pa ss/1");
		got = decoded(ParamsUtils.getResponseStr("app/register/regist_user/", bean), "app/register/regist_user/");
		assertEquals("13900001111", got.get("account").getAsString());
		assertEquals("pa ss/1", got.get("password").getAsString());

		got = decoded(ParamsUtils.getHxResponseApi("app/group/get_friendinfo/", Arrays.asList("u1", "u2")), "app/group/get_friendinfo/");
		assertEquals("[\"u1\",\"u2\"]", got.get("ids").toString());
	}
}
