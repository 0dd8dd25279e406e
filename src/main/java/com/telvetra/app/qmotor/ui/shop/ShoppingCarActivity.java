/*
 * Shows the user's shopping cart as an expandable list of sellers, each with its goods, and lets
 * the user pick goods, change quantities and go to checkout. loadingData fetches the cart through
 * a cached GET, onOverResult parses it into sellerList, and showExpCarView draws it. Quantity
 * changes and deletions are sent as plain GET requests, and each success triggers a full reload.
 * Checked flags live on the seller and goods objects themselves, while totalMoney is a running sum
 * that the select-all box, group taps and child taps adjust step by step, and that is zeroed
 * whenever a change or a REFRESHCAR broadcast reloads the cart. Checkout groups the checked goods
 * by seller and passes them, with the sum, to BatchOrderActivity.
 */
package com.telvetra.app.qmotor.ui.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.send.TokenBean;
import com.telvetra.app.qmotor.shop.data.CarExpAdapter;
import com.telvetra.app.qmotor.shop.data.CarGoodsDetails;
import com.telvetra.app.qmotor.shop.data.CarSellerDetails;
import com.telvetra.app.qmotor.shop.data.MerchantBean;
import com.telvetra.app.qmotor.shop.data.MerchantDetailsBean;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类描述：商城购物车列表页
 */
public class ShoppingCarActivity extends BaseFragmentActivity implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener, CompoundButton.OnCheckedChangeListener,CarExpAdapter.GoodsQuantityListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener {
    private ExpandableListView mListview;
    /**
     * Action name the receiver listens for; any broadcast with it makes the screen reload the cart
     * and zero the shown sum.
     */
    public static final String REFRESHCAR = "on_refresh_shoppingcar";
    /**
     * Token holder built in onData; loadingData turns it into request parameters, so it must be
     * set before the first load.
     */
    private TokenBean send = null;
    private CarExpAdapter carAdapter = null;
    private CheckBox selectAll;
    private TextView tvMoney;
    private RelativeLayout pay_car;
    /**
     * Sellers with their goods from the last parsed response, replaced as a whole by onOverResult;
     * their checked flags are the selection state that the click handlers and checkout read.
     */
    private List<CarSellerDetails> sellerList = new ArrayList<>();
    /**
     * Goods picked at the last checkout tap, refilled by collectGoodsOrders and handed to the next
     * screen.
     */
    private List<CarGoodsDetails> selectedList = new ArrayList<>();
    private SharePreferenceUtil carSpUtils;

    /**
     * Running sum of checked prices, kept in step by each click handler rather than recomputed
     * from the list.
     */
    private double totalMoney =0.00;
    /**
     * Sum of quantities over all goods, not the number of rows; two goods with quantities 2 and 3
     * give 5.
     */
    private int goodsItemSize = 0;

    /**
     * Registered in onData and unregistered in onDestroy.
     */
    private RefreshCarReceiver receiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_shopping_car);
        // Preference store named "shopping_car_number", where showExpCarView saves the cart's item
        // count.
        carSpUtils  = new SharePreferenceUtil(this, "shopping_car_number");
    }
    @Override
    protected void onInit(){
        mListview = (ExpandableListView) findViewById(R.id.shopping_car_listview);
        // Removes the default expand arrow from the group rows.
        mListview.setGroupIndicator(null);
        tvMoney = (TextView) findViewById(R.id.tv_all_money);
        pay_car = (RelativeLayout) findViewById(R.id.shop_car_pay);
        pay_car.setOnClickListener(this);
        selectAll = (CheckBox) findViewById(R.id.checkbox_all_goods);
        selectAll.setOnCheckedChangeListener(this);

    }
    @Override
    protected void onData(){
        IntentFilter intentFilter = new IntentFilter();
        receiver = new RefreshCarReceiver();
        intentFilter.addAction(REFRESHCAR);
        // The receiver is registered before the first load, so a refresh broadcast sent while that
        // load runs still triggers another load.
        registerReceiver(receiver, intentFilter);
        send = new TokenBean();
        send.setToken(mSpUtil.getToken());
        loadingData();
    }

    private void loadingData(){
        // The indicator stays up until onOverResult hides it when the answer arrives
        // asynchronously.
        showLoading();
        String requestApi = ParamsUtils.getResponseStr("app/shoppingcart/list_shoppingcart/", send);
        // The helper is given this context before the static request call, which reports back to
        // this activity as its LoadOverListener.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
    }

    /**
     * 购物车中的商品
     */
    protected void showExpCarView(){
        // Reset so that a reload does not add to the previous count.
        goodsItemSize = 0;
        if(carAdapter!=null){
            carAdapter=null;
        }
        // A new adapter is built over the current sellerList on each reload, so the rows show the
        // flags carried by the freshly parsed objects.
        carAdapter = new CarExpAdapter(this,sellerList,this);
        mListview.setAdapter(carAdapter);
        mListview.setOnGroupClickListener(this);
        mListview.setOnChildClickListener(this);
        for(int i=0;i<sellerList.size();i++){
            // Every group is opened; since onGroupClick consumes header taps, the groups stay
            // open.
            mListview.expandGroup(i);
            for (int j=0;j<sellerList.get(i).getGoods().size();j++){
                goodsItemSize += sellerList.get(i).getGoods().get(j).getQuantity();

            }


        }
        // For example, one seller with quantities 1 and 2 and another with 4 stores 7.
        carSpUtils.setShoppingCarNum(goodsItemSize);

    }


    /**
     * 选择全部商品按钮
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The sum is rebuilt from zero: checking adds each seller's total, e.g. 12.5 and 30.0 give
        // 42.5, while unchecking leaves it at 0.0.
        totalMoney = 0.0;
        for (int i=0;i<sellerList.size();i++){
            sellerList.get(i).setChecked(isChecked);

            for (int j=0;j<sellerList.get(i).getGoods().size();j++){
                sellerList.get(i).getGoods().get(j).setChecked(isChecked);
            }if (isChecked){
                totalMoney = totalMoney + sellerList.get(i).getTotalPrice();
            }
        }if (carAdapter!=null){
            // Guarded because the box can be toggled before the first response has built the
            // adapter.
            carAdapter.notifyDataSetChanged();
        }
        showTotalMoney();

    }

    /** Rounds the running sum to cents and shows it. */
    private void showTotalMoney() {
        // The rounded value is written back, so later additions start from it; 0.1 + 0.2 gives
        // 0.30000000000000004, times 100 rounds to 30, shown as 0.3.
        totalMoney = Math.round(totalMoney * 100) / 100.0;
        // Double.toString formatting is used, so 0.3 shows as ￥0.3 rather than with two decimals.
        tvMoney.setText("￥"+totalMoney);
    }

    /**
     * 支付的按钮
     */
    @Override
    public void onClick(View v) {
        // Only the pay area is handled; any other view falls through to default.
        switch (v.getId()) {
            case R.id.shop_car_pay:
                List<MerchantBean> getDatas = collectGoodsOrders();
                    // Checkout goes ahead only when at least one seller has a checked good;
                    // otherwise a toast is shown.
                    if (getDatas.size() > 0){
                        Intent intent = new Intent(this,BatchOrderActivity.class);
                        // Intent extras serialize these lists, so MerchantBean and CarGoodsDetails
                        // must be serializable as well.
                        intent.putExtra("order_list_data",(java.io.Serializable)getDatas);
                        intent.putExtra("view_list_data",(java.io.Serializable)selectedList);
                        // The total is sent as text from the last rounded sum, not recomputed from
                        // the selection.
                        intent.putExtra("TotalMoney",String.valueOf(totalMoney));
                        startActivity(intent);

                    }else {
                        ShowToast.showShort(this,"你还选择结算商品");
                    }

                    break;
                default:
                    break;
            }
        }
    private List<MerchantBean> collectGoodsOrders() {
        // Cleared first so repeated checkout taps do not pile up items.
        selectedList.clear();
        List<MerchantBean> merchant_detail = new ArrayList<>();
        for(int i=0; i<sellerList.size(); i++){
            CarSellerDetails seller = sellerList.get(i);
            List<MerchantDetailsBean> details = new ArrayList<>();
            for (int j=0;j<seller.getGoods().size();j++){
                CarGoodsDetails item = seller.getGoods().get(j);
                if(item.getChecked()){
                    // The index of the seller's entry in the returned list and the seller's details
                    // are recorded on each picked item, so the next screen can group the items again.
                    item.setHeader(merchant_detail.size());
                    item.setSellerInfo(seller);
                    selectedList.add(item);
                    MerchantDetailsBean selected = new MerchantDetailsBean();
                    selected.setType("goods");
                    selected.setGoodsId(item.getGoodsId());
                    selected.setGoodsName(item.getGoodsName());
                    selected.setColor(item.getColorDesc());
                    selected.setSize(item.getSizeDesc());
                    selected.setItemId(item.getItemId());
                    selected.setQuantity(item.getQuantity());
                    details.add(selected);
                }
            }
            // Sellers with no checked goods are skipped, so indices here need not match
            // sellerList; with seller A having none checked and seller B having one, B becomes
            // entry 0 and its good gets header 0.
            if(details.size() > 0){
                MerchantBean merchant = new MerchantBean();

                merchant.setMerchatId(seller.getSellerId());
                merchant.setDetails(details);
                // Each merchant entry starts with an empty memo.
                merchant.setMemo("");
                merchant_detail.add(merchant);
            }
        }
        return merchant_detail;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, pairing the registration in onData.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Takes a View so it can serve as a click handler; it simply closes the screen.
     */
    public void finish(View view) {
        finish();
    }

    /***
     * 购物车商家监听
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes the header tap, so the group never collapses. The tap instead
        // flips the whole seller: the seller and all its goods take the new state, and the
        // seller's total price is added to or taken from the running sum, less any goods of that
        // seller already counted in it. For example, a sum of
        // 50.0 and a seller total of 30.0 gives 20.0 when unchecking.
        if(sellerList.get(groupPosition).getChecked()){
            sellerList.get(groupPosition).setChecked(false);
            for(int i=0;i<sellerList.get(groupPosition).getGoods().size();i++){
                sellerList.get(groupPosition).getGoods().get(i).setChecked(false);
            }
            totalMoney = totalMoney - sellerList.get(groupPosition).getTotalPrice();
        }else{
            sellerList.get(groupPosition).setChecked(true);
            for(int i=0;i<sellerList.get(groupPosition).getGoods().size();i++){
                // Goods already counted are taken out first so the seller total added next counts
                // them once; a sum of 10.0 with one checked good of 10.0, in a seller totalling
                // 25.0, drops to 0.0 and then rises to 25.0.
                if(sellerList.get(groupPosition).getGoods().get(i).getChecked()){
                    totalMoney = totalMoney - sellerList.get(groupPosition).getGoods().get(i).getTotalPrice();
                }
                sellerList.get(groupPosition).getGoods().get(i).setChecked(true);
            }
            totalMoney = totalMoney + sellerList.get(groupPosition).getTotalPrice();
        }
        // Redraws the check boxes to match the changed flags.
        carAdapter.notifyDataSetChanged();
        showTotalMoney();
        return true;
    }

    /**
     * 购物车具体商品监听
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Flips one good and moves its price into or out of the sum; a sum of 25.0 with a checked
        // good of 10.0 unchecked leaves 15.0.
        if(sellerList.get(groupPosition).getGoods().get(childPosition).getChecked()){
            sellerList.get(groupPosition).getGoods().get(childPosition).setChecked(false);
            totalMoney = totalMoney - sellerList.get(groupPosition).getGoods().get(childPosition).getTotalPrice();
        }else{
            sellerList.get(groupPosition).getGoods().get(childPosition).setChecked(true);
            totalMoney = totalMoney + sellerList.get(groupPosition).getGoods().get(childPosition).getTotalPrice();
        }
        // The seller flag is then derived, checked only when every good of it is checked, so the
        // next header tap in onGroupClick takes the right branch; three goods with two checked
        // leave it false.
        int groupSize = sellerList.get(groupPosition).getGoods().size();
        int checkNum = 0;
        for (int i=0;i<groupSize;i++){
            if (sellerList.get(groupPosition).getGoods().get(i).getChecked()){
                checkNum++;
                }
        }
        if (checkNum != groupSize){
            sellerList.get(groupPosition).setChecked(false);
        }else {
            sellerList.get(groupPosition).setChecked(true);
        }
        carAdapter.notifyDataSetChanged();
        showTotalMoney();


        // Returning false leaves the child tap marked as not handled by this listener.
        return false;
    }

    @Override
    public void addGoods(int groupPosition, int childPosition) {
        // The local quantity is not changed here; the new count comes back with the reload that
        // follows a successful request.
        CarGoodsDetails item = sellerList.get(groupPosition).getGoods().get(childPosition);
        changingGoodsQuantitys(item.getGoodsId(), item.getItemId(), (item.getQuantity() + 1));
    }

    @Override
    public void minusGoods(int groupPosition, int childPosition) {
        CarGoodsDetails item = sellerList.get(groupPosition).getGoods().get(childPosition);
        // A quantity of 1 or less is deleted rather than lowered to 0; 3 becomes 2, while 1
        // removes the row.
        if(item.getQuantity() > 1)
            changingGoodsQuantitys(item.getGoodsId(), item.getItemId(), (item.getQuantity() - 1));
        else
            deleteGoodsItem(item.getGoodsId(), item.getItemId());
    }
    /**
     * 增加或者减少商品数量链接
     */
    private void changingGoodsQuantitys(String goodsId, String goodsItemId, int quantity){
        // Offline, nothing is sent and a network toast is shown instead.
        if (NetWorkUtils.isNetworkAvailable(this)){
            showLoading();
            HashMap<String,Object> changeMap = new HashMap<String,Object>();
            changeMap.put("token",mSpUtil.getToken());
            changeMap.put("goods_id",goodsId);
            changeMap.put("goods_item_id",goodsItemId);
            changeMap.put("quantity", quantity);
            String requestApi = ParamsUtils.buildParams("app/shoppingcart/jj_shoppingcart/",changeMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                    ShoppingCarActivity.this.hideLoading();
                    // A success refetches the whole cart and zeroes the sum, since the reload
                    // replaces sellerList and the old sum would no longer match it.
                    loadingData();
                    totalMoney = 0.0;
                    tvMoney.setText("￥" + totalMoney);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, JSONObject errorResponse) {
                    // On failure only the indicator is hidden; the cart and sum stay as they were,
                    // with no message.
                    ShoppingCarActivity.this.hideLoading();
                }

                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    // Returning null means the body is never parsed, so onSuccess gets a null
                    // response and uses only the fact of success.
                    return null;
                }
            });
        }else{
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 删除列表中商品
     */
    private void deleteGoodsItem(String goodsId, String goodsItemId) {
        // Same flow as a quantity change, against the delete endpoint and without a quantity.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            showLoading();
            HashMap<String,Object> changeMap = new HashMap<String,Object>();
            changeMap.put("token",mSpUtil.getToken());
            changeMap.put("goods_id",goodsId);
            changeMap.put("goods_item_id", goodsItemId);
            String requestApi = ParamsUtils.buildParams("app/shoppingcart/del_shoppingcart/", changeMap);
            AsyncHttpUtils.getInstance(this);
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, JSONObject response) {
                    ShoppingCarActivity.this.hideLoading();
                    // As with a quantity change, success reloads the cart and zeroes the shown
                    // sum.
                    loadingData();
                    totalMoney = 0.0;
                    tvMoney.setText("￥" + totalMoney);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, JSONObject errorResponse) {
                    ShoppingCarActivity.this.hideLoading();
                }

                @Override
                protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                    return null;
                }
            });
        }else
            ShowToast.showShort(this, R.string.net_break);
    }


        @Override
        public void onOverResult(String request, String result) {
            // Hidden whether or not the result parses, ending the indicator shown by loadingData.
            hideLoading();
            // The parsed result replaces the list only when parsing yields a list, and the view is
            // then rebuilt.
            List<CarSellerDetails> parsed = ResponseUtils.getCarExpGoodsList(this, result);
            if(parsed != null){
                sellerList = parsed;
                // Rebuilding the view also recounts the items and saves the count to preferences.
                showExpCarView();
            }

        }

        /**
         * Reacts to REFRESHCAR the same way as a successful quantity change: reload, then zero the
         * shown sum.
         */
        private class RefreshCarReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter holds only this action; the check repeats it before acting.
                if(intent.getAction().equals(REFRESHCAR)){
                    loadingData();
                    totalMoney = 0.0;
                    tvMoney.setText("￥" + totalMoney);
                }
            }
        }

    }
