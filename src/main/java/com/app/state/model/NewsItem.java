package com.app.state.model;

/**
 * One entry of a news page: a category, a title or an article's text.
 */
public final class NewsItem {
	public int infoIndex;
	public int dataType;
	public int infoType;
	public int childDataType;
	public String content;
	public String updateTime;
}
