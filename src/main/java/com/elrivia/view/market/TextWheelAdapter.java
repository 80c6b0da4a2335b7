/*
 * Turns each wheel item into a centred, black, 18-unit text line whose text comes from the
 * subclass's getItemText.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are centred text lines; subclasses give the count and the texts.
 */
abstract class TextWheelAdapter extends ObservableListAdapter {
	private Context context;

	/**
	 * The byte argument is not read.
	 */
	protected TextWheelAdapter(Context context, byte unused) {
		this.context = context;
	}

	public abstract int getItemCount();

	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A convertView that is not a TextView is not reused. Colour, size and gravity are set on
		// every call, so a reused view is restyled as well.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.BLACK);
		text.setTextSize(18);
		text.setText(getItemText(index));
		return text;
	}
}
