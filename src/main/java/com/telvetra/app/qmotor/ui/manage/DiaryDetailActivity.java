/*
 * Displays one diary entry that arrives in the intent as a serialized DiaryBean, and closes at
 * once if the bean is missing. onData relies on the views and screenWidth set in onInit. It fills
 * in the author, title, summary and body, then adds one ImageView per picture, sized from the
 * picture's width*height string relative to the screen width. The edit button is made visible when
 * DIARY_IS_USERS is true and opens CreateDiaryActivity with the same bean.
 */
package com.telvetra.app.qmotor.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.widget.CircularImage;
import com.lzy.imagepicker.Utils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.qmotor.BaseFragmentActivity;
import com.telvetra.app.qmotor.R;
import com.telvetra.app.qmotor.modle.get.DiaryBean;
import com.telvetra.app.qmotor.modle.get.PicBean;

import java.util.List;

/**
 * 游记列表的点击项展开的游记内容
 *
 */

public class DiaryDetailActivity extends BaseFragmentActivity {
	/**
	 * Intent extra keys: callers put the bean under DIARY_DATAS_BEAN and an ownership flag under
	 * DIARY_IS_USERS.
	 */
	public static final String DIARY_DATAS_BEAN = "diary_datas_bean";
	public static final String DIARY_IS_USERS = "diary_is_users";
	private CircularImage avatar;
	private TextView nameTxt;
	private TextView title;
	private TextView description;
	private TextView content;
	private LinearLayout imgLayout;
	/**
	 * Screen width in pixels, read once in onInit; every picture size is worked out from it.
	 */
	private int screenWidth;
	private ImageButton modify;
	/**
	 * Set in onData and later read by the modify click listener, which passes the same bean on to
	 * the editor.
	 */
	private DiaryBean getBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_diary_detail);
	}
	
	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		avatar = (CircularImage) findViewById(R.id.mine_avatar);
		nameTxt = (TextView) findViewById(R.id.mine_name_tv);
		title = (TextView) findViewById(R.id.title);
		description = (TextView) findViewById(R.id.description);
		content = (TextView) findViewById(R.id.content);
		imgLayout = (LinearLayout) findViewById(R.id.imgLayout);
		DisplayMetrics dm = Utils.getScreenPix(this);
		screenWidth = dm.widthPixels;
		
		modify = (ImageButton)findViewById(R.id.modify);
		modify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiaryDetailActivity.this, CreateDiaryActivity.class);
				intent.putExtra("bean", getBean);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onData() {
		getBean = (DiaryBean)getIntent().getSerializableExtra(DIARY_DATAS_BEAN);
		if(null == getBean){
			// The return after finish keeps the code below from reading fields of a null bean.
			finish();
			return;
		}
		
		boolean isMY = getIntent().getBooleanExtra(DIARY_IS_USERS, false);
		if(isMY)
			modify.setVisibility(View.VISIBLE);
		GlideAvatarUtils.setAvatar(this, getBean.user_avatar, avatar);
		nameTxt.setText(getBean.user_name);
		title.setText("《" +getBean.getTitle() + "》");
		description.setText("    内容摘要: " +getBean.description);
		content.setText("  "+getBean.getContent());
		List<PicBean> pics = getBean.getPics();
		if(null != pics && pics.size() > 0){
			for(int i=0;i<pics.size();++i){
				ImageView img = new ImageView(this);
				String url = pics.get(i).getBigPic();
				
				// Expects the size as "W*H"; the asterisk is escaped because split takes a regular
				// expression.
				String[] width_height = pics.get(i).getImage_width_height().split("\\*");
				int width = Integer.valueOf(width_height[0]);
				int height = Integer.valueOf(width_height[1]);
				LinearLayout.LayoutParams p;
				// Pictures narrower than half the screen get a box half a screen wide, at least
				// that tall. With a 1080 px screen, 300*200 gives 540x540 and 300*800 gives
				// 540x800.
				if(width <screenWidth/2){
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					p.width = screenWidth/2;
					if(height<=(screenWidth/2))
						p.height= screenWidth/2;
					else
						p.height=height;
				}else{
					p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					// Wider pictures fill the screen width and keep their aspect ratio. The
					// product is computed before the division in int arithmetic, so 2000*1500 on a
					// 1080 screen gives 1080*1500/2000 = 810 px high.
					p.width = screenWidth;
					p.height = p.width * height/width;
				}
				p.topMargin = 10;
				// FIT_XY stretches each bitmap to its computed box, so a narrow picture fills its
				// square without keeping its own proportions.
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(p);
				
				Glide.with(this).load(url).into(img);
				imgLayout.addView(img);
			}
				
		}
	}
	
	@Override
	protected void onDestroy() {
		ActivitiesManager.getInstance().pop(this);
		super.onDestroy();
	}
	
	public void finish(View view) {
		this.finish();
	}
	
}
