/*
 * SlidingDrawer that limits which touches may start a drag and measures a vertical drawer with
 * room for a top offset. Both constructors read orientation and topOffset from the
 * android-namespace XML attributes. onInterceptTouchEvent passes touches on the topSLeft view to
 * normal dispatch and, on a press, intercepts only inside the otherHandler view; both checks stay
 * off until setTopLeftId and setOtherHandlerId are called. onMeasure then sizes the handle and
 * content so the content fills what the handle and offset leave.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

import com.zscfandroid_minfujinye.R;

public class JSlidingDrawer extends SlidingDrawer{
	
	private int topOffset;
	private int otherHandlerId=0;
	private int topLeftId=0;
	
	/**
	 * 方向
	 */
	private boolean vertical;

	public JSlidingDrawer(Context context,AttributeSet attributes){
		super(context,attributes);
		final int orientation=attributes.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
		topOffset=attributes.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
		vertical=(orientation==SlidingDrawer.ORIENTATION_VERTICAL);
	}

	public JSlidingDrawer(Context context,AttributeSet attributes,int defStyle){
		super(context,attributes,defStyle);
		final int orientation=attributes.getAttributeIntValue("http://schemas.android.com/apk/res/android", "orientation", SlidingDrawer.ORIENTATION_VERTICAL);
		topOffset=attributes.getAttributeIntValue("http://schemas.android.com/apk/res/android", "topOffset", 0);
		vertical=(orientation==SlidingDrawer.ORIENTATION_VERTICAL);
	}
	
	private static Rect getScreenRect(View v){
		Rect rect=new Rect();
		int[] xy=new int[2];
		// getHitRect is in parent coordinates, so the parent's screen position is added; parent at
		// (10,100) and hit rect (0,0,50,40) give (10,100,60,140).
		final View viewParent=(v.getParent() instanceof View)?(View)v.getParent():v;
		viewParent.getLocationOnScreen(xy);

		v.getHitRect(rect);
		rect.offset(xy[0], xy[1]);
		return rect;
	}
	
	public final void setOtherHandlerId(){
		otherHandlerId=R.id.otherHandler;
	}
	
	public final void setTopLeftId(){
		topLeftId=R.id.topSLeft;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int xy[] = new int[2];
		int rawx = (int)ev.getX();
		int rawy = (int)ev.getY();

		boolean touched = false;
		getLocationOnScreen(xy);

		// Touch coordinates are local to this drawer, so its screen position is added to compare
		// them with the screen rectangles.
		int x = rawx + xy[0];
		int y = rawy + xy[1];
		
		if(topLeftId!=0){
			View topLeft = findViewById(topLeftId);
			Rect otherRect=getScreenRect(topLeft);
			// A touch on the top-left view is not intercepted; the normal dispatch takes it to that view.
			if(otherRect.contains(x, y)) {
				return touched;
			}
		}

		// 按下时只有落在otherHandler内才拦截
		if (ev.getAction()==MotionEvent.ACTION_DOWN) {
			// Only the press is checked, so the later moves of a gesture that started inside
			// otherHandler still reach the base drawer.
			if(otherHandlerId!=0){
				View otherHandler = findViewById(otherHandlerId);
				Rect otherRect=getScreenRect(otherHandler);
				if(!otherRect.contains(x, y)) {
					return touched;
				}
			}
		}
		
		touched = super.onInterceptTouchEvent(ev);

		return touched;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		final int widthSpecMode=View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize=View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightSpecMode=View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize=View.MeasureSpec.getSize(heightMeasureSpec);
		// The content height is derived from the spec size, which has no meaning when unspecified.
		if(widthSpecMode==View.MeasureSpec.UNSPECIFIED||
			heightSpecMode==View.MeasureSpec.UNSPECIFIED){
			throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle=getHandle();
		final View content=getContent();
		measureChild(handle,widthMeasureSpec,heightMeasureSpec);

		if(vertical){
			// Content gets what the handle and offset leave: spec 800, handle 60, offset 40 give
			// 700.
			int height=heightSpecSize-handle.getMeasuredHeight()-this.topOffset;
			content.measure(widthMeasureSpec,View.MeasureSpec.makeMeasureSpec(height,heightSpecMode));
			heightSpecSize=handle.getMeasuredHeight()+this.topOffset+content.getMeasuredHeight();
			// Width is the wider of content and handle; horizontal drawers keep the spec sizes and
			// measure only the handle here.
			widthSpecSize=content.getMeasuredWidth();
			if(handle.getMeasuredWidth()>widthSpecSize){
				widthSpecSize=handle.getMeasuredWidth();
			}
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}
}
