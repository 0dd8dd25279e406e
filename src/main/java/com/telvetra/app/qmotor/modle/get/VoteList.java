/*
 * Serializable record of one vote with its counts and the user's own choice, accessed through
 * renamed getters and setters plus two public fields.
 */
package com.telvetra.app.qmotor.modle.get;

import java.io.Serializable;

public class VoteList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vote_id;

	private String vote_name;

	private String vote_desc;

	private String vote_time;

	/**
	 * is_vote, yes_vote and no_vote are ints, so they read as 0 until set, while my_vote stays a
	 * string.
	 */
	private int is_vote;

	private String my_vote;

	/**
	 * The counts are stored as given; nothing here updates yes_vote or no_vote when my_vote or
	 * is_vote changes, or sums them.
	 */
	private int yes_vote;

	private int no_vote;

	/*
	 * "vote_id": 投票ID, "vote_desc": 投票描述, "is_vote": 是否投票,
	 * "my_vote": 我的投票结果, "yes_vote": 赞成人数, "no_vote": 不赞成人数,
	 * "vote_time": 投票时间, "vote_name": 投票主题
	 */

	public String getVoteId() {
		return vote_id;
	}

	public void setVoteId(String voteId) {
		this.vote_id = voteId;
	}

	public String getVoteName() {
		return vote_name;
	}

	public void setVoteName(String voteName) {
		this.vote_name = voteName;
	}

	public String getVotedesc() {
		return vote_desc;
	}

	public void setVotedesc(String votedesc) {
		this.vote_desc = votedesc;
	}

	public String getVoteTime() {
		return vote_time;
	}

	public void setVoteTime(String voteTime) {
		this.vote_time = voteTime;
	}

	public int getIsVote() {
		return is_vote;
	}

	public void setIsVote(int isVote) {
		this.is_vote = isVote;
	}

	public String getMyVote() {
		return my_vote;
	}

	public void setMyVote(String myVote) {
		this.my_vote = myVote;
	}

	public int getYesVote() {
		return yes_vote;
	}

	public void setYesVote(int yesVote) {
		this.yes_vote = yesVote;
	}

	public int getNoVote() {
		return no_vote;
	}

	public void setNoVote(int noVote) {
		this.no_vote = noVote;
	}

	/**
	 * y_viewpoint and n_viewpoint are public with no accessors and are set and read directly.
	 */
	public String y_viewpoint;
	public String n_viewpoint;

}
