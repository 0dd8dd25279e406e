package com.telvetra.app.qmotor.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Invoice details for an order: the title (个人 or a company name) and the content type, one of
 * the invoice subjects from app/common/list_invoicesubject. Returns RESULT_OK with "taitou" (the
 * title) and "type" (the content type).
 */
public class SelectInvoiceActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText titleInput;
	private ListView typeList;
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_select_invoice);
	}

	@Override
	protected void onInit() {
		titleInput = (EditText) findViewById(R.id.invoice_title_input);
		typeList = (ListView) findViewById(R.id.invoice_type_list);
		typeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names);
		typeList.setAdapter(adapter);
		findViewById(R.id.invoice_confirm).setOnClickListener(this);
	}

	@Override
	protected void onData() {
		if (!NetWorkUtils.isNetworkAvailable(this)) {
			ShowToast.showShort(this, R.string.net_break);
			return;
		}
		AsyncHttpUtils.getInstance(this);
		AsyncHttpUtils.get("app/common/list_invoicesubject", new BaseJsonHttpResponseHandler<JSONObject>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
				List<InvoiceBean> subjects = ResponseUtils.getInvoiceList(SelectInvoiceActivity.this, result);
				names.clear();
				for (InvoiceBean subject : subjects) {
					names.add(subject.getName());
				}
				adapter.notifyDataSetChanged();
				if (!names.isEmpty()) {
					typeList.setItemChecked(0, true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String result,
					JSONObject errorResponse) {
				ShowToast.showShort(SelectInvoiceActivity.this, "发票内容获取失败，请稍后再试");
			}

			@Override
			protected JSONObject parseResponse(String result, boolean isFailure) throws Throwable {
				return null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.invoice_confirm) {
			return;
		}
		String title = titleInput.getText().toString().trim();
		int checked = typeList.getCheckedItemPosition();
		if (TextUtils.isEmpty(title)) {
			ShowToast.showShort(this, "请填写发票抬头");
		} else if (checked < 0 || checked >= names.size()) {
			ShowToast.showShort(this, "请选择发票内容");
		} else {
			Intent data = new Intent();
			data.putExtra("taitou", title);
			data.putExtra("type", names.get(checked));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public void onBack(View view) {
		finish();
	}
}
