/*
 * Collects the details for an insurance purchase, prices it, and passes a filled order to the
 * confirmation screen. The product arrives as an intent extra. The plan type is picked in a
 * separate activity and comes back through onActivityResult, while start, end and birth dates come
 * back from a shared date picker through onClickOkDate. The click handler, the date callback and
 * the result handler all share pricing fields: insurance_detail_key picks yearly or daily mode,
 * days holds the term, and price, total_price and span_times hold what goes into the order.
 * Confirm runs checkInput, and only if it passes does toBuy build the InsuranceOrderBean.
 */
package com.telvetra.app.qmotor.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.CustomerUtil;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.project.widget.DatePickerWindow;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.InsuranceOrderBean;
import com.telvetra.app.qmotor.modle.get.SecurityListBean;
import com.telvetra.app.qmotor.modle.get.SecurityTypeBean;
import com.telvetra.app.qmotor.modle.get.UserInfo;

public class BuySecurityNowActivity extends BaseFragmentActivity implements View.OnClickListener,DatePickerWindow.OnClickConfirmListener {

	private ImageView image;
	//产品类型
	private RelativeLayout typeBtn,
	//投保年限
	lengthBtn,
	//开始时间
	startTimeBtn,
	//结束时间
	endTimeBtn,
	//生日
	birthdayBtn;
	private LinearLayout itemBtn;
	//开始时间
	private TextView startTime,
					//产品类型
					securityType,
					//结束时间
					endTime,
					//生日
					birthdayTime,
					//一年
					oneYear,
					//一日
					oneDay,
					//条款
					security_items,
					//注意事项
					know_first,
					//立即购买
					confirm,
					//总价格
					total_fee;
	//是否确认条款
	private ImageView is_selected;
	//投保人
	private EditText nameInput,
					//证件号
					 cardInput,
					 //手机号
					 telephoneInput,
					 //邮箱
					 emailInput;
	//证件类型
	private LinearLayout id_btn,
						 //护照
						 passport_btn; 
	
	//时间选择器
	private DatePickerWindow dateWindow = null;
	
	private ImageView idSelected,
					  passportSelected;
	
	/**
	 * Either "idcard" or "passport". The two document buttons set it, onData sets it from the
	 * saved profile, and it is sent as the order's id type.
	 */
	private String id_type = "idcard";
	
	//简易投保单
	
	private String insurance_detail_title ;
	
	/**
	 * Selects the pricing mode: "oneyear_price" gives a one-year term with a derived end date, and
	 * "oneday_price" gives a per-day term between two picked dates. It starts in yearly mode, so
	 * the first start date picked fills a one-year end date.
	 */
	private String insurance_detail_key = "oneyear_price";
	
	/**
	 * One instance is reused, and each call to toBuy overwrites all the fields it sets.
	 */
	private InsuranceOrderBean orderBean = new InsuranceOrderBean();
	
	private UserInfo userinfo = null;
	
	private SecurityListBean bean;
	
	private SecurityTypeBean securityBean;
	
	/**
	 * The text fields are filled by checkInput and read by toBuy, so toBuy must run only after a
	 * passing checkInput. price and total_price are set by the pricing paths instead.
	 */
	private String start_time,
				   end_time,
				   name_input,
				   card_input,
				   birth_time,
				   tele_input,
				   email_input,
				   total_price,
				   price;
	//点击事件
	private int dataClickPos = -1;
	
	/**
	 * Term length in days. It is 365 in yearly mode and otherwise the count from
	 * TimeMangerUtil.compare_days between start and end. It is reset to 0 after an invalid pick.
	 */
	private long days;
	
	/**
	 * Term count sent with the order: "1" in yearly mode, or the day count as text in daily mode.
	 */
	private String span_times = "1";
	
	/**
	 * Odd means the terms are accepted. It starts at 1, so they count as accepted until the terms
	 * row is tapped, and each tap flips the parity.
	 */
	private int clickCount = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_buy_security_now);
	}
	
	@Override
	protected void onInit() {
		// Registers this screen with ActivitiesManager so it can be managed with the app's other
		// open screens.
		ActivitiesManager.getInstance().push(this);
		image = (ImageView) findViewById(R.id.image);
		typeBtn = (RelativeLayout) findViewById(R.id.goods_type_btn);
		lengthBtn = (RelativeLayout) findViewById(R.id.security_length_btn);
		startTimeBtn = (RelativeLayout) findViewById(R.id.start_time_btn);
		endTimeBtn = (RelativeLayout) findViewById(R.id.end_time_btn);
		birthdayBtn = (RelativeLayout) findViewById(R.id.birthday_btn);
		itemBtn = (LinearLayout) findViewById(R.id.items_btn);
		
		startTime = (TextView) findViewById(R.id.start_time);
		securityType = (TextView) findViewById(R.id.goods_type);
		endTime = (TextView) findViewById(R.id.end_time);
		birthdayTime = (TextView) findViewById(R.id.birthday_textview);
		oneYear = (TextView) findViewById(R.id.one_year);
		oneDay = (TextView) findViewById(R.id.one_day);
		is_selected = (ImageView) findViewById(R.id.is_selected);
		security_items = (TextView) findViewById(R.id.security_items);
		know_first = (TextView) findViewById(R.id.security_knowledge);
		confirm = (TextView) findViewById(R.id.confirm);
		total_fee = (TextView) findViewById(R.id.total_price);
		
		
		nameInput  = (EditText) findViewById(R.id.name_input);
		cardInput = (EditText) findViewById(R.id.card_num_input);
		telephoneInput = (EditText) findViewById(R.id.phone_num_input);
		emailInput = (EditText) findViewById(R.id.email_input);
		idSelected = (ImageView) findViewById(R.id.id_image);
		passportSelected = (ImageView) findViewById(R.id.passport_image);
		
		id_btn = (LinearLayout) findViewById(R.id.id_btn);
		passport_btn = (LinearLayout) findViewById(R.id.passport_btn);
		
		oneYear.setOnClickListener(this);
		oneDay.setOnClickListener(this);
		typeBtn.setOnClickListener(this);
		itemBtn.setOnClickListener(this);
		security_items.setOnClickListener(this);
		know_first.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		startTimeBtn.setOnClickListener(this);
		endTimeBtn.setOnClickListener(this);
		// The end date starts out not clickable because yearly mode derives it from the start
		// date. Only the one-day button makes it clickable again.
		endTimeBtn.setClickable(false);
		birthdayBtn.setOnClickListener(this);
		
		id_btn.setOnClickListener(this);
		passport_btn.setOnClickListener(this);

	}
	
	@Override
	protected void onData() {
		userinfo = CustomerUtil.getUserInfo(this);
		// The launching screen must supply "security_bean". Later handlers read bean for its id,
		// picture and transport fee without a null check.
		bean = (SecurityListBean) getIntent().getSerializableExtra("security_bean");
		Glide.with(this).load(bean.getPic()).dontAnimate().placeholder(R.drawable.load_null_err).into(image);
		if(userinfo!=null){
			nameInput.setText(userinfo.getRealName());
			// Only a saved passport type changes the selection. Any other value keeps the default
			// "idcard" marks.
			if(userinfo.getCard_type().equals("passport")){
				id_type = "passport";
				idSelected.setImageResource(R.drawable.gouxuan_no);
				passportSelected.setImageResource(R.drawable.gouxuan_yes);
			}
			
			cardInput.setText(userinfo.getIdCardNo());
			telephoneInput.setText(userinfo.getMobile());
			emailInput.setText(userinfo.getEmail());
		}
	}
	
	
	public void finish(View view){
		finish();
	}

	@Override
	public void onClick(View v) {
		// A single Intent is prepared up front and used only by the cases that open another
		// screen.
		Intent intent = new Intent();
		//一年的点击事件
		switch (v.getId()) {
			case R.id.one_year:
				if(securityBean==null){
					showToast("请先选择产品类型");
				}else{
					oneYear.setBackgroundResource(R.drawable.imgbtn_common_red);
					oneDay.setBackgroundResource(R.drawable.imgbtn_common_grey);
					endTimeBtn.setClickable(false);
					// Runs only when a real start date is shown. The first four characters are
					// parsed as the year and incremented, then characters 4 to 9 are appended
					// unchanged, giving the same day one year later.
					if(!"请选择开始日期".equals(startTime.getText().toString().trim())){
						int year = Integer.valueOf(startTime.getText().toString().trim().substring(0, 4));
						year = year+1;
						
						String endtime = String.valueOf(year)+startTime.getText().toString().trim().subSequence(4, 10);
						
						endTime.setText(endtime);
						// As when a start date is picked in this mode, the term counts as 365 days.
						days = 365;
					}
					// In yearly mode the yearly price is both the unit price and the total, and
					// the term count is "1".
					price = securityBean.getOneyear_price();
					span_times = "1";
					total_price = securityBean.getOneyear_price();
					total_fee.setText("￥" + securityBean.getOneyear_price());
					insurance_detail_key = "oneyear_price";
				}
				break;
				//一天的点击事件
			case R.id.one_day:
				if(securityBean==null){
					showToast("请先选择产品类型");
				}else{
					
					oneDay.setBackgroundResource(R.drawable.imgbtn_common_red);
					oneYear.setBackgroundResource(R.drawable.imgbtn_common_grey);
					endTimeBtn.setClickable(true);
					
					price = securityBean.getOneday_price();
					
					// The per-day total is days times the daily price, e.g. 3 days at "12.5" gives
					// 37.5. days is 0 until dates are picked, and it is 365 while the end date is
					// the one-year end, so the total matches the dates shown.
					double one_year_price = days * Double.valueOf(price);
					if(!"请选择开始日期".equals(startTime.getText().toString().trim())){		
						total_price = String.valueOf(one_year_price);
						total_fee.setText("￥" + one_year_price);
					}else{
						total_price = price;
						total_fee.setText("￥" + price);
					}
					insurance_detail_key = "oneday_price";
				}
				break;
				//选择产品类型
			case R.id.goods_type_btn:
				intent.setClass(this, SecurityTypeActivity.class);
				intent.putExtra("securityId", bean.getId());
				// Request code 100 is the one onActivityResult checks before taking the chosen
				// plan.
				startActivityForResult(intent, 100);
				break;
			//选择开始日期
			case R.id.start_time_btn:
				// dataClickPos tells the shared date callback which field to fill: 1 for start, 2
				// for end, 3 for birthday.
				dataClickPos = 1;
				dateWindow = new DatePickerWindow(this, "选择开始日期", this);
				dateWindow.showAsDropDown(v);
				break;
			//选择结束日期
			case R.id.end_time_btn:
				dataClickPos = 2;
				dateWindow = new DatePickerWindow(this, "选择终止日期", this);
				dateWindow.showAsDropDown(v);
				break;
			//选择身份证
			case R.id.id_btn:
				id_type = "idcard";
				// The saved number is filled in only when the profile's document type matches the
				// button. Otherwise the box is cleared so a number of the other type is not kept.
				if(userinfo!=null&&userinfo.getCard_type().equals("idcard")){
					
					cardInput.setText(userinfo.getIdCardNo());
				}else{
					cardInput.setText("");
				}
				idSelected.setImageResource(R.drawable.gouxuan_yes);
				passportSelected.setImageResource(R.drawable.gouxuan_no);
				break;
			//选择护照
			case R.id.passport_btn:
				if(userinfo!=null&&userinfo.getCard_type().equals("passport")){
					cardInput.setText(userinfo.getIdCardNo());
				}else{
					cardInput.setText("");
				}
				id_type = "passport";
				idSelected.setImageResource(R.drawable.gouxuan_no);
				passportSelected.setImageResource(R.drawable.gouxuan_yes);
				break;
			//选择出生日期
			case R.id.birthday_btn:
				dataClickPos = 3;
				dateWindow = new DatePickerWindow(this, "选择出生日期", this);
				dateWindow.showAsDropDown(v);
				break;
			//条款
			case R.id.items_btn:
				// Toggles the acceptance mark and the parity that checkInput tests.
				setIsSelected();
				break;
			case R.id.security_items:
				intent.setClass(this, NoticeAndClauseActivity.class);
				intent.putExtra("type", "clause");
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				break;
			case R.id.security_knowledge:
				intent.setClass(this, NoticeAndClauseActivity.class);
				intent.putExtra("type", "notice");
				intent.putExtra("id", bean.getId());
				startActivity(intent);
				break;
			case R.id.confirm:
				if(checkInput()){
					toBuy();
				}
				break;
			default:
				break;
		}
	}
	//日期选择回调
	@Override
	public void onClickOkDate(String strDate) {
		//开始时间
		if(dataClickPos==1){
			// The start date is refused when compare_days from the picked date to today is
			// positive. The end-date branch treats a negative count from start to end as wrong
			// order, so by the same reading this rejects dates before today.
			if(TimeMangerUtil.compare_days(strDate,TimeMangerUtil.getNowDate())>0){
				showToast("请选择正确的起始日期");
				startTime.setText("请选择开始日期");
				total_fee.setText("");
			}else{
				startTime.setText(strDate);
				// In yearly mode the end date follows the start date and the total is left alone,
				// because the yearly price does not depend on the dates.
				if(insurance_detail_key.equals("oneyear_price")){
					days = 365;
					int year = Integer.valueOf(strDate.substring(0, 4));
					year = year+1;
					String endtime = String.valueOf(year)+strDate.subSequence(4, 10);
					endTime.setText(endtime);
				}else{
					// Daily mode reprices only once an end date has been chosen. For example, a
					// count of 3 days at a daily price of "12.5" gives a total of "37.5" and
					// span_times "3".
					if(!"请选择终止日期".equals(endTime.getText().toString().trim())){
						days = TimeMangerUtil.compare_days(strDate, endTime.getText().toString().trim());
						if(days<0){
							days = 0;
							showToast("请选择正确的起始日期");
							startTime.setText("请选择开始日期");
							total_fee.setText("");
						}else{
							span_times = String.valueOf(days);
							total_price = String.valueOf(days * Double.valueOf(securityBean.getOneday_price()));
							total_fee.setText("￥" + total_price);
						}
					}
				}
			}
		}else if(dataClickPos==2){
			// With no start date chosen, days keeps its previous value, so the check and the total
			// below use that older count.
			if(!"请选择开始日期".equals(startTime.getText().toString().trim())){
				days = TimeMangerUtil.compare_days(startTime.getText().toString().trim(), strDate);
			}
			if(days<0){
				days = 0;
				showToast("请选择正确的终止日期");
				endTime.setText("请选择终止日期");
			}else{
				endTime.setText(strDate);
				span_times = String.valueOf(days);
				total_price = String.valueOf(days * Double.valueOf(securityBean.getOneday_price()));
				total_fee.setText("￥" + total_price);
			}
		}else if(dataClickPos==3){
			// The birthday is refused when the count from it to today is negative, meaning it lies
			// after today.
			if(TimeMangerUtil.compare_days(strDate,TimeMangerUtil.getNowDate())<0){
				showToast("请选择正确的出生日期");
				birthdayTime.setText("请选择出生日期");
			}else{
				birthdayTime.setText(strDate);
			}
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows either a toast or an
	 * error on the field. Email is optional: an empty value passes and only a non-empty one must
	 * satisfy AppUtils.checkEmail.
	 */
	private boolean checkInput(){
		boolean flag = false;
		start_time = startTime.getText().toString();
		end_time = endTime.getText().toString();
		name_input = nameInput.getText().toString();
		card_input = cardInput.getText().toString();
		birth_time = birthdayTime.getText().toString();
		tele_input = telephoneInput.getText().toString();
		email_input = emailInput.getText().toString().trim();
		if(TextUtils.equals("请选择产品类型", securityType.getText().toString())){
			showToast("请选择产品类型");
		}else if(TextUtils.equals("请选择开始日期", start_time)){
			showToast("请选择开始日期");
		}else if(TextUtils.equals("请选择终止日期", end_time)){
			showToast("请选择终止日期");
		}else if(TextUtils.isEmpty(name_input)){
			nameInput.setError("姓名不能为空");
		}else if(TextUtils.isEmpty(card_input)){
			cardInput.setError("证件号不能为空");
		}else if(TextUtils.equals("请选择出生日期", birth_time)){
			showToast("请选择出生日期");
		}else if(TextUtils.isEmpty(tele_input)){
			telephoneInput.setError("手机号不能为空");
		}else if(!AppUtils.checkPhone(tele_input)){
			telephoneInput.setError("手机号输入不正确");
		}else if(!TextUtils.equals("", email_input)&&!AppUtils.checkEmail(email_input)){
			emailInput.setError("邮箱输入不正确");
		}else if((clickCount%2)==0){
			showToast("请先阅读条款");
		}else{
			flag = true;
		}
		
		return flag;
	}
	//跳转到确认支付页面
	private void toBuy(){
		// The order total is the product's transport fee plus the insurance total, both parsed as
		// doubles. For example, "5" and "37.5" give 42.5.
		double total = Double.valueOf(bean.getTrans_fee()) + Double.valueOf(total_price);
		
		Intent intent  = new Intent();
		intent.setClass(this, ConfirmBuyActivity.class);
		orderBean.setBirthday(birth_time);
		// Memo, invoice title and zip code are always sent as empty strings from this screen.
		orderBean.setMemo("");
		orderBean.setTrans_fee(bean.getTrans_fee());
		orderBean.setInvoice_title("");
		orderBean.setSpan_times(span_times);
		orderBean.setInsurance_name(bean.getTitle());
		orderBean.setInsurance_detail_title(insurance_detail_title);
		orderBean.setPrice(price);
		orderBean.setTotal_price(total_price);
		orderBean.setTotal_fee(String.valueOf(total));
		orderBean.setInsurance_detail_key(insurance_detail_key);
		orderBean.setEnd_date(end_time);
		orderBean.setEmail(email_input);
		orderBean.setId_type(id_type);
		orderBean.setId_no(card_input);
		orderBean.setContact_zip_code("");
		orderBean.setInsurance_id(bean.getId());
		orderBean.setStart_date(start_time);
		orderBean.setHolder_name(name_input);
		orderBean.setHolder_mobile(tele_input);
		intent.putExtra("order_bean", orderBean);
		intent.putExtra("image", bean.getPic());
		startActivity(intent);
	}
	
	private void setIsSelected(){
		// An odd count means the terms are currently accepted, so this tap shows them unticked.
		// The increment then flips the parity that checkInput reads.
		if((clickCount%2)==1){
			is_selected.setImageResource(R.drawable.gouxuan_no);	
		}else{
			is_selected.setImageResource(R.drawable.gouxuan_yes);
		}
		clickCount++;
	}
	
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		super.onActivityResult(arg0, arg1, data);
		// Only an OK result carrying data for request 100 is used. A cancelled pick keeps the
		// previous plan and totals.
		if((arg0==100)&&(arg1==Activity.RESULT_OK)&&(data!=null)){
			securityBean = (SecurityTypeBean) data.getSerializableExtra("security_bean");
			insurance_detail_title = securityBean.getTitle();
			// Reprices for the current mode. In daily mode before any dates are picked, days is 0,
			// so the total shows 0.0 until both dates are chosen.
			if(TextUtils.equals("oneyear_price", insurance_detail_key)){
				price = securityBean.getOneyear_price();
				total_price = price;
			}else{
				price = securityBean.getOneday_price();
				double one_year_price = days * Double.valueOf(price);
				total_price = String.valueOf(one_year_price);
			}
			securityType.setText(insurance_detail_title);
			total_fee.setText("￥" + total_price);
		}
	}

}
