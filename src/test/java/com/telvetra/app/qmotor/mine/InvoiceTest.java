/*
 * Checks the invoice screens reached from settings: adding an invoice with pictures, listing,
 * deleting, paging and validation. Each test logs in a new user and saves a delivery address
 * through the API. It then drives the edit screen and checks the list rows and the backend's
 * stored invoice. Upload failures are simulated with replace and refuse, which return Runnables
 * that restore normal handling. Paging tests load a second page, then send the "CreateInvoiceOk"
 * broadcast, which must reload the first page of ten with the new invoice on top.
 */
package com.telvetra.app.qmotor.mine;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.telvetra.app.qmotor.MenuActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.ui.mine.EditInvoiceActivity;
import com.telvetra.app.qmotor.ui.mine.InvoiceManageActivity;
import com.telvetra.app.qmotor.ui.mine.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Invoices. */
public class InvoiceTest extends MineBase {

	@Test
	public void addListAndDeleteAnInvoice() {
		MenuActivity menu = loginNewUser();
		String token = menu.mSpUtil.getToken();
		// the delivery address, saved through the Shop area's address screen path
		api("app/address/save_address/", "token", token, "contact_name", "Zhao Lei", "contact_mobile", "13912345678",
				"address", "88 Garden Road", "province_id", "440000", "city_id", "440100", "district_id", "440106", "is_default", "1");
		SettingActivity settings = openFromMine(menu, R.id.mine_setting_rl, SettingActivity.class);
		final InvoiceManageActivity invoices = next(click(settings, R.id.mine_invoice_btn), InvoiceManageActivity.class);
		final ListView list = (ListView) invoices.findViewById(R.id.invoice_list);
		// The list starts empty, before any invoice is added.
		waitRows(list, 0);

		final EditInvoiceActivity add = next(click(invoices, R.id.add), EditInvoiceActivity.class);
		final ListView subjects = (ListView) add.findViewById(R.id.invoice_content_list);
		// The three content rows must load first, because the click below chooses the one at
		// position 1, which is the first row's name checked later.
		waitRows(subjects, 3);
		waitText(add, R.id.address_name, "收货人:Zhao Lei");
		subjects.getAdapter().getView(1, null, subjects).performClick();
		type(add, R.id.invoice_input, "Telvetra Riders Club");
		type(add, R.id.order_input, "SO-2024-0042");
		GridView pics = (GridView) add.findViewById(R.id.picture_gridview);
		// Item 0 of the picture grid is the slot that opens the picture chooser.
		pics.performItemClick(null, 0, 0);
		pickPictures(add, picture(30, 20), picture(20, 30));
		click(add, R.id.confirm);
		waitClosed(add);
		// Closed with its broadcast receivers released, so they do not outlive the screen.
		closeReleasingReceivers(add);

		waitRows(list, 1);
		assertEquals("维修服务费", rowText(list, 0, R.id.name));
		assertEquals("Telvetra Riders Club", rowText(list, 0, R.id.company));
		assertEquals("共2张图片", rowText(list, 0, R.id.pics_count));
		assertEquals("申请中", rowText(list, 0, R.id.state));
		List<JsonObject> stored = backend.store.where("invoice", "order_info", "SO-2024-0042");
		// The stored address is the province, city and district names followed by the street line.
		assertEquals("广东省广州市天河区88 Garden Road", stored.get(0).get("user_address").getAsString());

		// deleted meanwhile on another device: the refusal closes the progress and the row stays
		backend.store.remove("invoice", stored.get(0));
		longPressRow(list, 0);
		answerDialog(true);
		waitToast("记录不存在或无权删除");
		// The progress dialog must be dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, rows(list));
		// The record is put back so the second delete can succeed.
		backend.store.table("invoice").add(stored.get(0));

		longPressRow(list, 0);
		answerDialog(true);
		waitRows(list, 0);
		assertEquals(0, backend.store.where("invoice", "order_info", "SO-2024-0042").size());
		closeReleasingReceivers(invoices);
	}

	@Test
	public void aPictureThatFailsToGoUpLetsTheUserConfirmAgain() throws Exception {
		MenuActivity menu = loginNewUser();
		api("app/address/save_address/", "token", menu.mSpUtil.getToken(), "contact_name", "Zhao Lei", "contact_mobile",
				"13912345678", "address", "1 Bay Rd", "province_id", "110000", "city_id", "110100", "district_id", "110105");
		final EditInvoiceActivity add = open(EditInvoiceActivity.class);
		waitText(add, R.id.address_name, "收货人:Zhao Lei");
		waitRows((ListView) add.findViewById(R.id.invoice_content_list), 3);
		type(add, R.id.invoice_input, "Riders Club");
		type(add, R.id.order_input, "SO-7");
		GridView pics = (GridView) add.findViewById(R.id.picture_gridview);
		pics.performItemClick(null, 0, 0);
		pickPictures(add, picture(30, 20), picture(20, 30));
		final View confirm = add.findViewById(R.id.confirm);
		// the server is down for pictures
		Runnable undo = replace("app/apply_invoice/upload_invoice_pic", null);
		click(add, R.id.confirm);
		waitFor("confirm enabled again", new Callable<Boolean>() {
			public Boolean call() {
				return confirm.isEnabled();
			}
		});
		// Pending requests are drained before the undo, so none of them reaches the restored
		// endpoint.
		drainRequests();
		undo.run();
		// back up, it turns down the second picture: the first one is in already
		undo = refuse("app/apply_invoice/upload_invoice_pic", 2, "图片格式错误");
		click(add, R.id.confirm);
		waitToast("图片格式错误");
		undo.run();
		// After the refusal the progress dialog must be closed and confirm usable again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(confirm.isEnabled());
		// the user drops a picture and confirms: the invoice holds the one picture left
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.pic_delete_btn).performClick();
		click(add, R.id.confirm);
		waitClosed(add);
		assertEquals(1, backend.store.one("invoice", "order_info", "SO-7").getAsJsonArray("pics").size());
	}

	@Test
	public void aNewInvoiceShowsFirstAfterMorePagesWereLoaded() {
		MenuActivity menu = loginNewUser();
		for (int i = 0; i < 12; i++) {
			api("app/apply_invoice/create_invoice/", "token", menu.mSpUtil.getToken(), "title", "Club " + i, "subject_name", "维修服务费",
					"order_info", "SO-" + i, "user_name", "Zhao Lei");
		}
		InvoiceManageActivity invoices = open(InvoiceManageActivity.class);
		ListView list = (ListView) invoices.findViewById(R.id.invoice_list);
		// Twelve invoices give a first page of ten, and onLoadMore fetches the other two.
		waitRows(list, 10);
		invoices.onLoadMore();
		waitRows(list, 12);
		api("app/apply_invoice/create_invoice/", "token", menu.mSpUtil.getToken(), "title", "Club new", "subject_name", "维修服务费",
				"order_info", "SO-new", "user_name", "Zhao Lei");
		// The broadcast makes the list reload from its first page, so it drops back to ten rows
		// with the newest at position 0.
		invoices.sendBroadcast(new android.content.Intent("CreateInvoiceOk"));
		waitRows(list, 10);
		assertEquals("Club new", rowText(list, 0, R.id.company));
	}

	@Test
	public void anInvoiceNeedsADeliveryAddressAndATitle() {
		loginNewUser();
		final EditInvoiceActivity add = open(EditInvoiceActivity.class);
		waitText(add, R.id.address_name, "请添加收货地址");
		type(add, R.id.invoice_input, "Riders Club");
		type(add, R.id.order_input, "SO-1");
		click(add, R.id.confirm);
		// Without an address the toast is shown and nothing is sent.
		assertEquals("请选择收货地址", toast());
		api("app/address/save_address/", "token", add.mSpUtil.getToken(), "contact_name", "Zhao Lei", "contact_mobile",
				"13912345678", "address", "1 Bay Rd", "province_id", "110000", "city_id", "110100", "district_id", "110105");
		final EditInvoiceActivity again = open(EditInvoiceActivity.class);
		waitText(again, R.id.address_name, "收货人:Zhao Lei");
		click(again, R.id.confirm);
		// An empty title is reported as an error on the input field.
		assertEquals("发票抬头不能为空", ((android.widget.EditText) again.findViewById(R.id.invoice_input)).getError().toString());
		// a content row left chosen by an earlier screen with a longer list
		waitRows((ListView) again.findViewById(R.id.invoice_content_list), 3);
		// nowPos is static, so a value of 3 left behind by another screen points past the last of
		// the three rows (0 to 2) and must be rejected with a toast.
		EditInvoiceActivity.nowPos = 3;
		type(again, R.id.invoice_input, "Riders Club");
		type(again, R.id.order_input, "SO-1");
		click(again, R.id.confirm);
		assertEquals("请选择发票内容", toast());
		assertEquals(0, backend.store.where("invoice", "order_info", "SO-1").size());
	}
}
