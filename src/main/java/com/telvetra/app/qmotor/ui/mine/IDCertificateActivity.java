/*
 * Lets the user submit an identity document: choose ID card or passport, enter name and number,
 * pick one picture, then upload all of it as a multipart POST. onInit reads the stored UserInfo
 * and finishes if there is none. onData fills the form from it whenever its confirm state is not
 * "n". The picture path comes back from ImageGridActivity in onActivityResult and is kept in
 * fileName, which checkInput requires before savingSchedule sends the request. A successful upload
 * goes through UploadOk, which updates and saves UserInfo with state "g", returns RESULT_OK and
 * closes the screen.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * 身份认证
 */
public class IDCertificateActivity extends BaseFragmentActivity implements View.OnClickListener
{

    private LinearLayout idBtn;
    private LinearLayout passBtn;
    private ImageView idCheck;
    private ImageView passportCheck;
    private ImageView upPicBtn;
    private EditText name;
    private EditText idNum;
    private Button confirmBtn;
    /**
     * Document type sent as card_type. It is "idcard" or "passport" from the selector buttons, or
     * whatever value the stored UserInfo holds.
     */
    private String type = "idcard";
    /**
     * URL parsed from the upload response; UploadOk stores it as the user's ID card picture.
     */
    private String picUrl;
    private ImagePicker imagePicker;
    private UserInfo userinfo;
    /**
     * Local path of the picked picture. It stays empty until the picker returns one, and while
     * empty checkInput can't pass.
     */
    private String fileName = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_id_certificate);
        // Configures the shared picker for a single image, with camera and no cropping, before
        // ImageGridActivity is opened.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setMultiMode(false);
        imagePicker.setCrop(false);
    }

    @Override
    protected void onInit()
    {
        userinfo = CustomerUtil.getUserInfo(IDCertificateActivity.this);
        if (userinfo == null)
        {
            finish();
        }
        else
        {
            idBtn = (LinearLayout) findViewById(R.id.id_btn);
            passBtn = (LinearLayout) findViewById(R.id.passport_btn);
            idCheck = (ImageView) findViewById(R.id.id_image);
            passportCheck = (ImageView) findViewById(R.id.passport_image);
            upPicBtn = (ImageView) findViewById(R.id.my_pic);
            name = (EditText) findViewById(R.id.name);
            idNum = (EditText) findViewById(R.id.id_number);
            confirmBtn = (Button) findViewById(R.id.confirm);
            // For states "g" and "p" the confirm button is hidden, and the picture and confirm
            // clicks are never wired, leaving the form view-only; any other state allows a new
            // submission. The type buttons stay clickable in every state.
            if ("g".equals(userinfo.getIdConfirmState()))
            {
                confirmBtn.setVisibility(View.GONE);
            }
            else if ("p".equals(userinfo.getIdConfirmState()))
            {
                confirmBtn.setVisibility(View.GONE);
            }
            else
            {
                confirmBtn.setOnClickListener(this);
                upPicBtn.setOnClickListener(this);
            }
            idBtn.setOnClickListener(this);
            passBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onData()
    {
        if (userinfo == null) return;
        // State "n" leaves the form empty. Otherwise the stored picture, name, number and type are
        // shown, with the passport mark set for any non-null type other than "idcard".
        if (!"n".equals(userinfo.getIdConfirmState()))
        {
            Glide.with(this).load(userinfo.getIdCardPic())
                 .error(R.drawable.newui_imgbtn_up_picture)
                 .into(upPicBtn);

            name.setText(userinfo.getRealName());
            idNum.setText(userinfo.getIdCardNo());
            type = userinfo.getCard_type();
            if (type != null && !TextUtils.equals(type, "idcard"))
            {
                passportCheck.setImageResource(R.drawable.id_selected);
                idCheck.setImageResource(R.drawable.gouxuan_no);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.confirm:
                if (checkInput())
                {
                    savingSchedule(fileName);
                }
                break;
            case R.id.id_btn:
                type = "idcard";
                idCheck.setImageResource(R.drawable.id_selected);
                passportCheck.setImageResource(R.drawable.gouxuan_no);
                break;
            case R.id.passport_btn:
                type = "passport";
                passportCheck.setImageResource(R.drawable.id_selected);
                idCheck.setImageResource(R.drawable.gouxuan_no);
                // Only the passport choice changes the number field's hint; switching back to ID
                // card leaves it as is.
                idNum.setHint("护照号");
                break;
            case R.id.my_pic:
                Intent intent = new Intent();
                intent.setClass(this, ImageGridActivity.class);
                // Request code 264 is matched in onActivityResult to take the picked image.
                startActivityForResult(intent, 264);
                break;
            default:
                break;
        }
    }

    public void finish(View view)
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result is accepted only with result code 1004 and non-null data. The first
        // item's path is shown as a file URI and stored in fileName.
        if (resultCode == 1004 && data != null)
        {

            if (requestCode == 264) // 选择证件图片返回
            {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size() > 0)
                {
                    Glide.with(this).load("file://" + images.get(0).path)
                         .error(R.drawable.newui_imgbtn_up_picture)
                         .into(upPicBtn);
                    fileName = images.get(0).path;
                }
            }
        }
    }

    private void savingSchedule(String fileName)
    {
        if (NetWorkUtils.isNetworkAvailable(this))
        {
            RequestParams params = new RequestParams();
            params.put("token", mSpUtil.getToken());
            params.put("card_type", type);
            params.put("card_no", idNum.getText().toString().trim());
            params.put("card_name", name.getText().toString().trim());
            File file = new File(fileName);
            // The picture is attached only when the file exists and is non-empty. A
            // FileNotFoundException from RequestParams is ignored, so the request is still sent
            // without it.
            if (file.exists() && file.length() > 0)
            {
                try
                {
                    params.put("uploadfile", file);
                }
                catch (FileNotFoundException e)
                {
                }
            }

            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.post("app/register/uploadIdCardpic/", params, new BaseJsonHttpResponseHandler<JSONObject>()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response)
                {
                    // Success here means only an HTTP success. UploadOk runs only when a picture
                    // URL can be read from the raw response; otherwise nothing happens.
                    picUrl = ResponseUtils.getIDCardImage(IDCertificateActivity.this, rawJsonResponse);
                    if (picUrl != null) UploadOk();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                      JSONObject errorResponse)
                {
                    showToast("上传身份证失败");
                }

                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable
                {
                    // Returning null means the typed response is never built; onSuccess works from
                    // rawJsonResponse instead.
                    return null;
                }
            });
        }
        else
        {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    protected void UploadOk()
    {
        showToast("上传身份证成功");
        confirmBtn.setBackgroundResource(R.color.text_grey);
        if (userinfo == null)
        {
            userinfo = new UserInfo();
        }
        userinfo.setRealName(name.getText().toString().trim());
        userinfo.setIdCardNo(idNum.getText().toString().trim());
        userinfo.setIdCardPic(picUrl);
        // Saving state "g" means the next visit opens the form with the confirm button hidden.
        userinfo.setIdConfirmState("g");
        CustomerUtil.saveUserInfo(mContext, userinfo);
        Intent intent = new Intent();
        // The caller receives RESULT_OK with an empty intent.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private boolean checkInput()
    {
        // Checks run in order and stop at the first problem: empty name, then empty number, then
        // no picture. Only the last case uses a toast instead of a field error.
        if (TextUtils.isEmpty(name.getText().toString().trim()))
        {
            name.setError("姓名不能为空");
        }
        else if (TextUtils.isEmpty(idNum.getText().toString().trim()))
        {
            idNum.setError("证件号不能为空");
        }
        else if (!TextUtils.isEmpty(fileName))
        {
            return true;
        }
        else
        {
            showToast("请上传证件图片");
        }
        return false;
    }
}
