/*
 * Holds one merchant's share of an order: its id, a memo and that merchant's item detail list;
 * MakeOrderBean keeps a list of these. Fields start null. Serializing it also serializes the
 * detail list's elements.
 */
package com.telvetra.app.qmotor.shop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 生成订单
 */
public class MerchantBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String merchant_id, memo;
    private List<MerchantDetailsBean> detail;

    /**
     * Reads and writes merchant_id despite the spelling.
     */
    public String getMerchatId() {
        return merchant_id;
    }

    public void setMerchatId(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public List<MerchantDetailsBean> getDetails(){
        return detail;
    }

    public void setDetails(List<MerchantDetailsBean> detail) {
        this.detail = detail;
    }
}
