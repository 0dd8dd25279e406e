package com.telvetra.app.qmotor.modle.get;

import java.util.List;

/** A forum topic in detail with its host (getTopicDetail). */
public class PostDetailBean {
	private List<PicBean> pics;
	public String title, desc, is_collection, crate_time, host_name, host_avatar;

	public List<PicBean> getPics() {
		return pics;
	}

	public void setPics(List<PicBean> pics) {
		this.pics = pics;
	}
}
