/*
 * Holds one forum topic as string fields plus the posting user, moved only through plain accessors
 * with no checks.
 */
package com.telvetra.app.qmotor.modle.get;

/** A topic of a forum (getForumTopicList). */
public class ForumTopicItem {
	/**
	 * threadnum is a count kept as text, so compare it numerically only after parsing; as strings,
	 * "10" sorts before "9".
	 */
	private String topicId, forumId, title, topicDesc, createTime, threadnum;
	private ParterUser parter;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getForumId() {
		return forumId;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getThreadnum() {
		return threadnum;
	}

	public void setThreadnum(String threadnum) {
		this.threadnum = threadnum;
	}

	/**
	 * Returns the stored user object itself, so changes made through it affect this item.
	 */
	public ParterUser getParter() {
		return parter;
	}

	public void setParter(ParterUser parter) {
		this.parter = parter;
	}
}
