/*
 * Edits a trip checklist whose items are grouped by category: it loads the groups from the server,
 * lets the user add, delete and tick items, and posts the whole list back. The intent extras
 * "Traval_Type" and "from" choose between building a new list (create endpoint, by trip type) and
 * editing a saved one (detail endpoint, by id). The groups live in dataList, and each edit changes
 * dataList, rebuilds the adapter's static checked-state map through resetData, and redraws. On
 * save, checkInput flattens dataList into sendList, saveSchele posts it, and a successful reply
 * broadcasts "SaveTravalOk" and calls popAll on the activity stack.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.widget.MyExpandableListView;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.adapter.TravalListDifferAdapter;
import com.telvetra.app.qmotor.modle.get.TravalListDifferBean;
import com.telvetra.app.qmotor.modle.get.TravalThingsBean;
import com.telvetra.app.qmotor.modle.send.TravalSendBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditTravalListActivity extends BaseFragmentActivity implements View.OnClickListener,TravalListDifferAdapter.OnDeleteListener,ExpandableListView.OnChildClickListener{
	
	/**
	 * showWindow points equip, fixBtn, others and nessary at the views of the latest add-item
	 * dialog; they stay null until it first opens, so their click cases only arrive after that.
	 */
	private ImageView icon,equip,fixBtn,others,nessary;
	private MyExpandableListView mListview;
	private TravalListDifferAdapter adapter;
	private EditText traval_name;
	private String title;
	private RelativeLayout save;
	/**
	 * Groups shown in the list, each holding its items; a successful load replaces the whole list,
	 * and later edits change it in place.
	 */
	private List<TravalListDifferBean> dataList = new ArrayList<TravalListDifferBean>();
	/**
	 * Flat copy of every item across all groups, rebuilt by checkInput just before each save.
	 */
	private List<TravalSendBean> sendList = new ArrayList<TravalSendBean>();
	private Dialog mDialog;
	/**
	 * travalId stays "" unless the screen was opened from "detail", so a create save posts an
	 * empty id. selectedListName and selectedIsNessary hold the dialog's category and necessity
	 * choice and keep their values from one dialog to the next.
	 */
	private String travalType,travalId = "",from,selectedListName = "装备",selectedIsNessary = "0";
	private Button create;
	
	/**
	 * Counts taps on the necessity toggle; only its parity decides the state, and nothing resets
	 * it between dialogs.
	 */
	private int  clickCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_edit_traval_list);
	}

	@Override
	protected void onInit() {
		// The activity stack holds this screen so that SaveOk's popAll reaches it; the matching
		// pop is in onDestroy.
		ActivitiesManager.getInstance().push(this);
		save = (RelativeLayout) super.findViewById(R.id.btn_save);
		save.setOnClickListener(this);
		icon = (ImageView) super.findViewById(R.id.traval_icon);
		traval_name = (EditText) super.findViewById(R.id.list_name);
		mListview = (MyExpandableListView) super.findViewById(R.id.traval_list);
		create = (Button) super.findViewById(R.id.create_item);
		create.setOnClickListener(this);
		mListview.setGroupIndicator(null);
		mListview.setOnChildClickListener(this);
	}

	@Override
	protected void onData() {
		travalType = getIntent().getStringExtra("Traval_Type");
		from = getIntent().getStringExtra("from");
		// Without both extras neither the endpoint nor the icon can be chosen, so the screen
		// closes.
		if(travalType == null || from == null){
			finish();
		}else{
			if(from.equals("detail")){
				travalId = getIntent().getStringExtra("id");
				traval_name.setText(getIntent().getStringExtra("title"));
			}
			setImage();
			loadingData();
		}
	}

	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
	
	/**
	 * Both modes send the token: "create" adds trip_type to the create endpoint, and "detail"
	 * swaps in the detail endpoint and adds the id. Any other "from" value falls through to the
	 * create URL with only the token.
	 */
	private void loadingData(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			String url = "app/trip/create_moto_trip_item/";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			if(from.equals("create")){
				params.put("trip_type", travalType);
			}else if(from.equals("detail")){
				url = "app/trip/detail_moto_trip_item/";
				params.put("id", travalId);
			}
			String request = ParamsUtils.buildParams(url,params);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.get(request, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				public void onFailure(int statusCode,
						Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject response) {
					ShowToast.showShort(EditTravalListActivity.this, R.string.net_break);
					// The saved list was not loaded, so saving now would replace it with an empty one.
					if("detail".equals(from)){
						save.setEnabled(false);
					}
				}

				@Override
				public void onSuccess(int statusCode,
						Header[] headers, String rawJsonResponse,
						JSONObject response) {
					// A null result means the body gave no groups, and the current dataList is
					// left as it was.
					List<TravalListDifferBean> getList = ResponseUtils.getTravalThingsList(EditTravalListActivity.this, rawJsonResponse, from);
					if(getList != null){
						dataList = getList;
						showList();
					}else if("detail".equals(from)){
						save.setEnabled(false);
					}
				}

				@Override
				protected JSONObject parseResponse(
						String rawJsonData, boolean isFailure)
						throws Throwable {
					// Returning null leaves the typed response unused; both callbacks read the raw
					// JSON string instead.
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
			if("detail".equals(from)){
				save.setEnabled(false);
			}
		}
	}
	
	/**
	 * Builds a fresh adapter over the current dataList instead of notifying the old one, then
	 * expands every group so all items show; called after a load and after each added item.
	 */
	protected void showList(){
		if(adapter != null){
			adapter = null;
		}
		adapter = new TravalListDifferAdapter(EditTravalListActivity.this, dataList);
		adapter.setOnDeleteListener(this);
		mListview.setAdapter(adapter);
		// 展开所有group
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			mListview.expandGroup(i);
		}
	}
	
	private void setImage(){
		// Any trip type other than "long" or "mid" gets the short-trip icon.
		if("long".equals(travalType)){
			icon.setImageResource(R.drawable.icon_long_traval);
		}else if("mid".equals(travalType)){
			icon.setImageResource(R.drawable.icon_mid_traval);
		}else{
			icon.setImageResource(R.drawable.icon_short_traval);
		}
	}
	
	public void finish(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// checkInput disables the save button when it passes, so a second tap cannot post
			// again until saveSchele turns the button back on after a failure.
			if(checkInput()){
				saveSchele();
			}
			break;
		case R.id.create_item:	//新建
			showWindow();
			break;
		// The three category cases exclude each other: all three boxes are cleared and only the
		// chosen one is checked.
		case R.id.is_selected_equip://选择装备
			selectedListName = "装备";
			resetColors();
			setColors(equip);
			break;
		case R.id.is_selected_fix://选择检修项目
			selectedListName = "检修";
			resetColors();
			setColors(fixBtn);
			break;
		case R.id.is_selected_others://选择其他
			selectedListName = "其它";
			resetColors();
			setColors(others);
			break;
		case R.id.is_selected_nessary://是否必要
			setIsNessary();
			break;
		default:
			break;
		}
	}
	
	private void setIsNessary(){
		// An odd tap count means necessary ("1") and an even one means not ("0"); for example,
		// three taps leave "1".
		clickCount++;
		if(clickCount%2 == 1){
			selectedIsNessary = "1";
			nessary.setImageResource(R.drawable.nessesary);
		}else{
			selectedIsNessary = "0";
			nessary.setImageResource(R.drawable.not_nessesary);
		}
	}
	
	private void resetColors(){
		equip.setImageResource(R.drawable.em_dx_checkbox_off);
		fixBtn.setImageResource(R.drawable.em_dx_checkbox_off);
		others.setImageResource(R.drawable.em_dx_checkbox_off);
	}
	
	private void setColors(ImageView v){
		v.setImageResource(R.drawable.em_dx_checkbox_on);
	}
	
	/**
	 * Posts token, id, title, trip type and the flattened items as one string built by
	 * ParamsUtils, sent in the single form field "data". Every path except a completed save turns
	 * the save button back on after checkInput disabled it.
	 */
	private void saveSchele(){
		if(NetWorkUtils.isNetworkAvailable(this)){
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("id", travalId);
			params.put("title", title);
			params.put("trip_type", travalType);
			params.put("items", sendList);
			String data = ParamsUtils.buildParams("",params);
			RequestParams rp = new RequestParams();
			rp.put("data", data);
			AsyncHttpUtils.getInstance(this);
			AsyncHttpUtils.post("app/trip/save_moto_trip_item/",rp, new BaseJsonHttpResponseHandler<JSONObject>(){

				@Override
				public void onFailure(int statusCode,
						Header[] headers, Throwable throwable,
						String rawJsonData, JSONObject response) {
					EditTravalListActivity.this.showToast("");
					save.setEnabled(true);
				}

				@Override
				public void onSuccess(int statusCode,
						Header[] headers, String rawJsonResponse,
						JSONObject response) {
					// A true result from isOperationErr is the path that completes the save; a
					// false one only turns the save button back on.
					if(ResponseUtils.isOperationErr(mContext, rawJsonResponse)){
						SaveOk();
					}else{
						save.setEnabled(true);
					}
				}

				@Override
				protected JSONObject parseResponse(
						String rawJsonData, boolean isFailure)
						throws Throwable {
					return null;
				}
			});
		}else{
			ShowToast.showShort(this, R.string.net_break);
			save.setEnabled(true);
		}
	}
	
	/**
	 * Requires a non-blank trimmed name. Items are copied field by field into send beans, so
	 * sendList matches dataList, ticks included, at the moment of saving; for example, groups of 2
	 * and 3 items give 5 entries.
	 */
	private boolean checkInput(){
		title = traval_name.getText().toString().trim();
		if(!"".equals(title)){
			sendList.clear();
			for(int i=0;i<dataList.size();i++){
				TravalListDifferBean item = dataList.get(i);
				for(int j=0;j<item.getDetail().size();j++){
					TravalThingsBean bean = item.getDetail().get(j);
					TravalSendBean tsb = new TravalSendBean();
					tsb.setName(bean.getName());
					tsb.setNum(bean.getNum());
					tsb.setIs_nessary(bean.getIs_nessary());
					tsb.setIs_setok(bean.getIs_setok());
					tsb.setList_name(bean.getList_name());
					sendList.add(tsb);
				}
			}
			save.setEnabled(false);
			return true;
		}else{
			Toast.makeText(this, "请输入清单名", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
	
	/**
	 * The broadcast goes out first so receivers hear of the save, then popAll(true) runs on the
	 * activity stack that has held this screen since onInit.
	 */
	private void SaveOk(){
		Intent intent = new Intent("SaveTravalOk");
		EditTravalListActivity.this.sendBroadcast(intent);
		ActivitiesManager.getInstance().popAll(true);
	}
	
	/**
	 * Each call inflates a new dialog and repoints the category and necessity fields at its views;
	 * the checkboxes start as the layout draws them, while selectedListName and selectedIsNessary
	 * keep their last values.
	 */
	private void showWindow(){
		LayoutInflater inflater = LayoutInflater.from(EditTravalListActivity.this);
		View view = inflater.inflate(R.layout.dialog_create_traval_item, null);
		mDialog = new Dialog(EditTravalListActivity.this, R.style.dialog_default);
		mDialog.setContentView(view);//载入布局
		final EditText name = (EditText) view.findViewById(R.id.name); //设备名
		final EditText count = (EditText) view.findViewById(R.id.count);//设备数量
		equip = (ImageView) view.findViewById(R.id.is_selected_equip);//选择装备
		fixBtn = (ImageView) view.findViewById(R.id.is_selected_fix);//选择检修项目
		others = (ImageView) view.findViewById(R.id.is_selected_others);//选择其他
		nessary = (ImageView) view.findViewById(R.id.is_selected_nessary);//是否必需
		equip.setOnClickListener(this);
		fixBtn.setOnClickListener(this);
		others.setOnClickListener(this);
		nessary.setOnClickListener(this);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);//取消
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
			
		});
		Button ok = (Button) view.findViewById(R.id.confirm_btn);//确定
		ok.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				// Name and count are both required and checked in that order; only the first empty
				// one gets an error, and the dialog stays open.
				if(name.getText().toString().trim().equals("")){
					name.setError("物品不能为空");
				}else if(count.getText().toString().trim().equals("")){
					count.setError("数量不能为空");
				}else{
					TravalThingsBean ttb = new TravalThingsBean();
					ttb.setIs_nessary(selectedIsNessary);
					// New items start unticked, matching the "n" that resetData reads as
					// unchecked.
					ttb.setIs_setok("n");
					ttb.setName(name.getText().toString().trim());
					ttb.setNum(count.getText().toString().trim());
					ttb.setList_name(selectedListName);
					boolean hasTitle = false; 
					// The item goes into every group whose list_name equals the chosen category;
					// only when none matches is a new group added at the end, holding just this
					// item.
					for(int i=0;i<dataList.size();i++){
						if(TextUtils.equals(selectedListName, dataList.get(i).getList_name())){
							hasTitle = true;
							dataList.get(i).getDetail().add(ttb);
						}
					}
					if(!hasTitle){
						TravalListDifferBean tldb = new TravalListDifferBean();
						tldb.setList_name(selectedListName);
						List<TravalThingsBean> boo = new ArrayList<TravalThingsBean>();
						boo.add(ttb);
						tldb.setDetail(boo);
						dataList.add(tldb);
					}
					// The checked map is rebuilt before showList so the new adapter finds an entry
					// for the added child.
					resetData();
					showList();
					mDialog.dismiss();
				}
			}
			
		});
		mDialog.show();
	}
	
	/**
	 * Scratch map for one group's checked flags; resetData replaces it for each group, so
	 * afterwards it holds only the last group's map.
	 */
	HashMap<Integer, Boolean> itemIsSelected = null;
	
	/**
	 * Rewrites the adapter's static map from group index to a map of child index to checked state,
	 * reading each child's is_setok: "n" is false and anything else true, so items "n","y" give
	 * {0:false, 1:true}. Each is_setok must be non-null, and entries for groups past the current
	 * count are not removed.
	 */
	private void resetData(){
		for(int i = 0; i < dataList.size(); i++){ 
			if (itemIsSelected != null) { 
				itemIsSelected = null; 
			} 
			itemIsSelected = new HashMap<Integer, Boolean>(); 
			int childSize = dataList.get(i).getDetail().size();
			for(int j = 0; j < childSize; j++){ 
				itemIsSelected.put(j, dataList.get(i).getDetail().get(j).getIs_setok().equals("n") ? false : true);  
			}
			TravalListDifferAdapter.getIsSelected().put(i, itemIsSelected);
		}
		
	}

	@Override
	public void onDelete(int Groupposition, int Childposition) {
		// Removing a child shifts later children down one index, so the checked map is rebuilt
		// next; a group left with no items stays in dataList.
		this.dataList.get(Groupposition).getDetail().remove(Childposition);
		resetData();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

        // Expects the adapter's static map to hold an entry for this group and child. The flag and
        // the item's is_setok flip together, so the next save sends the new state.
        if(TravalListDifferAdapter.getIsSelected().get(groupPosition).get(childPosition)){
            TravalListDifferAdapter.getIsSelected().get(groupPosition).put(childPosition, false);
            dataList.get(groupPosition).getDetail().get(childPosition).setIs_setok("n");
        }else{
            TravalListDifferAdapter.getIsSelected().get(groupPosition).put(childPosition, true);
            dataList.get(groupPosition).getDetail().get(childPosition).setIs_setok("y");
        }
        adapter.notifyDataSetChanged();
		// Returning true marks the click as handled.
		return true;
	}
	
}
