/*
 * Collects sender and receiver details for a transport order that an earlier screen passed in as a
 * serialized bean, checks them, and uploads any attached pictures. It then sends the order to the
 * server as Base64-encoded JSON and opens the detail screen with the returned order number. onData
 * must supply the bean before any click, because the search button and the checkbox both change
 * that bean. A search click runs checkInput and then either submits at once or uploads each
 * picture in parallel. Each upload success adds the returned URL to postUrls, and the order is
 * submitted once picLimit plus the number of URLs equals 9.
 */
package com.telvetra.app.qmotor.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.Base64Utils;
import com.telvetra.app.project.utils.PictureUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.TransportBean;
import com.telvetra.app.qmotor.modle.send.TransportSearchBean;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class TransportSearchSecondActivity extends BaseFragmentActivity
        implements View.OnClickListener {

    private EditText senderName, senderTele, senderAddr;
    private EditText receiverName, receiverTele, receiverAddr;
    private EditText extra;
    private Button search;
    private ImageView checkbox;

    /**
     * Arrives through the intent in onData, and the screen closes if it is missing. setBackground
     * changes its to-door flag, and searchingData fills it in and serializes it as the order body.
     */
    private TransportSearchBean sendBean = null;
    private TransportBean getBean = new TransportBean();

    /**
     * Trimmed copies of the inputs, taken by checkInput. searchingData reads these fields, so it
     * only sees current values after a successful checkInput.
     */
    private String sendername, sendertel, senderaddr;
    private String receivername, receivertel, receiveraddr;
    private String melo;

    /**
     * Picture URLs returned by the server, in the order the responses arrive rather than the order
     * of the file names. Each search click starts a new list, so URLs from an earlier attempt are
     * not sent again.
     */
    private ArrayList<String> postUrls = new ArrayList<String>();
    /**
     * Read from the intent with -1 as the default. It is only used in the completion test, where
     * picLimit 7 plus 2 uploaded URLs makes 9 and triggers submission.
     */
    private int picLimit;
    /**
     * Counts checkbox taps. An odd count means the flag is off ("0") and an even count means it is
     * on ("1"), which matches the "1" that onData sets while the count is 0.
     */
    private int clickCount = 0;

    private String price;

    /**
     * Set in onInit and cleared in onDestroy only if it still points at this object, so destroying
     * an older screen does not clear a newer one.
     */
    public static TransportSearchSecondActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_trans_second);
    }

    /**
     * 初始化
     */
    @Override
    protected void onInit() {
        // Holds the most recently initialised instance of this screen, until it is destroyed, for
        // access from elsewhere.
        instance = this;
        senderName = (EditText) findViewById(R.id.trans_sender_name_input);
        senderTele = (EditText) findViewById(R.id.trans_sender_tele_input);
        senderAddr = (EditText) findViewById(R.id.trans_sender_addr_input);

        receiverName = (EditText) findViewById(R.id.trans_receiver_name_input);
        receiverTele = (EditText) findViewById(R.id.trans_receiver_tele_input);
        receiverAddr = (EditText) findViewById(R.id.trans_receiver_addr_input);

        extra = (EditText) findViewById(R.id.trans_extra_input);

        search = (Button) findViewById(R.id.trans_search_btn);

        checkbox = (ImageView) findViewById(R.id.checkbox);

        search.setOnClickListener(this);
        checkbox.setOnClickListener(this);

    }

    @Override
    protected void onData() {
        sendBean = (TransportSearchBean) getIntent().getSerializableExtra(
                "bean");
        // A missing price becomes an empty string below, so the detail screen receives "" rather
        // than null.
        price = getIntent().getStringExtra("price");
        picLimit = getIntent().getIntExtra("picLimit", -1);
        if (sendBean == null) {
            finish();
        } else {
            if (price == null) {
                price = "";
            }
            sendBean.setIs_to_door("1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this check, an older screen being destroyed would clear the reference held by a
        // newer one.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trans_search_btn:
                if (checkInput()) {

                    // With no pictures the order is submitted directly and no progress dialog is
                    // opened here. Otherwise every upload starts at once behind a single dialog,
                    // and the last upload to succeed triggers submission.
                    if (sendBean.getPics() == null
                            || sendBean.getPics().size() == 0) {
                        searchingData();
                    } else {
                        if (sendBean.getPics() != null
                                && sendBean.getPics().size() > 0) {
                            postUrls = new ArrayList<String>();
                            showSweetProgress("正在查询数据...", false);
                            for (String filename : sendBean.getPics()) {
                                upLoadPicture(filename);
                            }
                        }
                    }

                }

                break;

            case R.id.checkbox:
                setBackground();
                break;
        }

    }

    /**
     * Checks the fields in screen order and stops at the first one that fails, marking only that
     * field with an error. The memo is optional, and the method returns true only when every
     * required field passes.
     */
    private boolean checkInput() {
        boolean flag = false;
        sendername = senderName.getText().toString().trim();
        sendertel = senderTele.getText().toString().trim();
        senderaddr = senderAddr.getText().toString().trim();

        receivername = receiverName.getText().toString().trim();
        receivertel = receiverTele.getText().toString().trim();
        receiveraddr = receiverAddr.getText().toString().trim();

        melo = extra.getText().toString().trim();

        if (TextUtils.isEmpty(sendername)) {
            senderName.setError("寄件人姓名不能为空");
        } else if (TextUtils.isEmpty(sendertel) || !AppUtils.checkPhone(sendertel)) {
            senderTele.setError("请输入正确的手机号");
        } else if (TextUtils.isEmpty(senderaddr)) {
            senderAddr.setError("寄件人地址不能为空");
        } else if (TextUtils.isEmpty(receivername)) {
            receiverName.setError("收件人姓名不能为空");
        } else if (TextUtils.isEmpty(receivertel) || !AppUtils.checkPhone(receivertel)) {
            receiverTele.setError("请输入正确的手机号 ");
        } else if (TextUtils.isEmpty(receiveraddr)) {
            receiverAddr.setError("收件人地址不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    private void upLoadPicture(final String filename) {
        try {
            RequestParams params = new RequestParams();
            params.put("token", mSpUtil.getToken());
            // A scaled copy of the image is uploaded. If that file is missing or empty, the
            // request goes out with only the token.
            File f = PictureUtil.scalImageFile(filename);
            if (f.exists() && f.length() > 0) {
                params.put("uploadfile", f);
            }
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/transport/upload_transport_pic", params,
                    new BaseJsonHttpResponseHandler<JSONObject>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData,
                                              JSONObject errorResponse) {
                            hidingSweetProgress();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, JSONObject response) {
                            // parseResponse returns null, so the response argument is never used,
                            // and the raw text is parsed here instead.
                            JSONObject mJosn;
                            int errcode;
                            String errdesc;
                            try {
                                // A parse error adds no URL and hides the progress dialog.
                                JSONObject resultJosn = new JSONObject(
                                        rawJsonResponse.toString());
                                errcode = resultJosn.getInt("errcode");
                                errdesc = resultJosn.getString("errdesc");
                                // An errcode of 0 means success, and the new URL sits at data.pic.
                                // Any other code shows errdesc as a toast and adds no URL.
                                if (errcode == 0) {
                                    mJosn = resultJosn.getJSONObject("data");
                                    String tempurl = mJosn.getString("pic");
                                    postUrls.add(tempurl);
                                    // Exactly 9 is needed. For example, picLimit 6 with three
                                    // pictures submits only after the third URL arrives, making 6
                                    // + 3 = 9.
                                    if (picLimit + postUrls.size() == 9) {
                                        // Hiding the dialog and submitting the order are posted to
                                        // the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                hidingSweetProgress();
                                                searchingData();
                                            }
                                        });
                                    }
                                } else {
                                    ShowToast.showShort(mContext, errdesc);
                                    hidingSweetProgress();
                                }
                            } catch (Exception e) {
                                hidingSweetProgress();
                            }
                        }

                        @Override
                        protected JSONObject parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            hidingSweetProgress();
        }
    }

    private void searchingData() {
        // 向服务器提交运输订单信息
        if (NetWorkUtils.isNetworkAvailable(this)) {
            sendBean.setToken(mSpUtil.getToken());
            // The bean's local file paths are replaced with the uploaded URLs. This is an empty
            // list when there were no pictures.
            sendBean.setPics(postUrls);
            sendBean.setMemo(melo);

            sendBean.setFrom_user_name(sendername);
            sendBean.setFrom_user_mobile(sendertel);
            sendBean.setFrom_user_address(senderaddr);

            sendBean.setTo_user_name(receivername);
            sendBean.setTo_user_mobile(receivertel);
            sendBean.setTo_user_address(receiveraddr);

            // The bean becomes JSON, then Base64, and every "/" is changed to "-" before it is
            // sent as the "data" parameter. For example, a Base64 piece "ab/c" is sent as "ab-c".
            Gson gson = new Gson();
            String upString = gson.toJson(sendBean);
            String encode = Base64Utils.getBase64(upString);
            encode = encode.replaceAll("/", "-");
            RequestParams params = new RequestParams();
            params.put("data", encode);

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/transport/create_order/", params,
                    new BaseJsonHttpResponseHandler<JSONObject>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData,
                                              JSONObject errorResponse) {
                            hidingSweetProgress();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, JSONObject response) {
                            hidingSweetProgress();
                            // ResponseUtils turns the reply into an order. A null result opens no
                            // screen. Otherwise the detail screen receives the order number, the
                            // price from the intent and the order id.
                            getBean = ResponseUtils.getTransportOrder(
                                    TransportSearchSecondActivity.this,
                                    rawJsonResponse);
                            if (getBean != null) {
                                Intent intent = new Intent(
                                        TransportSearchSecondActivity.this,
                                        TransportDetailActicity.class);
                                intent.putExtra("order_num", getBean.getOrder_no());
                                intent.putExtra("price", price);
                                intent.putExtra("id", getBean.getId());
                                startActivity(intent);
                            }
                        }

                        @Override
                        protected JSONObject parseResponse(String rawJsonData,
                                                           boolean isFailure) throws Throwable {
                            return null;
                        }
                    });
        } else {
            ShowToast.showShort(this, (R.string.net_break));
        }
    }

    /**
     * Each tap flips both the icon and the bean's is_to_door value. The first tap after opening
     * sets "0", because onData left it at "1".
     */
    private void setBackground() {
        clickCount++;
        if (clickCount % 2 == 1) {
            checkbox.setImageResource(R.drawable.turn_off);
            sendBean.setIs_to_door("0");
        } else {
            checkbox.setImageResource(R.drawable.turn_on);
            sendBean.setIs_to_door("1");
        }

    }

    /**
     * Takes a View so that it fits the signature of a click handler. It simply closes the screen.
     */
    public void finish(View v) {
        finish();
    }
}
