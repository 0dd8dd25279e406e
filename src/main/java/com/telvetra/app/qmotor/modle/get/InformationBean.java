/*
 * Holds one news article as ten text fields, set and read through plain accessors with no logic.
 * It is Serializable, so a whole article can be passed as one object.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

/**
 * A news article in the information lists (getInformationTopPicList, getInformationCommonList,
 * getInformationList).
 */
public class InformationBean implements Serializable {
	/**
	 * A fixed serial version keeps previously serialized articles readable for as long as it is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * is_collection, click_count and infoType are text. Nothing here turns them into flags or
	 * numbers, so a caller tests their values itself.
	 */
	private String infoId, title, pic, writer, time, is_collection, infoType, desc, click_count, source;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getClick_count() {
		return click_count;
	}

	public void setClick_count(String click_count) {
		this.click_count = click_count;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
