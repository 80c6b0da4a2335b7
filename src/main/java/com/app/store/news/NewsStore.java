package com.app.store.news;

import com.app.state.model.NewsPage;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the news pages and read articles of this session in memory: title lists by their list
 * index, read articles as "list:article".
 */
public final class NewsStore {
	private static final HashMap<Integer, NewsPage> pages = new HashMap<Integer, NewsPage>();
	private static final HashSet<String> read = new HashSet<String>();

	private NewsStore() {
	}

	public static synchronized void clear() {
		pages.clear();
		read.clear();
	}

	public static synchronized void savePage(NewsPage page) {
		pages.put(page.infoIndex, page);
	}

	public static synchronized NewsPage getPage(int infoIndex) {
		return pages.get(infoIndex);
	}

	public static synchronized void savePosition(int listIndex, int articleIndex) {
		read.add(listIndex + ":" + articleIndex);
	}

	public static synchronized boolean isSaved(int listIndex, int articleIndex) {
		return read.contains(listIndex + ":" + articleIndex);
	}
}
