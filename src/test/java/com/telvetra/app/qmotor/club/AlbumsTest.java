/*
 * Drives the club album flow through the app's screens against the test backend: the user who made
 * the club creates an album, uploads three pictures, deletes one, opens another in the picture
 * viewer, and then deletes the whole album. Each step acts on the screen returned by the step
 * before it: club home, album list, new-album form and upload grid. Deletions are confirmed by
 * reading the shared backend store. Uploads and deletes finish asynchronously, so their results
 * are polled with waitFor.
 */
package com.telvetra.app.qmotor.club;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.MediaInfo;
import com.telvetra.app.qmotor.ui.club.NewPhotosfileActivity;
import com.telvetra.app.qmotor.ui.club.PhotoFilesActivity;
import com.telvetra.app.qmotor.ui.club.PhotoUpActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Photo albums of a club. */
public class AlbumsTest extends ClubBase {

	/**
	 * Reads the club's picture rows straight from the backend store, matching the club's id
	 * against group_id, so the checks don't depend on what the screens show.
	 */
	private static List<JsonObject> pics(JsonObject club) {
		return backend.store.where("club_pic", "group_id", club.get("id").getAsString());
	}

	@Test
	public void createAlbumUploadViewAndDeletePictures() throws Exception {
		// me is set before newClub so the logged-in user is the one who made the club and can
		// create and delete its albums.
		me = other("Li Ming");
		final JsonObject club = newClub(me, "Riders East", other("Wang Ride"));
		MenuActivity menu = login(me);
		PhotoFilesActivity albums = next(click(openClub(menu, "Riders East"), R.id.club_pics_btn), PhotoFilesActivity.class);
		NewPhotosfileActivity create = next(click(albums, R.id.create_photos), NewPhotosfileActivity.class);
		type(create, R.id.club_photos_name, "Lake trip");
		click(create, R.id.create_photos);
		// Saving with only a name is refused with a toast asking for the creation time. The album
		// is made only after a date is picked.
		assertEquals("请选择创建时间", toast());
		pickDate(create, R.id.club_photos_time_btn, 2030, 5, 1);
		click(create, R.id.create_photos);
		final PhotoUpActivity up = waitNext(create, PhotoUpActivity.class);
		final GridView grid = (GridView) up.findViewById(R.id.picture_gridview);
		// Before any upload the grid holds only the add cell at row 0, so this tap opens the
		// picture picker.
		tapRow(grid, 0);
		pickPictures(up, picture(8, 8), picture(8, 8), picture(8, 8));
		waitFor("three pictures up", new Callable<Boolean>() {
			public Boolean call() {
				// The counter reads uploaded/limit, and the grid has one more cell than there are
				// pictures: 3 pictures give "3/20" and 4 cells.
				return "3/20".equals(text(up, R.id.pic_count)) && grid.getAdapter().getCount() == 4;
			}
		});

		// Long-pressing a picture cell asks for confirmation. The wait then checks both the
		// backend rows, which go from 3 to 2, and the counter.
		longPressRow(grid, 0);
		answerDialog(true);
		waitFor("the first picture deleted", new Callable<Boolean>() {
			public Boolean call() {
				return pics(club).size() == 2 && "2/20".equals(text(up, R.id.pic_count));
			}
		});
		tapRow(grid, 1);
		Intent view = next(up, ScanPictureActivity.class).getIntent();
		ArrayList<String> urls = view.getStringArrayListExtra("image_urls");
		// mediaList is read reflectively to learn which backend row sits at grid position 1. That
		// row's original_pic must be the URL found at the viewer's image_index.
		String tapped = ReflectionHelpers.<List<MediaInfo>>getField(up, "mediaList").get(1).getDataId();
		assertEquals(backend.store.one("club_pic", "id", tapped).get("original_pic").getAsString(),
				urls.get(view.getIntExtra("image_index", -1)));

		// The album list is still behind the upload screen and refreshes on its own to show the
		// album's 2 remaining pictures.
		final GridView folders = (GridView) albums.findViewById(R.id.photo_file_view);
		waitRows(folders, R.id.photo_file_count, Collections.singletonList("共2张"));
		assertEquals("Lake trip", rows(folders, R.id.photo_file_name).get(0));
		longPressRow(folders, 0);
		answerDialog(true);
		// Deleting the album must remove both its pic_folder row and every club_pic row of the
		// club.
		waitFor("the album deleted", new Callable<Boolean>() {
			public Boolean call() {
				return backend.store.where("pic_folder", "group_id", club.get("id").getAsString()).isEmpty() && pics(club).isEmpty();
			}
		});
	}
}
