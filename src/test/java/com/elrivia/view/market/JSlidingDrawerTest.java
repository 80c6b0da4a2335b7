/*
 * Checks under Robolectric that a JSlidingDrawer built by hand, with a handle holding two
 * side-by-side views, intercepts a press over the second view but lets a press over the first
 * reach that view. The drawer is assembled in code, finished through its inflate hook and laid out
 * before the two set...Id calls, so the touch checks run on measured bounds.
 */
package com.elrivia.view.market;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zscfandroid_minfujinye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSlidingDrawerTest {
	/** The closed drawer starts a drag only from otherHandler; a touch on topSLeft goes to that view. */
	@Test
	public void dragStartsOnlyOnTheSecondHandle() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		JSlidingDrawer drawer = new JSlidingDrawer(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.handle, "@id/drawerHandle")
				.addAttribute(android.R.attr.content, "@id/drawerContent").build());
		LinearLayout handle = new LinearLayout(activity);
		handle.setId(R.id.drawerHandle);
		View topLeft = new View(activity);
		topLeft.setId(R.id.topSLeft);
		handle.addView(topLeft, new LinearLayout.LayoutParams(100, 40));
		View other = new View(activity);
		other.setId(R.id.otherHandler);
		handle.addView(other, new LinearLayout.LayoutParams(380, 40));
		drawer.addView(handle, new ViewGroup.LayoutParams(480, 40));
		View content = new View(activity);
		content.setId(R.id.drawerContent);
		drawer.addView(content, new ViewGroup.LayoutParams(480, 400));
		// onFinishInflate is protected and is not called for views built in code, so it is invoked
		// through reflection once both children are added.
		java.lang.reflect.Method finish = View.class.getDeclaredMethod("onFinishInflate");
		finish.setAccessible(true);
		finish.invoke(drawer);
		activity.setContentView(drawer);
		// Idling the main looper lets layout run, so the drawer and the handle's children have
		// sizes before any touch.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		drawer.setOtherHandlerId();
		drawer.setTopLeftId();

		// A one-element array lets the anonymous listener record the touch.
		final boolean[] leftTouched = { false };
		topLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				leftTouched[0] = true;
				return true;
			}
		});
		// With the LinearLayout's default horizontal order, x 50 falls in topLeft's 0–100 span and
		// x 300 in other's 100–480 span.
		int y = drawer.getHeight() - 20;
		assertFalse(drawer.onInterceptTouchEvent(down(50, y)));
		drawer.dispatchTouchEvent(down(50, y));
		assertTrue(leftTouched[0]);
		assertTrue(drawer.onInterceptTouchEvent(down(300, y)));
	}

	private static MotionEvent down(float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
	}
}
