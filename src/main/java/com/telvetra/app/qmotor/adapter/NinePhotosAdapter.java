/*
 * Shows a grid of picked images at a fixed 80dp size, each with a delete button. An item whose
 * path is "Add_Button" acts as the add tile: it shows the upload image and hides the delete
 * button. Other paths load through Glide, from the network or from a local file depending on their
 * prefix. The delete button reports the row position to a DeletePicListener.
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
import com.lzy.imagepicker.bean.ImageItem;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qmotor.R;

import java.util.List;

public class NinePhotosAdapter extends BaseAdapter {

	private List<ImageItem> listData;
	private Context context;
	private DeletePicListener listener;

	public NinePhotosAdapter(Context context, List<ImageItem> listData,
			DeletePicListener listener) {
		this.context = context;
		this.listData = listData;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return null == listData ? 0 : listData.size();
	}

	@Override
	public ImageItem getItem(int position) {

		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View hvView, ViewGroup arg2) {
		final ImageItem mediainfo = listData.get(position);
		ViewHolder viewholder;
		if (null == hvView) {
			viewholder = new ViewHolder();
			hvView = LayoutInflater.from(context).inflate(
					R.layout.item_picture_grid_view, null);
			viewholder.user_pic = (ImageView) hvView
					.findViewById(R.id.item_pic_view);
			viewholder.delete_btn = (ImageButton) hvView
					.findViewById(R.id.pic_delete_btn);
			hvView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) hvView.getTag();
		}
		// The cell size is set on every bind, with 80dp converted to pixels for the screen
		// density.
		ViewGroup.LayoutParams voiceLP = viewholder.user_pic.getLayoutParams();
		voiceLP.height = AppUtils.dp2px(context, 80.0f);
		voiceLP.width = AppUtils.dp2px(context, 80.0f);
		viewholder.user_pic.setLayoutParams(voiceLP);

		if (mediainfo.path.equals("Add_Button")) {
			viewholder.user_pic.setImageResource(R.drawable.newui_imgbtn_up_picture);
			viewholder.delete_btn.setVisibility(View.GONE);
		} else {
			if (mediainfo.path.substring(0, 4).equals("http")) { // 网络图片
				Glide.with(context).load(mediainfo.path)
						.error(R.drawable.newui_imgbtn_up_picture)
						.into(viewholder.user_pic);

			} else { // 本地图片
				Glide.with(context).load("file://" + mediainfo.path)
						.error(R.drawable.newui_imgbtn_up_picture)
						.into(viewholder.user_pic);
			}
			viewholder.delete_btn.setVisibility(View.VISIBLE);
			viewholder.delete_btn.setVisibility(View.VISIBLE);
			viewholder.delete_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The position is captured at bind time, so the adapter has to be refreshed
					// after the list changes for later taps to match.
					listener.onDeletePic(position);
				}
			});
		}

		return hvView;
	}

	private class ViewHolder {

		ImageView user_pic;
		ImageButton delete_btn;
	}

	public interface DeletePicListener {

		void onDeletePic(int position);
	}
}
