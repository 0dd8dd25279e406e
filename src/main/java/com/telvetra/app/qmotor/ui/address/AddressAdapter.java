/*
 * Binds a list of AddressBean records to the rows of an address list, one row per record. getView
 * inflates a row only when none is recycled, keeps its child views in a ViewHolder stored as the
 * view's tag, and fills the row from the record at that position. Taps on a row's delete, edit and
 * default controls are not handled here; each is passed as the row position to the AddressListener
 * given to the constructor.
 */
package com.telvetra.app.qmotor.ui.address;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qmotor.R;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
	
	private Context context;
	private List<AddressBean> datalist;
	private AddressListener listener;
	
	public AddressAdapter(Context context,List<AddressBean> datalist,AddressListener listener){
		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView still index the list directly, so they
		// expect a non-null list.
		return datalist==null?0:datalist.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		final AddressBean item = datalist.get(position);
		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_addr_manage, null);
			holder.name = (TextView) view.findViewById(R.id.item_name_phone);
			holder.addr= (TextView) view.findViewById(R.id.item_addr_detail);
			holder.checkBtn= (ImageView) view.findViewById(R.id.check_default);
			holder.deleteBtn = (TextView) view.findViewById(R.id.delete_addr);
			holder.editBtn = (TextView) view.findViewById(R.id.edit_addr);
			holder.isDefult = (RelativeLayout) view.findViewById(R.id.is_default_btn);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.name.setText(Html.fromHtml(
	            "<html><body><font color='#ffffff'><strong><tt>"+item.getContact_name()+"<tt></strong></font>  "+item.getContact_mobile()+"</body><html>"));
		// Province, city and district names and the street address are joined with no separator
		// between them.
		holder.addr.setText(item.getProvince_name()+item.getCity_name()+item.getDistrict_name()+item.getAddress());
		// An is_default value of "1" shows the checked image and any other value shows the
		// unchecked one. Calling equals on the value requires it to be non-null.
		if(item.getIs_default().equals("1")){
			holder.checkBtn.setImageResource(R.drawable.gouxuan_yes);
		}else{
			holder.checkBtn.setImageResource(R.drawable.gouxuan_no);
		}
		// Listeners are set again on every bind, so a recycled row reports the position it shows
		// now, not the one it was first built for.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDeleteAddressListener(position);
			}
		});
		
		holder.editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEditAddressListener(position);
			}
		});
		holder.isDefult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSetDefault(position);
			}
		});
		return view;
	}

	/**
	 * Each callback gets a list position rather than a record, so the receiver must look the
	 * record up in the same list.
	 */
	public interface AddressListener{
		public void onDeleteAddressListener(int position);
		public void onEditAddressListener(int position);
		public void onSetDefault(int position);
	}
	
	private class ViewHolder{
		TextView name;
		TextView addr;
		ImageView checkBtn;
		TextView deleteBtn;
		TextView editBtn;
		RelativeLayout isDefult;
	}
}
