/*
 * Holds one circle comment: id, text and time as strings plus two user objects, through plain
 * accessors only. The class is not Serializable.
 */
package com.telvetra.app.qmotor.modle.get;

/** A comment on a circle post; replyer is the user answered, if any (getFriendsCommentsList). */
public class FriendsComments {
	private String commentId, content, createTime;
	private ParterUser author, replyer;

	/**
	 * commentId can be set, but there is no getter for it here.
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public ParterUser getAuthor() {
		return author;
	}

	public void setAuthor(ParterUser author) {
		this.author = author;
	}

	/**
	 * Null unless setReplyer was given a user, so callers must check before reading the replyer's
	 * fields.
	 */
	public ParterUser getReplyer() {
		return replyer;
	}

	public void setReplyer(ParterUser replyer) {
		this.replyer = replyer;
	}
}
