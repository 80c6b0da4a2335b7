/*
 * Supplies the seven cells of the QueryTranTable popup menu grid, each an icon above a label. The
 * labels come from the same literal list in getCount, getItem and getView, and the icon array
 * follows that order, so position i pairs the i-th icon with the i-th label, matching the case
 * order in QueryTranTable.onMenuItemSelected.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zscfandroid_minfujinye.R;

//菜单适配器//
final class MenuGridAdapter extends BaseAdapter {
	private QueryTranTable table;
	private Context context;

	public MenuGridAdapter(QueryTranTable QueryTranTable, Context paramContext) {
		this.table = QueryTranTable;
		this.context = paramContext;
	}

	/**
	 * Fixed at 7, so only positions 0 to 6 are valid; a larger index makes getItem and getView
	 * throw on the array access.
	 */
	public final int getCount() {
		return new String[] { "风险提示", "交易设置", "银期转账","转账流水", "查成交", "查资金",
				"退出交易" }.length;
	}

	public final Object getItem(int i) {
		return new String[] { "风险提示", "交易设置", "银期转账","转账流水", "查成交", "查资金",
				"退出交易" }[i];
	}

	public final long getItemId(int i) {
		return i;
	}

	/**
	 * Builds a fresh layout on every call and ignores the recycled view, so nothing carries over
	 * between cells.
	 */
	public final View getView(int i, View view, ViewGroup paramViewGroup) {
		LinearLayout localLinearLayout = new LinearLayout(this.context);
		localLinearLayout.setOrientation(LinearLayout.VERTICAL);
		ImageView localImageView = new ImageView(this.context);
		localImageView.setBackgroundDrawable(this.context
				.getResources().getDrawable(new int[] {R.drawable.icon_menu_notice,//风险提示//
						R.drawable.icon_menu_deal_setup,//交易设置//
						R.drawable.icon_menu_transfer,//银期转账//
						R.drawable.icon_menu_checktrans,//转账流水//
						R.drawable.icon_menu_chdeal,//查成交//
						R.drawable.icon_menu_chmoney,//查资金
						R.drawable.icon_menu_exit,//退出交易//
				}[i]));



		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 17 is Gravity.CENTER, centering the icon in the vertical layout.
		localLayoutParams.gravity = 17;
		localLinearLayout.addView(localImageView, localLayoutParams);
		TextView localTextView = new TextView(this.context);
		localTextView.setText(new String[] { "风险提示", "交易设置", "银期转账","转账流水", "查成交",
				"查资金", "退出交易" }[i]);
		// The text color comes from a color state list read through the table's resources, so the
		// label can change color with its pressed or selected state.
		localTextView.setTextColor(this.table.getResources()
				.getColorStateList(R.drawable.textviewstyle));
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams2.gravity = 17;
		localLinearLayout.addView(localTextView, localLayoutParams2);
		return localLinearLayout;
	}
}
