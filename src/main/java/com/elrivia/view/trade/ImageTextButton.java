/*
 * A Button that shifts its whole drawing upward by one text-size height before the normal button
 * drawing runs.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class ImageTextButton extends Button {

	public ImageTextButton(Context context,AttributeSet attrs){
		super(context,attrs);
		this.setClickable(true);
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
       
       // Shifting the canvas moves the text and any drawables together, e.g. a 24px text size
       // draws everything 24px higher.
       canvas.translate(0, -(int)this.getTextSize());
       super.onDraw(canvas);
    }
}
