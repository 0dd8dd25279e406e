/*
 * Holds one forum reply: ids, text and time as strings plus the replying user, set through plain
 * accessors. It is not Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.telvetra.app.qmotor.modle.get;

/** A reply in a forum topic (getFollowList). */
public class FollowTopic {
	private String followId, topicId, content, createTime;
	private ParterUser parter;

	/**
	 * followId has a setter but no getter, so it can be stored but not read back through this
	 * class.
	 */
	public void setFollowId(String followId) {
		this.followId = followId;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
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

	public ParterUser getParter() {
		return parter;
	}

	public void setParter(ParterUser parter) {
		this.parter = parter;
	}
}
