/*
 * Serializable pair of small and large picture paths plus a name and an image size string, with no
 * logic.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class PicBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String pic;//小图的路径
	private String BigPic;//大图的路径
	/**
	 * pic_name is public with no accessors, so callers reach it directly, while the other fields
	 * go through getters and setters.
	 */
	public String pic_name;
	private String image_width_height;
	
	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
	
	public String getBigPic() {
		return BigPic;
	}

	public void setBigPic(String bigPic) {
		BigPic = bigPic;
	}

	/**
	 * @return the image_width_height
	 */
	public String getImage_width_height() {
		return image_width_height;
	}

	/**
	 * @param image_width_height the image_width_height to set
	 */
	public void setImage_width_height(String image_width_height) {
		this.image_width_height = image_width_height;
	}
	
	
}
