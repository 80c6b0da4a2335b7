/*
 * Supplies four fixed cells for the popup menu grid in the same order as the ids handled by
 * JMain.onMenuItem: setup, about, help and exit. getCount and getItem each build the label array
 * afresh. getView builds a new vertical layout holding the icon and label for the given position,
 * chosen from position-indexed arrays. The icon and label arrays must stay the same length and
 * order.
 */
package com.elrivia.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

public final class MenuAdapter extends BaseAdapter {
	private Context context;
	private JMain main;

	public MenuAdapter(JMain main, Context context) {
		this.main = main;
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		// The count comes from this four-label array; getView indexes a separate icon array by the
		// same position. Adding a label here without adding an icon would make position 4 overrun
		// iconResources.
		String[] str = { "设置", "关于", "帮助", "退出系统" };
		return str.length;
	}

	@Override
	public final Object getItem(int position) {
		String[] str = { "设置", "关于", "帮助", "退出系统" };
		return str[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The recycled view argument is never used, so every call allocates a new layout, icon and
	 * label.
	 */
	@Override
	public final View getView(int position, View view, ViewGroup parent) {
// Main container declaration and orientation setup
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

// Icon image view construction and styling
		ImageView viewIcon = new ImageView(context);
		int[] iconResources = { R.drawable.icon_menu_netsetup,
								R.drawable.icon_menu_about,
								R.drawable.icon_menu_help,
								R.drawable.icon_menu_exit };
		
		// Icons are set as backgrounds, so each one is drawn at the size the wrap-content
		// parameters give it.
		viewIcon.setBackgroundDrawable(context.getResources().getDrawable(iconResources[position]));
		LinearLayout.LayoutParams layoutParamsIcon = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsIcon.gravity = Gravity.CENTER;
		layout.addView(viewIcon, layoutParamsIcon);

// Text view construction and styling
		TextView textMenu = new TextView(context);
		String[] labels = { "设置", "关于", "帮助", "退出系统" };
		textMenu.setText(labels[position]);
		// The label color comes from a color state list, so it can change with the cell's pressed
		// or focused state.
		textMenu.setTextColor(main.getResources().getColorStateList(R.drawable.textviewstyle));

		LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsText.gravity = Gravity.CENTER;
		layout.addView(textMenu, layoutParamsText);

		return layout;
	}
}
