/*
 * Lets the user submit a driving certificate: a card name, a card number and one picture, sent in
 * a single upload. onInit loads the saved user info and, from its confirm state, either makes the
 * form editable or hides the confirm button. onData fills the form with saved values. A picked
 * picture path is kept in fileName until confirm. checkInput then disables the button, and
 * savingSchedule posts the form. On success, UploadOk writes the values to the saved user info and
 * closes the screen with RESULT_OK; on any failure the button is re-enabled.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class DrivingCertificateActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText name;
    private EditText number;
    private ImageView upPicBtn;
    private Button confirmBtn;

    private ImagePicker imagePicker;
    /**
     * Holds the path of the picked picture; it stays empty until onActivityResult sets it, and
     * checkInput refuses to submit while it is empty.
     */
    private String fileName = "";
    /**
     * Picture URL taken from the upload response; UploadOk stores it in the user info.
     */
    private String picUrl;
    private UserInfo userinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_driving_certificate);

        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        // Single-pick mode, so onActivityResult only ever needs the first returned item.
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
    }

    @Override
    protected void onInit() {
        userinfo = CustomerUtil.getUserInfo(this);
        // Without saved user info the screen closes before any view is bound, so onData repeats
        // the null check and returns early.
        if (userinfo == null) {
            finish();
            return;
        }
        upPicBtn = (ImageView) findViewById(R.id.my_pic);
        name = (EditText) findViewById(R.id.name);
        number = (EditText) findViewById(R.id.card_number);
        confirmBtn = (Button) findViewById(R.id.confirm);
        // In state "g" or "p" the confirm button is hidden and neither view gets a click listener,
        // so the form is read-only. Every other state leaves both clickable.
        if ("g".equals(userinfo.getCarConfirmState())) {
            confirmBtn.setVisibility(View.GONE);
        } else if ("p".equals(userinfo.getCarConfirmState())) {
            confirmBtn.setVisibility(View.GONE);
        }else{
            confirmBtn.setOnClickListener(this);
            upPicBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onData() {
        if (userinfo == null) return;
        // For any state other than "n", the saved picture, name and number are shown. If the
        // picture fails to load, the upload placeholder drawable is shown instead.
        if (!"n".equals(userinfo.getCarConfirmState())) {
            Glide.with(this)
                    .load(userinfo.getCarPic())
                    .error(R.drawable.newui_imgbtn_up_picture)
                    .into(upPicBtn);
            name.setText(userinfo.getRealName());
            number.setText(userinfo.getCarNo());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_pic:
                Intent intent = new Intent();
                intent.setClass(this, ImageGridActivity.class);
                // The request code 0x108 must match the check in onActivityResult, or the picked
                // picture is ignored.
                startActivityForResult(intent, 0x108);
                break;
            case R.id.confirm:
                // checkInput disables the confirm button when it passes, so a second tap can't
                // start another upload until a failure path re-enables it.
                if (checkInput())
                    savingSchedule(fileName);
                break;
        }

    }

    public void finish(View view) {
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 0x108) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (null != images && images.size() > 0) {
                    Glide.with(this)
                            .load("file://" + images.get(0).path)
                            .error(R.drawable.newui_imgbtn_up_picture)
                            .into(upPicBtn);
                    fileName = images.get(0).path;
                }
            }
        }
    }

    private void savingSchedule(String filename) {

        if (NetWorkUtils.isNetworkAvailable(this)) {

            RequestParams params = new RequestParams();
            // app/register/uploadDrivingpic/
            params.put("token", mSpUtil.getToken());
            params.put("card_no", number.getText().toString().trim());
            params.put("card_name", name.getText().toString().trim());
            File file = new File(filename);
            // The file is attached only if it exists and is non-empty. Otherwise the request is
            // still sent, with just the token, number and name.
            if (file.exists() && file.length() > 0) {
                try {
                    params.put("uploadfile", file);
                } catch (FileNotFoundException e) {
                }
            }
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/register/uploadDrivingpic/", params,
                    new BaseJsonHttpResponseHandler<JSONObject>() {

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String s, JSONObject jsonObject) {
                            confirmBtn.setEnabled(true);
                            showToast("上传证件失败");
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String s, JSONObject jsonObject) {
                            // parseResponse returns null, so jsonObject is always null here and
                            // the raw body s is parsed instead; a null URL counts as a failed
                            // upload.
                            picUrl = ResponseUtils.getIDCardImage(DrivingCertificateActivity.this, s);
                            if (picUrl != null) {
                                UploadOk();
                            } else {
                                confirmBtn.setEnabled(true);
                            }
                        }

                        @Override
                        protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                            return null;
                        }
                    });
        } else {
            // No network: the button that checkInput disabled is turned back on so the user can
            // retry.
            confirmBtn.setEnabled(true);
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * Copies the submitted values into the user info, creating an empty UserInfo if none exists,
     * and saves it. It then returns RESULT_OK and closes.
     */
    protected void UploadOk() {
        showToast("上传身份证成功");
        confirmBtn.setBackgroundResource(R.color.text_grey);
        if (userinfo == null) {
            userinfo = new UserInfo();
        }
        userinfo.setRealName(name.getText().toString().trim());
        userinfo.setCarNo(number.getText().toString().trim());
        userinfo.setCarPic(picUrl);
        // Setting state "g" means onInit hides the confirm button the next time this screen opens.
        userinfo.setCarConfirmState("g");
        CustomerUtil.saveUserInfo(mContext, userinfo);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    private boolean checkInput() {
        // Checks stop at the first failure, in this order: name, then number, then picture. Only a
        // full pass disables the confirm button.
        boolean isOk = false;
        if (TextUtils.isEmpty(name.getText().toString().trim())) {
            name.setError("姓名不能为空");
        } else if (TextUtils.isEmpty(number.getText().toString().trim())) {
            number.setError("证件号不能为空");
        } else if (TextUtils.isEmpty(fileName)) {
            showToast("请上传证件图片");
        } else {
            isOk = true;
            confirmBtn.setEnabled(false);
        }
        return isOk;
    }
}
