/*
 * A Button that shifts its whole drawing right by one text-size width before the normal button
 * drawing runs.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextLandButton extends Button {

	public ImageTextLandButton(Context context,AttributeSet attrs){
		super(context,attrs);
		this.setClickable(true);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
       
       // The cast drops any fractional pixels, so a 20.5px text size shifts the content right by
       // 20px.
       canvas.translate((int)this.getTextSize(), 0);
       super.onDraw(canvas);
    }
}
