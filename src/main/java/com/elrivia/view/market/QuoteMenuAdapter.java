package com.elrivia.view.market;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

/**
 * Cells of the menu popup: the icon above the label of the current view's menu. Built in a field
 * initializer, so the constructor touches no resources.
 */
final class QuoteMenuAdapter extends BaseAdapter {
	private JMarketView marketView;
	private Context context;

	QuoteMenuAdapter(JMarketView marketView, Context context) {
		this.marketView = marketView;
		this.context = context;
	}

	@Override
	public final int getCount() {
		return marketView.quoteView.getMenuLabels().length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
		item.setGravity(Gravity.CENTER);
		item.setCompoundDrawablesWithIntrinsicBounds(0, marketView.quoteView.getMenuIcons()[position], 0, 0);
		item.setText(marketView.quoteView.getMenuLabels()[position]);
		item.setTextColor(context.getResources().getColorStateList(R.drawable.textviewstyle));
		return item;
	}
}
