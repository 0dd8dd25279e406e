/*
 * Checks the profile screen from end to end. A 40 by 40 picture is picked as the avatar, and the
 * test waits until the backend record has portrait_file and the UserInfo stored on the device
 * carries the same value. Then the city picker is confirmed, the text fields and gender are filled
 * in, and the profile is saved. These fields must reach the backend and the Mine tab's header. A
 * newly opened profile screen must show the saved age, and its QR card must show a bitmap and the
 * new name.
 */
package com.telvetra.app.qmotor.mine;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;
import com.telvetra.app.qmotor.ui.QrCodeCardActivity;
import com.telvetra.app.qmotor.ui.fragment.TabMine;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile, the avatar and the QR card. */
public class ProfileTest extends MineBase {

	@Test
	public void editProfileUploadAvatarAndShowQrCard() {
		MenuActivity menu = loginNewUser();
		final CustomerActivity profile = openFromMine(menu, R.id.mine_avatar_ll, CustomerActivity.class);
		// user is the backend store's record for this token; later checks read it again without a
		// new lookup, so they rely on the store updating this same object.
		final JsonObject user = backend.store.userByToken(profile.mSpUtil.getToken());

		// the avatar: picked, uploaded, kept by the server and on the device
		click(profile, R.id.cutom_head_btn);
		pickPictures(profile, picture(40, 40));
		// The upload is asynchronous, so the test polls until the backend record gains
		// portrait_file. Only then can the local copy be compared with it.
		waitFor("the avatar upload", new Callable<Boolean>() {
			public Boolean call() {
				return user.has("portrait_file");
			}
		});
		waitFor("the stored avatar", new Callable<Boolean>() {
			public Boolean call() {
				UserInfo info = CustomerUtil.getUserInfo(profile);
				return user.get("portrait_file").getAsString().equals(info.getHeadicon());
			}
		});

		// the city: the list came with the screen; a tap opens the picker
		waitFor("the city picker", new Callable<Boolean>() {
			public Boolean call() {
				click(profile, R.id.select_citys);
				PopupWindow shown = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return shown != null && shown.isShowing() && shown.getContentView().findViewById(R.id.btn_confirm) != null;
			}
		});
		PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The picker is confirmed without rolling, so its first entries give the city text checked
		// below.
		picker.getContentView().findViewById(R.id.btn_confirm).performClick();
		assertEquals("北京市 北京市", text(profile, R.id.city_selected_tv));

		type(profile, R.id.cutom_name_input, "Rider Chen");
		type(profile, R.id.user_age_edt, "31");
		type(profile, R.id.user_email_edt, "chen@mail.example");
		click(profile, R.id.female);
		click(profile, R.id.custom_save_btn);
		// The save closes the screen; the assertions after it read fields the backend has already
		// written.
		waitClosed(profile);
		assertEquals("Rider Chen", user.get("nickname").getAsString());
		assertEquals("f", user.get("sex").getAsString());
		assertEquals("31", user.get("age").getAsString());
		// The backend's province field holds the whole selected text, province and city together.
		assertEquals("北京市 北京市", user.get("province").getAsString());
		TabMine tab = tab(menu, R.id.mine_tab);
		assertEquals("Rider Chen", ((TextView) tab.getView().findViewById(R.id.mine_name_tv)).getText().toString());

		// the QR card, from a fresh profile screen that shows what was saved
		CustomerActivity again = openFromMine(menu, R.id.mine_avatar_ll, CustomerActivity.class);
		assertEquals("31", text(again, R.id.user_age_edt));
		QrCodeCardActivity card = next(click(again, R.id.user_qr_code), QrCodeCardActivity.class);
		// The QR image must hold a real bitmap, so an ImageView with an empty drawable fails here.
		assertNotNull(((BitmapDrawable) ((ImageView) card.findViewById(R.id.qrCodeImg)).getDrawable()).getBitmap());
		assertEquals("Rider Chen", text(card, R.id.qrName));
	}
}
