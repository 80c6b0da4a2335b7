/*
 * Gesture callbacks for HorizontialListView. Down and fling go to the view's own handlers, and
 * scroll adds the horizontal distance to its scrollOffset and asks for a layout. Long press and
 * confirmed tap hit-test the visible children and report the child under the finger to the view's
 * listeners.
 */
package com.elrivia.view.market;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

final class GestureHandler extends android.view.GestureDetector.SimpleOnGestureListener
{
	private HorizontialListView view;

    GestureHandler(HorizontialListView listView)
    {
        view = listView;
    }

    public final boolean onDown(MotionEvent motionevent)
    {
        return view.handleDown();
    }

    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY)
    {
        return view.handleFling(velocityX);
    }

    public final void onLongPress(MotionEvent motionevent)
    {
        Rect rect = new Rect();
        int i = view.getChildCount();
        int j = 0;
        // Scans the children left to right and stops at the first one whose bounds hold the touch
        // point.
        do
        {
            if(j >= i)
            	break;
            View currentView = view.getChildAt(j);
            int left = currentView.getLeft();
            int right = currentView.getRight();
            rect.set(left, currentView.getTop(), right, currentView.getBottom());
            if(rect.contains((int)motionevent.getX(), (int)motionevent.getY()))
            {
                // Child j maps to adapter position leftViewIndex + 1 + j; for example,
                // leftViewIndex 4 and the third child (j 2) give position 7.
                if(view.longClickListener != null)
                	view.longClickListener.onItemLongClick(view, currentView, view.leftViewIndex + 1 + j, view.adapter.getItemId(j + (view.leftViewIndex + 1)));
                break;
            }
            j++;
        } while(true);
    }

    public final boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float distanceX, float distanceY)
    {
        // Updated under the view's lock, the same lock that onDataChanged runs under in the
        // adapter observer.
        synchronized (view)
        {
        	HorizontialListView listView = view;
            listView.scrollOffset = listView.scrollOffset + (int)distanceX;
        }
        view.requestLayout();
        
        return true;
    }

    public final boolean onSingleTapConfirmed(MotionEvent motionevent)
    {
        Rect rect = new Rect();
        for(int i = 0; i < view.getChildCount(); i++)
        {
            View currentView = view.getChildAt(i);
            int left = currentView.getLeft();
            int right = currentView.getRight();
            rect.set(left, currentView.getTop(), right, currentView.getBottom());
            if (!rect.contains((int)motionevent.getX(), (int)motionevent.getY()))
            	continue;
            // Click fires before selection, with the same position and id; a tap outside every
            // child reaches neither listener but is still consumed.
            if(view.clickListener != null)
            	view.clickListener.onItemClick(view, currentView, i + (view.leftViewIndex + 1), view.adapter.getItemId(i + (view.leftViewIndex + 1)));
            if(view.selectedListener != null)
            	view.selectedListener.onItemSelected(view, currentView, i + (view.leftViewIndex + 1), view.adapter.getItemId(i + (view.leftViewIndex + 1)));
            break;
        }

        return true;
    }
}
