/*
 * Fills the setup screen's MENU grid from two parallel arrays on JQuoteChildSetUp. The count and
 * items come from menuTitles, the item id is the position, and each cell is a vertical layout that
 * centres the icon at that index of menuIcons above the matching title.
 */
package com.elrivia.view.system;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

/**
 * Adapter of the setup screen's MENU grid: one icon and one title per command of menuTitles.
 */
final class SetupMenuAdapter extends BaseAdapter
{
	private JQuoteChildSetUp setUp;
	private Context context;

	SetupMenuAdapter(JQuoteChildSetUp setUp, Context context)
	{
		this.setUp = setUp;
		this.context = context;
	}

	@Override
	public final int getCount()
	{
		return setUp.menuTitles.length;
	}

	@Override
	public final Object getItem(int position)
	{
		return setUp.menuTitles[position];
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView icon = new ImageView(context);
		// menuIcons is read at the same position as menuTitles, so it must hold at least as many
		// entries as getCount reports, or this line throws ArrayIndexOutOfBoundsException.
		icon.setBackgroundDrawable(context.getResources().getDrawable(setUp.menuIcons[position]));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER;
		layout.addView(icon, iconParams);
		TextView text = new TextView(context);
		text.setText(setUp.menuTitles[position]);
		// A color state list, so the title colour follows the cell's pressed or selected state.
		text.setTextColor(context.getResources().getColorStateList(R.drawable.textviewstyle));
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER;
		layout.addView(text, textParams);
		return layout;
	}
}
