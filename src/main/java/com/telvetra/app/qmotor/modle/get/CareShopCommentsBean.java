/*
 * Holds one comment with its rating, creation time, author name and portrait file. All fields are
 * strings as returned.
 */
package com.telvetra.app.qmotor.modle.get;

/** A rated comment on a shop or a legal answer (getCareCommentList). */
public class CareShopCommentsBean {
	private String author_id, content, rating, create_time, author_name, portrait_file;

	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The rating is text; showing it as stars or a score needs a parse, which fails on empty or
	 * non-numeric values.
	 */
	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	/**
	 * The portrait file is returned as given, whether it is a full address or a bare name.
	 */
	public String getPortrait_file() {
		return portrait_file;
	}

	public void setPortrait_file(String portrait_file) {
		this.portrait_file = portrait_file;
	}
}
