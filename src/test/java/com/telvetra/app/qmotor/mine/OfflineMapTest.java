/*
 * Checks the offline-map flow end to end. In the city catalogue, group 2 and its child 1 are
 * expected to be a given province and city. Downloading that city asks for confirmation, queues
 * it, and must leave one finished row in the download list. Tapping that row opens a sheet: one
 * choice starts the map screen with x and y extras, the other deletes the download. After the
 * delete, the list is empty and MKOfflineMap reports no stored maps.
 */
package com.telvetra.app.qmotor.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.mine.BMapOfflineActivity;
import com.telvetra.app.qmotor.ui.mine.OffLineMapActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Offline maps. */
public class OfflineMapTest extends MineBase {

	@Test
	public void downloadACityLookAtItsMapAndDeleteIt() {
		MenuActivity menu = loginNewUser();
		BMapOfflineActivity maps = openFromMine(menu, R.id.mine_load_map_rl, BMapOfflineActivity.class);
		click(maps, R.id.cityList_btn);
		ExpandableListView cities = (ExpandableListView) maps.findViewById(R.id.cityList_expView);
		ExpandableListAdapter catalogue = cities.getExpandableListAdapter();
		// The catalogue's views are built straight from the adapter with no convertView, so their
		// texts can be read without the list laying them out.
		assertEquals("广东省", ((TextView) catalogue.getGroupView(2, true, null, cities).findViewById(R.id.city_name)).getText().toString());
		View shenzhen = catalogue.getChildView(2, 1, false, null, cities);
		assertEquals("深圳市", ((TextView) shenzhen.findViewById(R.id.city_name)).getText().toString());

		shenzhen.findViewById(R.id.city_download).performClick();
		Dialog notWifi = ShadowDialog.getLatestDialog();
		// The download first shows a dialog; it must be confirmed and close before the city is
		// queued.
		notWifi.findViewById(R.id.okButton).performClick();
		assertFalse(notWifi.isShowing());
		assertEquals("已加入下载队列", toast());
		ListView downloads = (ListView) maps.findViewById(R.id.download_cityView);
		assertEquals(View.VISIBLE, downloads.getVisibility());
		waitRows(downloads, 1);
		// The row reads as finished, so the download has completed by the time one row appears.
		assertEquals("已完成", rowText(downloads, 0, R.id.down_city_state));

		tapRow(downloads, 0);
		sheet(maps.getString(R.string.look_map));
		OffLineMapActivity map = next(maps, OffLineMapActivity.class);
		// Both coordinates are compared with a tolerance of 1e-4, because they arrive as doubles.
		assertEquals(114.0579, map.getIntent().getDoubleExtra("x", 0), 1e-4);
		assertEquals(22.5431, map.getIntent().getDoubleExtra("y", 0), 1e-4);

		tapRow(downloads, 0);
		sheet(maps.getString(R.string.delete_map));
		// The delete is checked in both the list and MKOfflineMap, so removing only the row would
		// not pass.
		assertEquals(0, rows(downloads));
		assertTrue(new MKOfflineMap().getAllUpdateInfo().isEmpty());
	}
}
