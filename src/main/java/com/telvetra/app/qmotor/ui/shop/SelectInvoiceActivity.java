/*
 * onData registers a receiver for "CreateInvoiceOk" and loads the invoices through
 * AsyncCacheHttpForGet. Its onOverResult callback rebuilds two parallel lists: invoices holds the
 * beans and rows holds the text shown. A click reads the bean at the clicked position, so both
 * lists must stay index for index. The receiver is registered through registerNotExportedReceiver
 * and removed in onDestroy.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.ui.mine.EditInvoiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the invoice of an order from the user's invoices (app/apply_invoice/my_invoice_list/); 新增 opens the
 * invoice form of Mine, whose "CreateInvoiceOk" reloads the list. Returns RESULT_OK with "taitou" (the title)
 * and "type" (the content).
 */
public class SelectInvoiceActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {

	private List<InvoiceBean> invoices = new ArrayList<InvoiceBean>();
	/**
	 * One text row per invoice, in the order of invoices. The ArrayAdapter holds this very list
	 * object, so it is cleared and refilled rather than replaced.
	 */
	private List<String> rows = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_select_invoice);
	}

	@Override
	protected void onInit() {
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		ListView list = (ListView) findViewById(R.id.select_invoice_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.select_invoice_add).setOnClickListener(this);
	}

	@Override
	protected void onData() {
		// This is set up in onData rather than earlier because a reload ends in
		// adapter.notifyDataSetChanged, and the adapter exists only once onInit has run.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loadingData();
			}
		};
		IntentFilter filter = new IntentFilter("CreateInvoiceOk");
		registerNotExportedReceiver(receiver, filter);
		loadingData();
	}

	private void loadingData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("token", mSpUtil.getToken());
		// Only the first page is asked for, so the picker lists only what that page returns.
		params.put("page", 1);
		params.put("invoice_id", "");
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(ParamsUtils.buildParams("app/apply_invoice/my_invoice_list/", params), this);
	}

	@Override
	public void onOverResult(String request, String result) {
		List<InvoiceBean> getList = ResponseUtils.getMyInvoiceList(this, result);
		// A null result leaves the previous list and rows on screen.
		if (getList == null) {
			return;
		}
		// invoices is replaced outright, while rows is refilled in place from it in the same
		// order.
		invoices = getList;
		rows.clear();
		for (InvoiceBean invoice : invoices) {
			// Each row shows the title on one line and the name below it.
			rows.add(invoice.getTitle() + "\n" + invoice.getName());
		}
		adapter.notifyDataSetChanged();
		findViewById(R.id.select_invoice_empty).setVisibility(invoices.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position indexes invoices directly; this holds because rows was built from this list in
		// the same order.
		data.putExtra("taitou", invoices.get(position).getTitle());
		data.putExtra("type", invoices.get(position).getName());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_invoice_add) {
			// The form is not started for a result; a new invoice reaches this screen only through
			// the "CreateInvoiceOk" broadcast and the reload it triggers.
			startActivity(EditInvoiceActivity.class);
		}
	}

	@Override
	protected void onDestroy() {
		// The guard skips unregistering when onData never registered a receiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	public void onBack(View view) {
		finish();
	}
}
