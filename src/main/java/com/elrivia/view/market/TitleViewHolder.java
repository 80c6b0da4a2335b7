/*
 * Holds a row's title and subtitle TextViews for a NewsAdapter.
 */
package com.elrivia.view.market;

import android.widget.TextView;

final class TitleViewHolder {
	TextView titleView;
	TextView subtitleView;
	private NewsAdapter host;

	TitleViewHolder(NewsAdapter adapter) {
		host = adapter;
	}
}
