/*
 * Shows a monthly cost breakdown as a pie chart and a list with a running total, for one user, one
 * club or one activity, depending on the extras the screen was opened with. Setup fills in the
 * current year and month, and the data step reads the id and list type from the intent before the
 * first request. loadingData requests the selected month and receives the reply through
 * onOverResult, which feeds the same parsed list to showChart and showList. The month-picker
 * dialog edits the shared year and month fields directly, and OK sends a new request with them.
 * The year and month labels are the lasting copy of the selection, and cancel or a later dialog
 * reads it back from them.
 */
package com.telvetra.app.qmotor.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.lzy.imagepicker.Utils;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.widget.MyListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.CostStatisticsAdapter;
import com.telvetra.app.qmotor.modle.get.CostList;
import com.telvetra.app.qmotor.ui.club.ClubCostActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class CostStatistical extends BaseFragmentActivity implements OnChartValueSelectedListener,AsyncCacheHttpForGet.LoadOverListener {
	
	/**
	 * Selected period as sent in the request: year is four digits and month is two digits once
	 * padded, e.g. "03", but the dialog holds it unpadded while open.
	 */
	private String year,month;
	/**
	 * Slice labels and values, kept in step by index: yValues entry i carries x index i, which
	 * points at xValues[i].
	 */
	private ArrayList<String> xValues = new ArrayList<String>();  
	private ArrayList<Entry> yValues = new ArrayList<Entry>();  
	private ArrayList<Integer> colors = new ArrayList<Integer>();
	/**
	 * Today's year and 1-based month, taken once in onInit and used as the upper bound the dialog
	 * may not pass.
	 */
	private int currentYear,currentMonth;
	/**
	 * Club or activity id from the intent, sent as group_id or activity_id according to listType.
	 */
	private String groud_or_act_id;
	private String listType;
	private PieChart mChart;
	private MyListView mListview;
	private CostStatisticsAdapter mAdapter;
	private TextView totalFee;
	private Dialog mDialog;
	
	private TextView yearTextview;
	private TextView monthTextview;
	
	private Typeface tf;  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_cost_statistical);
	}

	@Override
	protected void onInit() {
		Calendar cal=Calendar.getInstance();
		currentYear=cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so +1 gives 1..12; e.g. 2 becomes 3, which is padded to
		// "03" below for the request date.
		currentMonth=cal.get(Calendar.MONTH)+1;
		
		year=currentYear+"";
		if(currentMonth<10){
			month="0"+currentMonth;
		}else{
			month=currentMonth+"";
		}
		
		yearTextview=(TextView) findViewById(R.id.yearTextview);
		monthTextview=(TextView) findViewById(R.id.monthTextview);
		
		yearTextview.setText(currentYear+"年");
		monthTextview.setText(currentMonth+"月");
		
		mListview=(MyListView) findViewById(R.id.list);
		
		// Built in code rather than inflated so that showList can attach it as the list header
		// showing the total.
		totalFee=new TextView(this);
		totalFee.setHeight(AppUtils.dp2px(this, 40));
		totalFee.setWidth(Utils.getScreenPix(this).widthPixels);
		totalFee.setTextSize(15);
		totalFee.setTextColor(getResources().getColor(R.color.white));
		totalFee.setGravity(Gravity.CENTER_VERTICAL);
		totalFee.setPadding(AppUtils.dp2px(this, 10), 0, 0, 0);
		
		mChart = (PieChart) findViewById(R.id.cost_pieChart);
		// With percent values on, each slice shows its share of the total rather than the raw
		// amount, which the PercentFormatter in setData then renders.
		mChart.setUsePercentValues(true);
		
		// Zero hole and transparent-circle radii draw a solid pie instead of a donut.
		mChart.setTransparentCircleRadius(0f);
        mChart.setHoleRadius(0f);
        
		mChart.setDescription("");
		mChart.setCenterText("");
		mChart.setOnChartValueSelectedListener(this);
	}

	@Override
	protected void onData() {
		groud_or_act_id = getIntent().getStringExtra(ClubCostActivity.COSTLIST_ID);
		listType = getIntent().getStringExtra(ClubCostActivity.CLUBORACT);

		// Both extras are required to build the request; without them the screen closes instead of
		// loading.
		if (groud_or_act_id != null && listType != null) {
			loadingData();
		} else {
			finish();
		}
	}
	
	private void loadingData(){
		// The user endpoint is the fallback when listType is neither "club" nor "activity"; then
		// only token and date are sent.
		String url = "app/cost/count_user_costs/";
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		// Date goes as year-month, e.g. year and "03" give "<year>-03", which is why month is
		// zero-padded before every load.
		getMap.put("date", year+"-"+month);
		if (listType.equals("club")) {
			url = "app/group/count_group_costs/";
			getMap.put("group_id", groud_or_act_id);
			
		} else if(listType.equals("activity")){
			url = "app/group/count_activity_costs/";
			getMap.put("activity_id", groud_or_act_id);
		}
		String requestApi = ParamsUtils.buildParams(url,
				getMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestApi, this);
	}

	protected void showList(List<CostList> getList) {
		if (mAdapter != null) {
			mAdapter = null;
		}
		mAdapter = new CostStatisticsAdapter(this, getList);
		int fee=0;
		for(int i=0;i<getList.size();i++){
			// Each cost value must parse as an integer; e.g. "120" and "80" give a total of 200,
			// shown as "共计 200 元".
			fee+=Integer.valueOf(getList.get(i).getCostValue());
		}
		totalFee.setText("共计 " + fee + " 元");
		// the header may already be attached from an earlier load
		mListview.removeHeaderView(totalFee);
		mListview.addHeaderView(totalFee);
		mListview.setAdapter(mAdapter);

	}

	protected void showChart(List<CostList> getList) {
		// Cleared first so that a reload for another month replaces the slices instead of adding
		// to the previous ones.
		xValues.clear();
		yValues.clear();
		colors.clear();
		for(int i=0;i<getList.size();i++){
			xValues.add(getList.get(i).getTypeName());
			yValues.add(new Entry(Integer.valueOf(getList.get(i).getCostValue()), i));
		}
		setData();
	}
	
	private void setData() {  
		// Colors are cleared in showChart before this runs, so each load starts with the same five
		// colors in the same order.
		colors.add(Color.rgb(213, 105, 173)); 
		colors.add(Color.GREEN);
		colors.add(Color.rgb(138, 213, 235));
		colors.add(Color.rgb(255, 136, 108));
		colors.add(Color.GRAY);

        PieDataSet dataSet = new PieDataSet(yValues, "");
        dataSet.setSliceSpace(5f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        PieData data = new PieData(xValues, dataSet);

		 
        // custom value formatting  
        data.setValueFormatter(new PercentFormatter());  
        data.setValueTextSize(12f);  
		data.setValueTextColor(Color.WHITE);
        data.setValueTypeface(tf);  
		mChart.setData(data);
		// Passing null clears any slice selection left from the previous data.
		mChart.highlightValues(null);
		mChart.invalidate();
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad); 

        Legend mLegend = mChart.getLegend();  
        mLegend.setForm(LegendForm.SQUARE);  
        mLegend.setPosition(LegendPosition.BELOW_CHART_CENTER);  
		mLegend.setTextSize(11f);
		mLegend.setTextColor(getResources().getColor(R.color.text_more_light_black));
        mLegend.setXEntrySpace(7f);  
        mLegend.setYEntrySpace(0f);  
    } 

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}

	public void onSelectMonth(View v) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_cost_select_time, null);
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		final TextView yearTv=(TextView) view.findViewById(R.id.year_text);
		final TextView monthTv=(TextView) view.findViewById(R.id.month_text);
		
		// The label reads like "<year>年", so its first four characters are the year.
		year=yearTextview.getText().toString().trim().substring(0, 4);
		yearTv.setText(year);
		
		final int length=monthTextview.getText().toString().trim().length();
		// Drops the trailing "月": "3月" gives "3", "12月" gives "12". The length is captured now so
		// that cancel can cut the label the same way.
		month=monthTextview.getText().toString().trim().substring(0, length-1);
		monthTv.setText(month);
		
		ImageButton addYear=(ImageButton) view.findViewById(R.id.year_add);
		final ImageButton addMonth=(ImageButton) view.findViewById(R.id.month_add);
		final ImageButton minusYear=(ImageButton) view.findViewById(R.id.year_minus);
		ImageButton minusMonth=(ImageButton) view.findViewById(R.id.month_minus);
			
		addYear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int y=Integer.valueOf(year);
				// Years only go up to the current one; reaching it resets the month to the current
				// month so the selection cannot fall in the future.
				if(y<currentYear){
					y++;
					if(y==currentYear){
						monthTv.setText(currentMonth+"");
						month=currentMonth+"";
					}
				}
				year=y+"";
				yearTv.setText(year);
			}
		});
		
		addMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int m=Integer.valueOf(month);
				// A past year allows months up to 12, while the current year caps at the current
				// month.
				if(Integer.valueOf(year)<currentYear){
					if(m<12){
						m++;
					}
				}else{
					if(m<currentMonth){
						m++;
					}
				}
				month=m+"";
				monthTv.setText(month);
			}
		});
		
		minusYear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int y=Integer.valueOf(year);
				y--;
				year=y+"";
				yearTv.setText(year);
			}
		});
		
		minusMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int m=Integer.valueOf(month);
				// Month stays at 1 or above.
				if(m>1){
					m--;
				}
				month=m+"";
				monthTv.setText(month);
			}
		});
		
		Button cancel = (Button) view
				.findViewById(R.id.dialog_cancel_btn);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The buttons above edit year and month directly, so cancel restores them from the
				// unchanged labels.
				year=yearTextview.getText().toString().trim().substring(0, 4);
				month=monthTextview.getText().toString().trim().substring(0, length-1);
				mDialog.dismiss();
			}
		});
		Button ok = (Button) view
				.findViewById(R.id.dialog_ok_btn);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The labels take the unpadded month; padding applies only to the field used in
				// the request.
				yearTextview.setText(year+"年");
				monthTextview.setText(month+"月");
				if(month.length()==1){
					month="0"+month;
				}
				loadingData();
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	public void onBack(View v){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		// A null list leaves the chart and list as they were.
		List<CostList> getList=ResponseUtils.getCostTypeList(this, result);
		if(getList!=null){
			showChart(getList);
			showList(getList);
		}
	}

}
