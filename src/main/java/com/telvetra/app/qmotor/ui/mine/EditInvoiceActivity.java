/*
 * Builds an invoice request from a delivery address, an invoice title, an order number, a chosen
 * invoice subject and up to nine photos. On confirm, each photo is uploaded on its own. The
 * picture name returned for each one is collected in postUrls, and once all of them are back, save
 * sends one request with every field. The photos live in postImages, which ends with a placeholder
 * item whose path is "Add_Button" whenever fewer than nine photos are held. picLimit counts the
 * free slots, so real photos always number 9 minus picLimit. The address comes from the server
 * list, or from a "SelectAddress" broadcast after the user picks one on the address screen.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyGridView;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.InvoiceAdapter;
import com.telvetra.app.qmotor.adapter.NinePhotosAdapter;
import com.telvetra.app.qmotor.modle.get.InvoiceBean;
import com.telvetra.app.qmotor.ui.address.AddressBean;
import com.telvetra.app.qmotor.ui.address.ManageAddressActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑发票申请
 */
public class EditInvoiceActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, NinePhotosAdapter.DeletePicListener, InvoiceAdapter.InvoiceTypeListener {

    private Button confirm;
    private RelativeLayout address_btn;
    private TextView address_name, address_tele, address_info;
    private EditText invoice_input, order_input;
    private MyGridView picGridView;
    private MyListView mListview;

    private ImagePicker imagePicker;
    private List<InvoiceBean> dataList = new ArrayList<InvoiceBean>();
    private InvoiceAdapter mListAdapter = null;
    /**
     * Index into dataList of the chosen invoice subject, set by onSelectInvoiceType. It is static,
     * so the value is shared by every instance and kept after the screen closes; it starts at 0.
     */
    public static int nowPos;

    /**
     * Picture names returned by upload_invoice_pic, in the order the responses arrive; save sends
     * them as "pics".
     */
    private ArrayList<String> postUrls = new ArrayList<String>();
    /**
     * Items shown in the photo grid. Real photos come first and the "Add_Button" placeholder comes
     * last, unless all nine slots are full.
     */
    private List<ImageItem> postImages = new ArrayList<ImageItem>();
    private NinePhotosAdapter mAdapter = null;
    /**
     * Free photo slots. It starts at 9, drops by one per added photo and rises by one per deleted
     * photo. Example: three photos leave picLimit at 6.
     */
    private int picLimit = 9;
    private AddressBean orderAddress = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so address picks are received only
     * while this screen exists.
     */
    private SelectAddressReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_edit_invoice);

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(picLimit);
        // Multi-pick mode with a limit of picLimit; onItemClick resets the limit to the remaining
        // free slots before each pick.
        imagePicker.setMultiMode(true);

        IntentFilter intentFilter = new IntentFilter();
        receiver = new SelectAddressReceiver();
        intentFilter.addAction("SelectAddress");
        registerNotExportedReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onInit() {
        address_btn = (RelativeLayout) findViewById(R.id.address_btn);
        address_name = (TextView) findViewById(R.id.address_name);
        address_tele = (TextView) findViewById(R.id.address_telphone);
        address_info = (TextView) findViewById(R.id.address_info);
        invoice_input = (EditText) findViewById(R.id.invoice_input);
        order_input = (EditText) findViewById(R.id.order_input);
        mListview = (MyListView) findViewById(R.id.invoice_content_list);
        picGridView = (MyGridView) findViewById(R.id.picture_gridview);
        confirm = (Button) findViewById(R.id.confirm);

        picGridView.setOnItemClickListener(this);
        confirm.setOnClickListener(this);
        address_btn.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        // The grid starts with only the placeholder, so its one tile opens the picker.
        ImageItem add_button = new ImageItem();
        add_button.path = "Add_Button";
        postImages.add(add_button);
        mAdapter = new NinePhotosAdapter(this, postImages, this);
        picGridView.setAdapter(mAdapter);

        loadingAddress();
        loadingData();
    }

    private void loadingAddress() {
        // Asks the server for the user's addresses; the result feeds showAddressView. A failed
        // request changes nothing on screen.
        if (NetWorkUtils.isNetworkAvailable(this)) {


            HashMap<String, Object> params = new HashMap<>();
            params.put("token", mSpUtil.getToken());
            String url = ParamsUtils.buildParams("app/address/list_address/", params);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(url, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
                    List<AddressBean> getList = ResponseUtils.getMyAddressList(EditInvoiceActivity.this, s);
                    showAddressView(getList);
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    protected void showAddressView(List<AddressBean> getList) {
        // Uses the first address whose is_default is "1", or else the first in the list. Example:
        // for addresses with is_default "0", "1", "1", the second is chosen. An empty list leaves
        // the prompt text that checkInput looks for.
        if (getList.size() > 0) {
            for (AddressBean item : getList) {
                if (item.getIs_default().equals("1")) {
                    orderAddress = item;
                    break;
                }
            }

            if (orderAddress == null)
                orderAddress = getList.get(0);

            address_name.setText("收货人:" + orderAddress.getContact_name());
            address_tele.setText("手机:" + orderAddress.getContact_mobile());
            // The full address line joins province, city, district and street; save sends this
            // shown text as user_address.
            address_info.setText(orderAddress.getProvince_name() + orderAddress.getCity_name() + orderAddress.getDistrict_name() + orderAddress.getAddress());
        } else {
            address_name.setText("请添加收货地址");
        }
    }


    private void loadingData() {
        if (NetWorkUtils.isNetworkAvailable(this)) {

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get("app/common/list_invoicesubject", new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
                    // Replaces dataList with the server list. The adapter is set up only for a
                    // non-empty result, so checkInput later rejects a null or empty list.
                    dataList = ResponseUtils.getInvoiceList(EditInvoiceActivity.this, s);
                    if (dataList != null && dataList.size() > 0) {
                        showList();
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }

    }

    protected void showList() {
        // The adapter is built only once, with the list passed in at that time.
        if (mListAdapter == null) {
            mListAdapter = new InvoiceAdapter(this, dataList, this);
        }
        mListview.setAdapter(mListAdapter);
    }


    public void finish(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the placeholder tile opens the picker, and the limit is refreshed so the user can't
        // pick more than the free slots.
        if (postImages.get(position).path.equals("Add_Button")) {
            imagePicker.setSelectLimit(picLimit);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, 0x108);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 0x108) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (null != images && images.size() > 0) {
                    // A single pick while the grid is empty rebuilds the list as that photo plus
                    // the placeholder and sets a new adapter.
                    if (images.size() == 1 && picLimit == 9) {
                        postImages.clear();
                        picLimit--;
                        postImages.addAll(images);
                        ImageItem add_button = new ImageItem();
                        add_button.path = "Add_Button";
                        postImages.add(add_button);
                        if (mAdapter != null)
                            mAdapter = null;
                        mAdapter = new NinePhotosAdapter(this, postImages, this);
                        picGridView.setAdapter(mAdapter);

                    } else {
                        // Otherwise each picked item goes in just before the last element, which
                        // is the placeholder, and takes one slot. Example: with 2 photos (picLimit
                        // 7), picking 7 more brings picLimit to 0, and the placeholder is then
                        // removed so the grid shows nine photos.
                        for (ImageItem item : images) {
                            picLimit--;
                            postImages.add(postImages.size() - 1, item);
                        }
                        if (picLimit == 0)
                            postImages.remove(postImages.size() - 1);
                        if (mAdapter != null)
                            mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (checkInput()) {
                    // A size of 1 means only the placeholder is left, so there are no photos to
                    // upload and the invoice is saved at once. With nine photos the placeholder is
                    // gone, so the size is 9 and the uploads run.
                    if (postImages.size() == 1) {
                        save();
                    } else {
                        showSweetProgress("正在载入数据...", false);
                        postUrls.clear(); // every picture is sent again, so names of an earlier try go
                        // Uploads start together, one request per real photo; save runs only from
                        // the callback that completes the set.
                        for (ImageItem item : postImages) {
                            if (!item.path.equals("Add_Button"))
                                upLoadPicture(item.path);
                        }
                    }
                }

                break;
            case R.id.address_btn:
                startActivity(ManageAddressActivity.class);
                break;
        }

    }

    /**
     * Sends one photo, as the file returned by PictureUtil.scalImageFile, to upload_invoice_pic.
     * The file is attached only if it exists and is non-empty.
     */
    private void upLoadPicture(String filename) {

        try {
            RequestParams params = new RequestParams();
            params.put("token", mSpUtil.getToken());
            File file = PictureUtil.scalImageFile(filename);
            if (file.exists() && file.length() > 0) {
                params.put("uploadfile", file);
            }

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/apply_invoice/upload_invoice_pic", params, new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    hidingSweetProgress();
                    confirm.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
                    try {
                        JSONObject resultJosn = new JSONObject(s.toString());
                        // The raw body s is read because parseResponse returns null. errcode 0
                        // means success, and data.pic holds the stored picture name.
                        int errcode = resultJosn.getInt("errcode");
                        String errdesc = resultJosn.getString("errdesc");
                        if (errcode == 0) {
                            JSONObject mJosn = resultJosn.getJSONObject("data");
                            postUrls.add(mJosn.getString("pic"));
                            // 全部图片上传进行保存
                            if (picLimit + postUrls.size() == 9) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hidingSweetProgress();
                                        save();
                                    }
                                });
                            }
                        } else {
                            // A server error shows its errdesc, closes the progress dialog and
                            // re-enables confirm; names already collected stay in postUrls until
                            // the next confirm clears them.
                            ShowToast.showShort(mContext, errdesc);
                            hidingSweetProgress();
                            confirm.setEnabled(true);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends every field as parameters of one GET request. It relies on checkInput having ensured a
     * chosen address and a valid nowPos, because orderAddress and dataList.get(nowPos) are read
     * without checks.
     */
    private void save() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", mSpUtil.getToken());
            params.put("title", invoice_input.getText().toString().trim());
            params.put("subject_name", dataList.get(nowPos).getName());
            params.put("user_name", orderAddress.getContact_name());
            params.put("user_mobile", orderAddress.getContact_mobile());
            params.put("user_address", address_info.getText().toString().trim());
            params.put("order_info", order_input.getText().toString().trim());
            params.put("price", "2000");
            params.put("pics", postUrls);
            String url = ParamsUtils.buildParams("app/apply_invoice/create_invoice/", params);

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(url, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    confirm.setEnabled(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
                    // A true result from isOperationErr leads to createOk; any other result only
                    // re-enables confirm so the user can try again.
                    if (ResponseUtils.isOperationErr(EditInvoiceActivity.this, s)) {
                        createOk();
                    } else {
                        confirm.setEnabled(true);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });

        } else {
            ShowToast.showShort(this, R.string.net_break);
            confirm.setEnabled(true);
        }
    }

    /**
     * Broadcasts "CreateInvoiceOk" so other screens can react to the new invoice, then shows a
     * toast and closes.
     */
    protected void createOk() {
        Intent intent = new Intent("CreateInvoiceOk");
        sendBroadcast(intent);
        ShowToast.showShort(this, "保存成功！");
        finish();
    }

    private boolean checkInput() {
        boolean isOk = false;
        // The checks run in a fixed order and stop at the first failure: address, then title, then
        // order number, then subject. The address check matches the prompt that showAddressView
        // sets when the user has no addresses.
        if ("请添加收货地址".equals(address_name.getText().toString().trim())) {
            isOk = false;
            showToast("请选择收货地址");
        } else if (TextUtils.isEmpty(invoice_input.getText().toString().trim())) {
            isOk = false;
            invoice_input.setError("发票抬头不能为空");
        } else if (TextUtils.isEmpty(order_input.getText().toString().trim())) {
            isOk = false;
            order_input.setError("订单号不能为空");
        } else if (dataList == null || nowPos >= dataList.size()) {
            isOk = false;
            showToast("请选择发票内容");
        } else {
            isOk = true;
            confirm.setEnabled(false);
        }
        return isOk;
    }

    @Override
    public void onDeletePic(int position) {
        // Frees a slot for the removed photo. When picLimit becomes 1, nine photos had filled the
        // grid and the placeholder had been removed, so it is added back at the end.
        postImages.remove(position);
        picLimit = picLimit + 1;
        if (picLimit == 1) {
            ImageItem add_button = new ImageItem();
            add_button.path = "Add_Button";
            postImages.add(add_button);
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectInvoiceType(int position) {
        // Stores the chosen index and redraws the list so the adapter can show the new choice.
        nowPos = position;
        mListAdapter.notifyDataSetChanged();
    }

    private class SelectAddressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SelectAddress")) {
                // The picked address replaces the default one from loadingAddress; the views are
                // filled the same way as in showAddressView.
                orderAddress = (AddressBean) intent.getSerializableExtra("AddressInfo");

                address_name.setText("收货人:" + orderAddress.getContact_name());
                address_tele.setText("手机:" + orderAddress.getContact_mobile());
                address_info.setText(orderAddress.getProvince_name() + orderAddress.getCity_name() + orderAddress.getDistrict_name() + orderAddress.getAddress());
            }
        }

    }
}
