/*
 * Tests of the vote and sign-in screens of a club activity. Each test seeds a club whose owner and
 * members have all signed up for one activity, logs in as Li Ming, and opens that activity through
 * the ActivitiesTest helpers. Some steps are done in the UI and others straight through api calls
 * as another user. The checks then compare screen text and stored records.
 */
package com.telvetra.app.qmotor.club;

import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.network.http.QrCodeUtils;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.club.ClubActDetailActivity;
import com.telvetra.app.qmotor.ui.club.CreateVoteActivity;
import com.telvetra.app.qmotor.ui.club.SignInDetailsActivity;
import com.telvetra.app.qmotor.ui.club.SignInListActivity;
import com.telvetra.app.qmotor.ui.club.VoteDetailsActivity;
import com.telvetra.app.qmotor.ui.club.VoteListActivity;
import com.zbar.lib.CaptureActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Votes and sign-ins of a club activity. */
public class VotesSignInTest extends ClubBase {

	/** A club of owner and members with one activity that all of them signed up for; gives the activity's id. */
	private static String signedUpActivity(JsonObject owner, JsonObject... members) {
		JsonObject club = newClub(owner, "Riders East", members);
		String act = ActivitiesTest.newActivity(owner, club, "Lake Ride", 20).get("id").getAsString();
		// The owner signs up as well, so sign-in screens list the owner along with every member.
		api(owner, "app/group/apply_activity/", "activity_id", act);
		for (JsonObject m : members) {
			api(m, "app/group/apply_activity/", "activity_id", act);
		}
		return act;
	}

	private static ClubActDetailActivity activity(MenuActivity menu) {
		// Opens the first row of Riders East's activity list, which is the Lake Ride activity
		// seeded here.
		return ActivitiesTest.open(ActivitiesTest.activities(openClub(menu, "Riders East"), "Lake Ride"), 0);
	}

	@Test
	public void managerCreatesVoteMembersVoteOnce() throws Exception {
		me = other("Li Ming");
		JsonObject wang = other("Wang Ride");
		signedUpActivity(me, wang);
		MenuActivity menu = login(me);
		VoteListActivity votes = next(click(activity(menu), R.id.act_toupiao_btn), VoteListActivity.class);
		CreateVoteActivity create = next(click(votes, R.id.vote_list_add), CreateVoteActivity.class);
		type(create, R.id.vote_name_edt, "Start at six?");
		type(create, R.id.vote_desc_edt, "Early start");
		type(create, R.id.zhengfang_edt, "Cooler air");
		type(create, R.id.fanfang_edt, "Too early");
		click(create, R.id.saveVote);
		ListView list = (ListView) votes.findViewById(R.id.vote_lsitview);
		waitRows(list, R.id.vote_name, Collections.singletonList("Start at six?"));
		// The vote created through the screen is found in the store by its name, so that Wang can
		// vote on it by api.
		String vote = backend.store.one("vote", "name", "Start at six?").get("id").getAsString();
		// Wang votes "n" first, so once Li Ming votes yes the counts read one for and one against.
		api(wang, "app/group/vote/", "vote_id", vote, "choice", "n");

		tapRow(list, 0);
		final VoteDetailsActivity detail = next(votes, VoteDetailsActivity.class);
		// The test waits for the detail to load before it taps yes.
		waitText(detail, R.id.zheng_desc, "正方观点:Cooler air");
		click(detail, R.id.vote_yes_btn);
		waitText(detail, R.id.vote_yes_count, "1人赞成");
		assertEquals("1人反对", text(detail, R.id.vote_no_count));
		// After voting, the yes button is disabled and the server refuses a second vote with
		// "你已投过票" (you have already voted).
		assertFalse(detail.findViewById(R.id.vote_yes_btn).isEnabled());
		assertEquals("你已投过票", reply(me, "app/group/vote/", "vote_id", vote, "choice", "n").get("errdesc").getAsString());
	}

	@Test
	public void memberSignsInByScanningTheOrganisersCode() throws Exception {
		JsonObject owner = other("Wang Ride");
		me = other("Li Ming");
		String act = signedUpActivity(owner, me);
		// The owner creates the sign-in directly, and its id is the one the correct code must
		// carry.
		String sign = api(owner, "app/group/create_sign_in/", "activity_id", act, "time", "2030-05-01 08:00")
				.getAsJsonObject().get("id").getAsString();
		MenuActivity menu = login(me);
		SignInListActivity list = next(click(activity(menu), R.id.act_qr_sign_in), SignInListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.sign_in_list);
		waitRows(rows, R.id.sign_in_creater, Collections.singletonList("Wang Ride发起的签到"));
		tapRow(rows, 0);
		SignInDetailsActivity detail = next(list, SignInDetailsActivity.class);
		// The sign-in button opens a sheet, and its scan entry opens the scanner. The code's text
		// is typed into the scanner's input and confirmed.
		click(detail, R.id.sign_in_now_btn);
		sheet(detail.getString(R.string.sign_in_scan));
		CaptureActivity scanner = next(detail, CaptureActivity.class);
		// The code carries a sign-in id other than the created one, so the screen asks the user to
		// scan again and signs nothing in.
		type(scanner, R.id.zbar_input, QrCodeUtils.buildQrCode("sign_in", "999999", owner.get("id").getAsString(), ""));
		click(scanner, R.id.zbar_ok);
		assertEquals("您未扫描本次签到的二维码，请重新扫描", toast());
		click(detail, R.id.sign_in_now_btn);
		sheet(detail.getString(R.string.sign_in_scan));
		scanner = next(detail, CaptureActivity.class);
		type(scanner, R.id.zbar_input, QrCodeUtils.buildQrCode("sign_in", sign, owner.get("id").getAsString(), ""));
		click(scanner, R.id.zbar_ok);
		waitToast("签到成功");
		// The right code marks the member's sign record as checked (is_check 1).
		assertEquals(1, backend.store.one("sign_record", "sign_in_id", sign).get("is_check").getAsInt());
	}

	@Test
	public void organiserConfirmsRemoteSignIn() throws Exception {
		me = other("Li Ming");
		JsonObject zhou = other("Zhou Ride");
		signedUpActivity(me, zhou);
		MenuActivity menu = login(me);
		SignInListActivity list = next(click(activity(menu), R.id.act_qr_sign_in), SignInListActivity.class);
		// This time Li Ming, as organiser, creates the sign-in from the list screen.
		click(list, R.id.create_sign_in);
		ListView rows = (ListView) list.findViewById(R.id.sign_in_list);
		waitRows(rows, R.id.sign_in_creater, Collections.singletonList("Li Ming发起的签到"));
		tapRow(rows, 0);
		SignInDetailsActivity detail = next(list, SignInDetailsActivity.class);
		final GridView members = (GridView) detail.findViewById(R.id.sign_in_details);
		// The grid shows the owner and Zhou, and neither has signed in yet.
		waitRows(members, R.id.sign_member_state, Arrays.asList("未签到", "未签到"));
		String sign = backend.store.one("sign_in", "creator_id", me.get("id").getAsString()).get("id").getAsString();
		// A remote sign-in by Zhou leaves his cell pending ("待确认"). The organiser's tap on that
		// cell confirms it ("已签到").
		api(zhou, "app/group/remote_sign_in/", "sign_in_id", sign);
		waitRows(members, R.id.sign_member_state, Arrays.asList("未签到", "待确认"));
		tapRow(members, 1);
		waitRows(members, R.id.sign_member_state, Arrays.asList("未签到", "已签到"));
	}
}
