/*
 * Shows one insurance order's details: recipient, product, fees and status. The caller passes the
 * order id in SECURITY_ID and an optional product picture URL in PIC. onData requests
 * "app/insurance/detail_order/" with that id, or closes the screen when the id is missing. The
 * reply arrives in onOverResult, is parsed into a SecurityBean and, when parsing succeeds,
 * showData copies it into the views.
 */
package com.telvetra.app.qmotor.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.SecurityBean;

import java.util.HashMap;

public class SecurityDetail1Activity extends BaseFragmentActivity implements View.OnClickListener,AsyncCacheHttpForGet.LoadOverListener{

    /**
     * Intent extra keys through which a caller passes the order id and the picture URL.
     */
    public static final String SECURITY_ID = "security_id";
    public static final String PIC = "pic";

    private TextView addrName,addrTels,addrInfo;
    private ImageView goodsImg;
    private TextView goodsName,goodsInfo,goodsPrice,orderState,mailFee,totalFee;
    private Button checkTransport;

    /**
     * The last parsed reply; set in onOverResult and read only by showData.
     */
    private SecurityBean getData;
    /**
     * Picture URL taken from the intent; the other displayed fields come from the server reply,
     * but the picture does not.
     */
    private String insurancePic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_my_security_detail);

    }

    @Override
    protected void onInit() {
        addrName = (TextView)findViewById(R.id.buy_address_name);
        addrTels = (TextView)findViewById(R.id.buy_address_telphone);
        addrInfo = (TextView)findViewById(R.id.buy_address_info);

        goodsImg = (ImageView)findViewById(R.id.shopcar_goods_pic);
        goodsName = (TextView)findViewById(R.id.shopcar_goods_name);
        goodsPrice = (TextView)findViewById(R.id.shopcar_goods_price);
        goodsInfo = (TextView)findViewById(R.id.shopcar_goods_colorsize);

        orderState = (TextView)findViewById(R.id.order_state);

        mailFee = (TextView)findViewById(R.id.mail_fee);
        totalFee = (TextView)findViewById(R.id.total_fee);

        checkTransport = (Button)findViewById(R.id.check_transport_state);
        checkTransport.setOnClickListener(this);
    }

    @Override
    protected void onData() {

        String id = getIntent().getStringExtra(SECURITY_ID);
        insurancePic = getIntent().getStringExtra(PIC);
        // An empty or missing id closes the screen without sending any request.
        if(TextUtils.isEmpty(id)){
            finish();
        }else{
            loadingData(id);
        }
    }

    /**
     * 加载详情数据
     * @param id
     */
    private void loadingData(String id) {
        String url =  "app/insurance/detail_order/";
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("token",mSpUtil.getToken());
        params.put("id",id);

        String requestApi = ParamsUtils.buildParams(url, params);
        // getInstance is called with this context before the static getCacheHttp, which is handed
        // this activity so the reply lands in onOverResult.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_transport_state:

                break;
            default:
                break;
        }
    }

    public void finish(View view) {
        finish();
    }

    @Override
    public void onOverResult(String request, String result) {
        getData = ResponseUtils.getSecurityDetail(this,result);
        // A null parse result leaves every field as it is in the layout.
        if (getData != null) {
            showData();
        }
    }

    /**
     * 显示获取的数据
     */
    private void showData() {
        addrName.setText("收货人:" + getData.getContact_name());
        addrTels.setText("手机:" + getData.getContact_mobile());
        addrInfo.setText(getData.getContact_address());

        goodsName.setText(getData.getInsurance_name());
        goodsInfo.setText(getData.getInsurance_detail_title());
        // Amounts are shown as returned, with the yuan sign in front; e.g. a total_price of
        // "120.00" displays as "￥120.00".
        goodsPrice.setText("￥" + getData.getTotal_price());

        mailFee.setText("￥" + getData.getTrans_fee());
        totalFee.setText("￥" + getData.getTotal_fee());

        // With no picture extra, the image view is left empty and no load is started.
        if(insurancePic != null){
            Glide.with(this).load(insurancePic)
                    .dontAnimate().placeholder(R.drawable.shop_4s_logo).into(goodsImg);
        }

        // Only the status "NEW" reads as awaiting payment; every other status string shows as in
        // delivery.
        if(getData.getSt().equals("NEW")){
            orderState.setText("待支付");
        }else{
            orderState.setText("配送中");
        }
    }
}
