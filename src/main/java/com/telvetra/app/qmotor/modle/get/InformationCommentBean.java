/*
 * Holds one comment with its rating as six text fields set through plain accessors. The class is
 * not Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

/** A rated comment on an article or activity (getCommentList). */
public class InformationCommentBean {
	/**
	 * rating is text, so showing it as stars needs parsing. For example, Float.parseFloat("4.5")
	 * gives 4.5, while null or empty input throws.
	 */
	private String id, content, rating, createTime, authorName, url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
