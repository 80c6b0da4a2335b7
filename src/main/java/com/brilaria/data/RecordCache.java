package com.brilaria.data;

/**
 * Holds the text of the last trade reply handed to {@link #store(String)}.
 */
public final class RecordCache {
	private String record = "";

	public RecordCache() {
	}

	public final void store(String text) {
		record = text;
	}
}
