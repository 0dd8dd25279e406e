/*
 * Checks the collections screen across its five kinds: goods, repair sites, legal aid, forum
 * topics and articles. The test first creates a topic and a legal-aid request through the API,
 * then collects those two and three items the backend already holds. It then opens each tab in
 * turn, checks that the row shows the collected item and that tapping it opens the right detail
 * screen with the expected id extra. Location permissions and GPS are granted up front, and a
 * location is set before the repair-site tab is opened.
 */
package com.telvetra.app.qmotor.mine;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.find.BMapAddressActivity;
import com.telvetra.app.qmotor.ui.find.RepairSiteDetailActivity;
import com.telvetra.app.qmotor.ui.home.TopicDetailActivity;
import com.telvetra.app.qmotor.ui.infomation.InformationDetailActivity;
import com.telvetra.app.qmotor.ui.mine.LegalDetailActivity;
import com.telvetra.app.qmotor.ui.mine.MyCollectionActivity;
import com.telvetra.app.qmotor.ui.shop.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections of goods, repair sites, legal aid, forum topics and articles. */
public class CollectionTest extends MineBase {

	/**
	 * Sends a collection of the given type and id through the same endpoint the collect buttons
	 * use, with method "add".
	 */
	private static void collect(String token, String type, String id) {
		api("app/collection/add_channel_collection/", "token", token, "type", type, "id", id, "method", "add");
	}

	/** The list of the collection page shown after tapping its tab, once it holds one row. */
	private static ListView page(MyCollectionActivity screen, int tab, int index) {
		click(screen, tab);
		// The tab must also move the pager to its page, so index doubles as both the page number
		// and the tab's position.
		assertEquals(index, ((ViewPager) screen.findViewById(R.id.collection_content)).getCurrentItem());
		ListView list = pageList(screen, R.id.collection_content, index, R.id.my_collection_listview);
		// Waits for the single collected row, since each kind holds exactly one item in this test.
		waitRows(list, 1);
		return list;
	}

	private static String row(ListView list) {
		// Reads the first data row by skipping the list's header views, and joins the texts of
		// that row's views into one string.
		return texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list));
	}

	@Test
	public void eachKindOfCollectionIsListedAndOpensItsDetail() {
		// Fine and coarse location are granted and the GPS provider enabled before login, so
		// screens that ask for the position are not stopped by a missing permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		// what the user collected on the detail screens of the other areas (their collect buttons send these)
		api("app/forum/create_topic", "token", token, "part_id", "", "title", "Chain noise at speed",
				"desc", "A rattle above 60", "content", "Who knows this rattle?", "pics", "", "pics_width_height", "");
		// The new topic's id is read from the backend store, because the collect call and the
		// detail intent need it.
		String topic = backend.store.where("forum_topic", "title", "Chain noise at speed").get(0).get("id").getAsString();
		api("app/legal/add_legal/", "token", token, "type", "aid", "title", "Hit while parked", "description",
				"The other side drove off", "content", "", "telephone", "", "pics", "", "pics_width_height", "");
		String legal = backend.store.where("legal", "title", "Hit while parked").get(0).get("id").getAsString();
		// Ids 101, 801 and 301 are items already held by the backend; their names are what the
		// rows are checked for below.
		collect(token, "goods", "101");
		collect(token, "merchant", "801");
		collect(token, "legal_aid", legal);
		collect(token, "forum", topic);
		collect(token, "info", "301");

		MyCollectionActivity screen = openFromMine(menu, R.id.mine_collection_rl, MyCollectionActivity.class);
		ListView goods = page(screen, R.id.collection_goods_btn, 0);
		assertTrue(row(goods), row(goods).contains("风暴全盔"));
		tapRow(goods, 0);
		assertEquals("101", next(screen, GoodsDetailActivity.class).getIntent().getStringExtra("GoodsId"));

		// A position is set before the repair-site tab loads, since that list is opened only after
		// this point.
		locate(23.1291, 113.2644);
		ListView sites = page(screen, R.id.collection_fix_help_btn, 1);
		assertTrue(row(sites), row(sites).contains("城东摩托维修站"));
		tapRow(sites, 0);
		RepairSiteDetailActivity site = next(screen, RepairSiteDetailActivity.class);
		// Tapping the site's address opens the map screen.
		next(click(site, R.id.site_addr), BMapAddressActivity.class);

		ListView legals = page(screen, R.id.collection_law_help_btn, 2);
		assertTrue(row(legals), row(legals).contains("Hit while parked"));
		tapRow(legals, 0);
		assertEquals(legal, next(screen, LegalDetailActivity.class).getIntent().getStringExtra("law_help_id"));

		ListView topics = page(screen, R.id.collection_forum_btn, 3);
		assertTrue(row(topics), row(topics).contains("Chain noise at speed"));
		tapRow(topics, 0);
		assertEquals(topic, next(screen, TopicDetailActivity.class).getIntent().getStringExtra(TopicDetailActivity.TOPIC_ID));

		ListView articles = page(screen, R.id.information_btn, 4);
		assertTrue(row(articles), row(articles).contains("春季保养要点"));
		tapRow(articles, 0);
		next(screen, InformationDetailActivity.class);
	}
}
