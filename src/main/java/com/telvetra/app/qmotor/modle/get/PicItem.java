/*
 * Holds one folder photo as three text fields through plain accessors.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/** A photo in a club photo folder. */
public class PicItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * is_default is text, not a boolean, so callers compare its string value.
	 */
	private String id, pic, is_default;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
