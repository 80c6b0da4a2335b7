/*
 * Grid adapter whose items are the static JTradeFunds menu titles, each drawn as an icon above its
 * title. Count, item and id all come from getMenuTitles, and an item's id is just its position.
 * getView builds a new layout on every call and ignores the recycled view it is given.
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

public final class FundsGridAdapter extends BaseAdapter {
    /**
     * Used to create the views and to load the icon drawables.
     */
    private Context context;
    /**
     * Only read for its resources, to load the title text colour.
     */
    private JTradeFunds funds;

    public FundsGridAdapter(JTradeFunds funds, Context context) {
        this.funds = funds;
        this.context = context;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return JTradeFunds.getMenuTitles().length;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int position) {
        return JTradeFunds.getMenuTitles()[position];
    }

    @Override // android.widget.Adapter
    public final long getItemId(int position) {
        return position;
    }

    @Override // android.widget.Adapter
    public final View getView(int position, View view, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(this.context);
        // 1 is LinearLayout.VERTICAL, so the icon sits above the title.
        layout.setOrientation(1);
        ImageView imageView = new ImageView(this.context);
        // getMenuIcons() is indexed by the same position, so it must be at least as long as
        // getMenuTitles().
        imageView.setBackgroundDrawable(this.context.getResources().getDrawable(JTradeFunds.getMenuIcons()[position]));
        // -2 is WRAP_CONTENT for width and height; gravity 17 is Gravity.CENTER, centring the icon
        // across the cell.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(-2, -2);
        iconParams.gravity = 17;
        layout.addView(imageView, iconParams);
        TextView nameView = new TextView(this.context);
        nameView.setText(JTradeFunds.getMenuTitles()[position]);
        // The colour comes from a state list, so the title colour can change with the cell's
        // pressed or selected state.
        nameView.setTextColor(this.funds.getResources().getColorStateList(R.drawable.textviewstyle));
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(-2, -2);
        nameParams.gravity = 17;
        layout.addView(nameView, nameParams);
        return layout;
    }
}
