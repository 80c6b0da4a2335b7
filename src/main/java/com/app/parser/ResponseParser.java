package com.app.parser;

import java.util.HashMap;

/**
 * Reads a news reply body: page-level key=value pairs, then one group per item. Pairs are separated
 * by \u0001, groups by \u0002. A missing key reads as "".
 */
public final class ResponseParser {
	private static final String PAIR = "\u0001";
	private static final String GROUP = "\u0002";

	private final String text;
	private HashMap<String, String> page;
	private HashMap<String, String>[] items;

	public ResponseParser(String text) {
		this.text = text == null ? "" : text;
		page = read(this.text.split(GROUP, -1)[0]);
	}

	/** Number of item groups after the page group. */
	public final int getCount() {
		return text.length() == 0 ? 0 : text.split(GROUP, -1).length - 1;
	}

	@SuppressWarnings("unchecked")
	public final void parse() {
		String[] groups = text.split(GROUP, -1);
		items = new HashMap[groups.length - 1];
		for (int i = 1; i < groups.length; i++) {
			items[i - 1] = read(groups[i]);
		}
	}

	public final String getValue(String key) {
		return value(page, key);
	}

	public final String getValue(String key, int index) {
		return items == null || index < 0 || index >= items.length ? "" : value(items[index], key);
	}

	private static String value(HashMap<String, String> map, String key) {
		String s = map.get(key);
		return s == null ? "" : s;
	}

	private static HashMap<String, String> read(String group) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (String pair : group.split(PAIR)) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
