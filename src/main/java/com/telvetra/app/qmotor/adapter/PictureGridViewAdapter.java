/*
 * Feeds a picture grid from a list of MediaInfo, where an item whose file URL is the text
 * "Add_Button" becomes the upload tile and every other item shows its image with a delete button.
 * Taps on delete are passed to the DeletePicListener with the row position, leaving removal of the
 * item and the refresh of the grid to the caller.
 */
package com.telvetra.app.qmotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.MediaInfo;

import java.util.List;

public class PictureGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<MediaInfo> listData;
	private DeletePicListener listener;

	public PictureGridViewAdapter(Context context, List<MediaInfo> datalist, DeletePicListener listener) {
		this.context = context;
		this.listData = datalist;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public MediaInfo getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MediaInfo itemData = listData.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_grid_view, null);
			viewHolder.user_pic = (ImageView) convertView.findViewById(R.id.item_pic_view);
			viewHolder.delete_btn = (ImageButton) convertView.findViewById(R.id.pic_delete_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each bind forces the image to 80dp square, converted to pixels by AppUtils.dp2px,
		// overriding the size from the layout or from a recycled view.
		ViewGroup.LayoutParams params = viewHolder.user_pic.getLayoutParams();
		params.height = AppUtils.dp2px(context, 80);
		params.width = AppUtils.dp2px(context, 80);
		viewHolder.user_pic.setLayoutParams(params);

		// getFileUrl() must not be null, since equals is called on it.
		if (itemData.getFileUrl().equals("Add_Button")) {
			viewHolder.delete_btn.setVisibility(View.GONE);
			// Clearing the click listener matters on a recycled view that last showed a real
			// picture, where a tap would otherwise still report that old position.
			viewHolder.delete_btn.setOnClickListener(null);
			Glide.with(context).load(R.drawable.newui_imgbtn_up_picture).dontAnimate().into(viewHolder.user_pic);
		} else {
			viewHolder.delete_btn.setVisibility(View.VISIBLE);
			Glide.with(context).load(itemData.getFileUrl()).dontAnimate().placeholder(R.drawable.load_err_app_logo).into(viewHolder.user_pic);
			viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is the index captured at this bind; the caller must index the same
					// list it passed to the constructor.
					listener.onDeletePic(position);
				}
			});
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView user_pic;
		ImageButton delete_btn;
	}

	public interface DeletePicListener {
		public void onDeletePic(int position);
	}

}
