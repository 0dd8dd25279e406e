/*
 * Shows one motorcycle model, passed in as a serialized MotoModel extra: its header fields, a
 * cover image that opens a picture viewer, an HTML description in a WebView, a parameter list, and
 * a paged list of nearby shops. onCreate registers a LocationReceiver and starts
 * MyLocationService. The first location broadcast stops the service, stores the coordinates and
 * triggers the first nearby-shop request; later pages come through the load-more footer. onInit
 * finds the views and onData fills them, so onData depends on the views already being found. The
 * parameter, parts, care and equipment requests all hand their lists to showList, which replaces
 * the shared dataList and mAdapter.
 */
package com.telvetra.app.qmotor.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.contants.NetWorkApi;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.MyLocationService;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.MotoExtraInfoAdaper;
import com.telvetra.app.qmotor.adapter.NearByShopAdaper;
import com.telvetra.app.qmotor.modle.get.MotoExtraInfoBean;
import com.telvetra.app.qmotor.modle.get.NearByShopBean;
import com.telvetra.app.qmotor.modle.send.ServiceAddress;
import com.telvetra.app.qmotor.moto.data.MotoModel;
import com.telvetra.app.qmotor.ui.manage.ShopDetailActivity;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 摩托车详情Activity
 */
public class MotoDetailActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Read from the "moto_model" extra in onData. Its id feeds the extra-info requests and the
     * description URL, its brand id feeds the shop request, and its picture lists go to the
     * picture viewer.
     */
    private MotoModel motoBean; //车型数据

    /**
     * Adapter for the extra-info list that showList received last; showList builds a new one on
     * each call.
     */
    private MotoExtraInfoAdaper mAdapter;
    /**
     * Adapter over nearByDataList: created when page 1 arrives and notified when later pages
     * append to the list.
     */
    private NearByShopAdaper nearByShopAdapter;

    /** 动态显示的车型图片数量 */
    private TextView motoPicCount;
    /** 摩托车封面 */
    private ImageView motoIcon;
    /** 摩托车名称 */
    private TextView motoName;
    /** 时间 */
    private TextView motoTime;
    /** 指导价 */
    private TextView motoPrice;
    /** 车型id */
    private String id;

    /** 摩托车详情 Webview */
    private WebView webView;

    /** 摩托车参数  */
    private ListView listViewParams;
    /** 附近商家列表  Listview */
    private ListView mListview;
    /**
     * Load-more footer, inflated once in onInit and attached only when the first shop page has
     * exactly 10 items.
     */
    private View footerView;
    /**
     * Nearby-shop page number, starting at 1. A footer click increments it, and a failed request
     * above page 1 steps it back.
     */
    private int page = 1; /** 默认当前页 */

    /**
     * Replaced wholesale by each showList call.
     */
    private List<MotoExtraInfoBean> dataList = new ArrayList<>();
    /**
     * Replaced by page 1 and appended to by later pages; onItemClick indexes it by row position.
     */
    private List<NearByShopBean> nearByDataList = new ArrayList<>();

    /** 广播接收者 */
    private LocationReceiver receiver;
    /** 每次定位要更新自己的位置解决距离 */
    public double mLantitude;
    /**
     * Set by LocationReceiver and sent as latitude and longitude in the shop request. The first
     * shop request is made only after the receiver has set them.
     */
    public double mLongtitude;
    /** 是否第一次定位 */
    private boolean isFirstBDLocation = true;

    /**
     * Registers the receiver before starting the service, so the service's location broadcast
     * finds a listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_moto_detail);

        IntentFilter intentFilter = new IntentFilter();
        receiver = new LocationReceiver();
        intentFilter.addAction("location_service_action");
        registerReceiver(receiver, intentFilter);

        startLocation();
    }

    /**
     * Asks MyLocationService to start locating by passing location_operate 1; stopLocation sends 0
     * through the same startService call.
     */
    private void startLocation() {
        Intent intent = new Intent(this, MyLocationService.class);
        intent.putExtra("location_operate", 1);
        startService(intent);
    }

    /**
     * Called from the receiver after a fix, and from onDestroy only if no fix ever came.
     */
    private void stopLocation() {
        Intent intent = new Intent(this, MyLocationService.class);
        intent.putExtra("location_operate", 0);
        startService(intent);
    }

    /**
     * Shows the loading indicator before any request. It is hidden by whichever comes first: the
     * params response or the description page finishing.
     */
    @Override
    protected void onInit() {
        showLoading();
        motoPicCount = (TextView) findViewById(R.id.moto_pics_count);
        motoIcon = (ImageView) findViewById(R.id.moto_icon);
        motoIcon.setOnClickListener(this);

        motoName = (TextView) findViewById(R.id.moto_title);
        motoTime = (TextView) findViewById(R.id.moto_time);
        motoPrice = (TextView) findViewById(R.id.moto_price);

        webView = (WebView)findViewById(R.id.moto_detail_webView);
        listViewParams = (ListView)findViewById(R.id.moto_params_list);
        mListview = (ListView)findViewById(R.id.moto_detail_near_by_listview);
        mListview.setOnItemClickListener(this);
        // Inflated without a parent; showNearByShopList adds it to mListview later.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);
    }

    @Override
    protected void onData() {
        // Without a model the activity closes, and none of the loads below run.
        motoBean = (MotoModel) getIntent().getSerializableExtra("moto_model");
        if (motoBean == null) {
            finish();
        } else {
            id = motoBean.getMotoModelId();
            // For example, a model with 5 pictures shows "共5张图片".
            motoPicCount.setText("共"+motoBean.getPics().size()+"张图片");
            Glide.with(this)
                    .load(motoBean.getMotoModelLogo())
                    .dontAnimate()
                    .placeholder(R.drawable.load_err_app_logo)
                    .into(motoIcon);
            motoName.setText(motoBean.getMotoName());
            motoTime.setText(motoBean.getTime());
            motoPrice.setText("指导价:"+motoBean.getMotoModelPrice());

            // The description page and the params list load side by side; both paths end in
            // hideLoading.
            loadingWebview();
            loadingParamsList();
        }
    }

    /**
     * 摩托车参数列表
     */
    private void loadingParamsList() {
        // When offline, this path shows only a toast and never calls hideLoading; only the
        // description page finishing then hides the indicator.
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String,Object> modelMap = new HashMap<>();
            modelMap.put("id",id);
            String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_parameters/", modelMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    hideLoading();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    hideLoading();
                    // The last argument tells the parser which kind of extra info to read.
                    // showList later compares the first item's type with "params".
                    List<MotoExtraInfoBean> getList = ResponseUtils.getMotoExtraInfoList(mContext,result,"params");
                    if (getList != null && getList.size() > 0){
                        showList(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    // Returning null leaves jsonObject null in onSuccess, so the raw result string
                    // is what gets parsed.
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }
    /**
     * Replaces dataList and builds a fresh adapter over it. It reads item 0, so it needs a
     * non-empty list; each caller checks size > 0 first. Only a list whose first item has type
     * "params" is attached to listViewParams. Other types only replace dataList and mAdapter.
     */
    protected void showList(List<MotoExtraInfoBean> getList) {
        dataList = getList;
        MotoExtraInfoBean bean = dataList.get(0);
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new MotoExtraInfoAdaper(this, dataList);
        if (bean.getType().equals("params")){
            listViewParams.setAdapter(mAdapter);
        }
    }

    /**
     * 摩托车配件列表
     */
    private void loadingPartsList() {
        // Same flow as loadingParamsList, against the parts endpoint and parsed as "parts".
        // Neither callback touches the loading indicator.
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String,Object> modelMap = new HashMap<>();
            modelMap.put("id",id);
            String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_parts/", modelMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    List<MotoExtraInfoBean> getList = ResponseUtils.getMotoExtraInfoList(mContext,result,"parts");
                    if (getList != null && getList.size() > 0){
                        showList(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 摩托车保养项目列表
     */
    private void loadingCareProjectList() {
        // Care-item variant of the same request, parsed as "cares".
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String,Object> modelMap = new HashMap<>();
            modelMap.put("id",id);
            String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_cares/", modelMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    List<MotoExtraInfoBean> getList = ResponseUtils.getMotoExtraInfoList(mContext, result,"cares");
                    if (getList.size() > 0){
                        showList(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }


    /**
     * 摩托车短途装备列表
     */
    private void loadingShortTravalList() {
        // Shares the get_moto_model_long_equips endpoint with loadingLongTravalList. The "type"
        // parameter "short" and the parse key "equips_short" tell the two apart.
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String,Object> modelMap = new HashMap<>();
            modelMap.put("id",id);
            modelMap.put("type","short");
            String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_long_equips/", modelMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    List<MotoExtraInfoBean> getList = ResponseUtils.getMotoExtraInfoList(mContext,result,"equips_short");
                    if (getList.size() > 0){
                        showList(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 摩托车长途装备列表
     */
    private void loadingLongTravalList() {
        // Same endpoint with type "long", parsed as "equips_long".
        if (NetWorkUtils.isNetworkAvailable(this)){
            HashMap<String,Object> modelMap = new HashMap<>();
            modelMap.put("id",id);
            modelMap.put("type","long");
            String requestApi = ParamsUtils.buildParams("app/moto/get_moto_model_long_equips/", modelMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String result, JSONObject jsonObject) {
                    List<MotoExtraInfoBean> getList = ResponseUtils.getMotoExtraInfoList(mContext,result,"equips_long");
                    if (getList.size() > 0){
                        showList(getList);
                    }
                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }


    /**
     * 摩托车详情 Webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadingWebview() {
        // For example, model id 12 gives SERVER_IP + "app/moto/detail_moto_field_web/12/desc".
        String loadingUrl = NetWorkApi.SERVER_IP + "app/moto/detail_moto_field_web/"+ id +"/desc";
        webView.loadUrl(loadingUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the indicator shown in onInit. It also runs again for links followed
                // inside the page.
                hideLoading();
                super.onPageFinished(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this WebView and returning true keeps navigation inside the
                // activity instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setBackgroundColor(getResources().getColor(R.color.item_background_color)); // 背景色
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Uses a cached copy whenever one exists, even an expired one, and goes to the network
        // only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }


    /**
     * 附近商家列表
     */
    private void loadingNearByShopList() {
        // Queries shops near the last fix that carry the model's brand, one page at a time. The
        // coordinates and page must already be set; the receiver sets them for page 1 and the
        // footer click sets them for later pages.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token",mSpUtil.getToken());
            params.put("latitude",mLantitude);
            params.put("longitude",mLongtitude);
            params.put("distance","1000000");
            params.put("page",page);
            params.put("scope","seller");
            params.put("brand_id",motoBean.getMoto_brand_id());
            String requestApi = ParamsUtils.buildParams("app/merchant/get_care_mch_nearby/", params);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, String s, JSONObject jsonObject) {
                    // Rolls back the footer's increment so the next click asks for the same page
                    // again. For example, if page 3 fails, page returns to 2 and the retry
                    // requests 3 again. A failure on page 1 leaves the page at 1.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onSuccess(int i, Header[] headers, String result, JSONObject jsonObject) {
                    List<NearByShopBean> getList = ResponseUtils.getNearByShopList(MotoDetailActivity.this,result);
                    // An empty first page shows nothing. An empty later page still reaches
                    // showNearByShopList so it can report that there is no more data.
                    if (getList != null && (getList.size() > 0 || page > 1)){
                        showNearByShopList(getList);
                    }

                }

                @Override
                protected JSONObject parseResponse(String s, boolean b) throws Throwable {
                    return null;
                }
            });
        }else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * Page 1 replaces nearByDataList and its adapter. Later pages append to the same list and
     * notify the existing adapter, which exists because the footer that requests them is attached
     * only on page 1.
     */
    protected void showNearByShopList(List<NearByShopBean> getList) {
        if (page == 1) {
            // A full first page of 10 suggests more exist, so the load-more footer is attached.
            // With fewer items there is no footer and so no later pages.
            if (getList.size() == 10) {
                mListview.addFooterView(footerView);
                footerView.setOnClickListener(this);
            }
            nearByDataList = getList;
            if (mAdapter != null) {
                mAdapter = null;
            }
            nearByShopAdapter = new NearByShopAdaper(this, nearByDataList);
            mListview.setAdapter(nearByShopAdapter);
        } else {
            if (getList.size() != 0) {
                for (NearByShopBean item:getList){
                    nearByDataList.add(item);
                }
                nearByShopAdapter.notifyDataSetChanged();
            } else {
                // The list stays as it is and page keeps its increment, so another click asks for
                // the next number.
                showToast("没有更多数据了");
            }
        }
    }

    /**
     * Takes a View so it can serve as a click callback; it just closes the activity.
     */
    public void finish(View view){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview:
                // Footer click: advances the page before requesting it, and relies on onFailure to
                // step back.
                page++;
                loadingNearByShopList();
                break;
            case R.id.moto_icon:
                Intent intent = new Intent(this,ScanPictureActivity.class);
                // Hands both the display and the original picture lists of the model to the
                // picture viewer.
                intent.putExtra("image_urls",motoBean.getPics());
                intent.putExtra("image_original_urls",motoBean.getOriginalPics());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShopDetailActivity.class);
        // Row position indexes nearByDataList directly, so each row maps to the loaded shop at
        // that index.
        intent.putExtra("shop_detail",nearByDataList.get(position));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        // A received fix has already stopped the service, so it is stopped here only when no fix
        // came.
        if (isFirstBDLocation) {
            stopLocation();
        }
        super.onDestroy();
    }

    /**
     * Handles broadcasts from MyLocationService. Each non-null ServiceAddress stops locating and
     * updates the coordinates, and only the first one starts the nearby-shop load.
     */
    private class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("location_service_action")) {
                ServiceAddress mAddress = (ServiceAddress) intent
                        .getSerializableExtra("location_datas");
                if (mAddress != null) {
                    stopLocation();
                    mLantitude = mAddress.getLatitude();
                    mLongtitude = mAddress.getLongitude();
                    if (isFirstBDLocation) {
                        isFirstBDLocation = false;
                        loadingNearByShopList();
                    }
                }
            }
        }
    }
}
