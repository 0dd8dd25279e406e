/*
 * Holds one insurance order as strings: identifiers, the product's name and detail fields, a
 * quantity and fees, and the recipient's contact data, each behind a plain getter and setter. The
 * class is not Serializable and does no parsing or calculation.
 */
package com.telvetra.app.qmotor.modle.get;

public class SecurityBean {
	
	/**
	"insurance_id": "1", 投保单id
	"order_no": "", 订单号
	"create_time": "", 订单创建时间
	"insurance_name": "", 保险名称
	"insurance_detail_title": "", 保险详情名称
	"insurance_detail_key": "", 保险单位描述
	"span_times": "", 购买多少个单位
	"total_price": "", 该保险的费用
	"trans_fee": "", 运费
	"total_fee": "", 总费用
	"contact_name": "", 收件人姓名
	"contact_mobile": "", 联系方式
	"contact_address": "" 收件地址
	 **/
	private String id;
	/**
	 * id, pic and st sit alongside the documented keys; id is separate from insurance_id, and
	 * setting one does not change the other.
	 */
	private String pic;
	private String order_no;
	private String insurance_id;
	private String create_time;
	private String insurance_name;
	private String insurance_detail_title;
	private String insurance_detail_key;
	/**
	 * span_times is a count held as text; a caller converting it must handle an empty or
	 * non-numeric value itself.
	 */
	private String span_times;
	/**
	 * The three money fields are independent: total_fee is stored as given and never computed from
	 * total_price and trans_fee, so a caller filling them itself has to keep the sum consistent,
	 * for example 100 plus 10 giving 110.
	 */
	private String total_price;
	private String trans_fee;
	private String total_fee;
	private String contact_name;
	private String contact_mobile;
	private String contact_address;
	private String st;
	
	public String getContact_address() {
		return contact_address;
	}
	public void setContact_address(String contact_address) {
		this.contact_address = contact_address;
	}
	public String getContact_mobile() {
		return contact_mobile;
	}
	public void setContact_mobile(String contact_mobile) {
		this.contact_mobile = contact_mobile;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	public String getInsurance_id() {
		return insurance_id;
	}
	public void setInsurance_id(String insurance_id) {
		this.insurance_id = insurance_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getInsurance_name() {
		return insurance_name;
	}
	public void setInsurance_name(String insurance_name) {
		this.insurance_name = insurance_name;
	}
	public String getInsurance_detail_title() {
		return insurance_detail_title;
	}
	public void setInsurance_detail_title(String insurance_detail_title) {
		this.insurance_detail_title = insurance_detail_title;
	}
	public String getInsurance_detail_key() {
		return insurance_detail_key;
	}
	public void setInsurance_detail_key(String insurance_detail_key) {
		this.insurance_detail_key = insurance_detail_key;
	}
	public String getSpan_times() {
		return span_times;
	}
	public void setSpan_times(String span_times) {
		this.span_times = span_times;
	}
	public String getTotal_price() {
		return total_price;
	}
	/**
	 * The parameter name differs from the field, but the value goes to total_price, which
	 * getTotal_price returns.
	 */
	public void setTotal_price(String total_prince) {
		this.total_price = total_prince;
	}
	public String getTrans_fee() {
		return trans_fee;
	}
	public void setTrans_fee(String trans_fee) {
		this.trans_fee = trans_fee;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getSt() {
		return st;
	}
	public void setSt(String st) {
		this.st = st;
	}
	
	
}
