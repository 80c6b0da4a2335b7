/*
 * Wheel adapter over a fixed Object array that shows each item as text.
 */
package com.elrivia.view.market;

import android.content.Context;

public final class QuoteChoiceAdapter extends TextWheelAdapter {
	private Object[] items;

	public QuoteChoiceAdapter(Context context, Object[] items) {
		super(context, (byte) 0);
		this.items = items;
	}

	@Override
	public final int getItemCount() {
		return items.length;
	}

	@Override
	public final CharSequence getItemText(int position) {
		CharSequence sequence;
		// Out-of-range positions give null; non-text items use toString(), so an Integer 5 shows
		// as "5".
		if (position >= 0 && position < items.length) {
			Object o = items[position];
			if (o instanceof CharSequence)
				sequence = (CharSequence) o;
			else
				sequence = o.toString();
		} else
			sequence = null;
		return sequence;
	}
}
