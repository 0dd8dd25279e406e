/*
 * Shows the detail of one legal-help question. onData takes the LegalHelpBean passed in the "bean"
 * extra and fills the icon, title and time from it at once. It then keeps the bean's description
 * and id and requests the full record from "app/legal/detail_legal/". The response comes back
 * through onOverResult, which parses it and lets setValue fill in the phone number and body text;
 * the phone row dials the number found in that response.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.LegalHelpBean;

import java.util.HashMap;

/**
 * Description:法律救援问答详情界面<br/>
 */
public class QuestionDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        AsyncCacheHttpForGet.LoadOverListener {

    private ImageView icon;
    private TextView titleText, timeText, phoneNumText, descText;
    private RelativeLayout phoneBtn;

    /**
     * id is sent as the request id; desc is the intent bean's description, used as the body when
     * the server record has no content.
     */
    private String id = "",desc;
    /**
     * Stays empty until the response carries a phone number; call() does nothing while it is
     * empty.
     */
    private String telNumber = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_question_detail);

    }

    @Override
    protected void onInit() {
        icon = (ImageView) findViewById(R.id.legal_detail_icon);
        titleText = (TextView) findViewById(R.id.legal_detail_title);
        timeText = (TextView) findViewById(R.id.header_time);
        phoneNumText = (TextView) findViewById(R.id.header_phone_num);
        descText = (TextView) findViewById(R.id.header_desc);
        phoneBtn = (RelativeLayout) findViewById(R.id.header_phone_btn);
        phoneBtn.setOnClickListener(this);
    }

    @Override
    protected void onData() {

        LegalHelpBean bean = (LegalHelpBean) getIntent().getSerializableExtra("bean");
        // Without a bean there is no id to request, so the screen closes; the return keeps the
        // remaining steps from running on a null bean.
        if (bean == null) {
            finish();
            return;
        }
        Glide.with(this).load(bean.getPortrait_file())
                .dontAnimate().placeholder(R.drawable.ease_default_avatar).into(icon);
        titleText.setText(bean.getTitle());
        timeText.setText(bean.getCreatetime());
        desc = bean.getDescription();
        id = bean.getId();
        loadingData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_phone_btn:
                call();
                break;
        }
    }

    /**
     * 加载详情数据
     */
    private void loadingData(){
        // The query holds the token, type "problem" and the question id, which ParamsUtils builds
        // into a GET request string.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("token",mSpUtil.getToken());
        params.put("type","problem");
        params.put("id",id);

        String requestApi = ParamsUtils.buildParams("app/legal/detail_legal/",params);
        // getInstance is called with this context before the static getCacheHttp, which is given
        // this activity as the listener so the reply is delivered to onOverResult.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi,this);
    }

    /**
     * 设置数据
     * @param bean
     */
    protected void setValue(LegalHelpBean bean){
        // An empty phone number hides the call button and leaves telNumber empty, so call() stays
        // inert.
        if(!TextUtils.isEmpty(bean.getTelephone())){
            phoneNumText.setText("电话:" + bean.getTelephone());
            telNumber = bean.getTelephone();
        }else{
            phoneBtn.setVisibility(View.GONE);
        }

        // The server's content wins; e.g. an empty content falls back to the list description kept
        // in desc.
        if(!TextUtils.isEmpty(bean.getContent())){
            descText.setText(bean.getContent());
        }else{
            descText.setText(desc);
        }
    }
    /**
     * 拨打电话界面
     */
    private void call() {
        if(!TextUtils.isEmpty(telNumber)){
            // ACTION_CALL dials straight away and needs the CALL_PHONE permission; without it the
            // dialer opens with the number.
            Intent intent = new Intent(callAction());
            Uri data = Uri.parse("tel:" + telNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    public void finish(View view) {
        finish();
    }

    @Override
    public void onOverResult(String request, String result) {
        // If parsing gives null, the header from the intent stays and the phone and body fields
        // keep their layout defaults.
        LegalHelpBean bean = ResponseUtils.getLegalDetail(this,result);
        if(bean!=null){
            setValue(bean);
        }
    }

}
