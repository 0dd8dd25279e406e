/*
 * Checks the identity and driving-licence certificate screens opened from the profile, using the
 * test backend's stored user to confirm what was sent. A passport and a driving licence are each
 * filled in with a picture and confirmed; each screen's result is then handed back to the profile,
 * which must update its status text. The server record must then hold the submitted fields and the
 * same review status. A second test covers a picture deleted before sending, which the server
 * refuses, and a cleared user, for whom both certificate screens close as soon as they open.
 */
package com.telvetra.app.qmotor.mine;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.mine.CustomerActivity;
import com.telvetra.app.qmotor.ui.mine.DrivingCertificateActivity;
import com.telvetra.app.qmotor.ui.mine.IDCertificateActivity;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ID card or passport, and driving licence, each with a picture. */
public class CertificateTest extends MineBase {

	@Test
	public void passportAndDrivingLicenceAreSentForReview() {
		MenuActivity menu = loginNewUser();
		CustomerActivity profile = openFromMine(menu, R.id.mine_avatar_ll, CustomerActivity.class);
		// Fetched once, before the uploads; the asserts below read the later fields from this same
		// object.
		JsonObject user = backend.store.userByToken(profile.mSpUtil.getToken());

		// Started for a result so that returnResult can pass the result back to the profile, which
		// refreshes its status lines from it.
		IDCertificateActivity id = nextForResult(click(profile, R.id.user_idcard_confirm), IDCertificateActivity.class);
		// The passport button switches the document type; the stored card_type must then be
		// "passport".
		click(id, R.id.passport_btn);
		type(id, R.id.name, "Lin Yue");
		type(id, R.id.id_number, "E1234567");
		click(id, R.id.my_pic);
		// picture(60, 40) gives the path of an image file, which pickPictures feeds to the screen
		// as the user's choice.
		pickPictures(id, picture(60, 40));
		click(id, R.id.confirm);
		waitClosed(id);
		returnResult(profile, id);
		assertEquals("已上传", text(profile, R.id.user_id_confirm_msg));
		assertEquals("passport", user.get("card_type").getAsString());
		assertEquals("E1234567", user.get("id_card_no").getAsString());
		// "g" is the review status that both uploads must leave, and the second test checks that a
		// refused upload does not reach it.
		assertEquals("g", user.get("id_card_auth_status").getAsString());

		DrivingCertificateActivity driving = nextForResult(click(profile, R.id.user_car_confirm), DrivingCertificateActivity.class);
		type(driving, R.id.name, "Lin Yue");
		type(driving, R.id.card_number, "D7654321");
		click(driving, R.id.my_pic);
		pickPictures(driving, picture(60, 40));
		click(driving, R.id.confirm);
		waitClosed(driving);
		returnResult(profile, driving);
		assertEquals("已上传", text(profile, R.id.user_car_confirm_msg));
		assertEquals("g", user.get("driving_liscense_auth_status").getAsString());
		// The stored licence file must be a URL on the test backend, which shows the picture
		// itself was uploaded.
		assertTrue(user.get("driving_file").getAsString().startsWith(backend.base));

		// under review: a second visit can no longer send
		IDCertificateActivity again = nextForResult(click(profile, R.id.user_idcard_confirm), IDCertificateActivity.class);
		// While under review the confirm button is hidden, so the form cannot be sent twice.
		assertEquals(View.GONE, again.findViewById(R.id.confirm).getVisibility());
	}

	@Test
	public void refusedUploadLeavesTheCertificateUnsentAndNoUserClosesTheScreens() {
		MenuActivity menu = loginNewUser();
		CustomerActivity profile = openFromMine(menu, R.id.mine_avatar_ll, CustomerActivity.class);
		final IDCertificateActivity id = nextForResult(click(profile, R.id.user_idcard_confirm), IDCertificateActivity.class);
		type(id, R.id.name, "Lin Yue");
		type(id, R.id.id_number, "110101199001011234");
		click(id, R.id.my_pic);
		String pic = picture(60, 40);
		pickPictures(id, pic);
		new File(pic).delete(); // gone from the device before it was sent: the server refuses
		click(id, R.id.confirm);
		// The refusal comes back as a toast, and the screen must stay open so the user can try
		// again.
		waitToast("请上传图片");
		assertFalse(id.isFinishing());
		// The locally saved user info must not have moved to the review status.
		assertFalse("g".equals(CustomerUtil.getUserInfo(id).getIdConfirmState()));

		// With the saved user cleared, opening either certificate screen must finish it at once.
		CustomerUtil.saveUserInfo(id, null);
		for (Class<? extends Activity> screen : new Class[] { IDCertificateActivity.class, DrivingCertificateActivity.class }) {
			assertTrue(open(screen).isFinishing());
		}
	}
}
