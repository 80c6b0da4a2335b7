package com.app.state.model;

/**
 * One news reply: the list (or article) with index infoIndex, starting at beginPos of totalCount.
 */
public final class NewsPage {
	public int infoIndex;
	public int beginPos;
	public int totalCount;
	public NewsItem[] items;
}
