/*
 * Drives the app under Robolectric from launch through login to the market screen, printing each
 * screen's visible text and saving PNG snapshots of the login and market screens. The single test
 * follows LoginFlow's steps but pauses between them to report what is shown. show prints the text
 * and, given a path, renders the window's decor view to a bitmap. print walks the visible view
 * tree through collect. LoginFlow.stop ends the session's connections at the end.
 */
package com.elrivia.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start: the stand-in servers, the launcher JMain, a login as the example user and the market
 * screen it opens. Prints what each screen shows and saves target/start-login.png and target/start.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		JMain main = LoginFlow.start();
		// No application is set in Config, so the manifest's application is used; this checks that
		// it is CrashApplication.
		org.junit.Assert.assertTrue(main.getApplication() instanceof com.elrivia.view.Service.CrashApplication); // as the host runs it
		show(main, "login screen", "target/start-login.png");

		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		LoginFlow.until(() -> main.serverTable.getVisibility() == View.VISIBLE, "the server list");
		show(main, "server list", null);
		main.findViewById(R.id.btn_selectbest).performClick();
		LoginFlow.until(() -> shadowOf(main).peekNextStartedActivity() != null, "login OK");
		print(main, "logged in");

		JMarketView market = LoginFlow.openMarket(main);
		long end = System.currentTimeMillis() + 4000;
		// The condition only reads the clock, so this idles the main looper for about 4 seconds
		// and lets quotes arrive and be drawn; it stays under until's 30-second limit.
		LoginFlow.until(() -> System.currentTimeMillis() > end, "the first quotes");
		show(market, "market screen", "target/start.png");
		LoginFlow.stop();
	}

	private static void show(Activity activity, String title, String png) throws IOException {
		print(activity, title);
		// A null path, as for the server list, only prints.
		if (png == null) {
			return;
		}
		View root = activity.getWindow().getDecorView();
		// The decor view may not be laid out yet, and createBitmap rejects a zero width. It is
		// measured at the screen size instead, e.g. 720x1280 pixels for w360dp-h640dp at xhdpi's
		// factor of 2.
		if (root.getWidth() == 0) {
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(png);
		// This creates target/ when it is absent.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + file.getAbsolutePath());
	}

	private static void print(Activity activity, String title) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + "):" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// isShown is false when this view or any ancestor is hidden, so whole hidden subtrees are
		// skipped.
		if (!view.isShown()) {
			return;
		}
		// Buttons are TextViews too; empty texts add no line, and a parent's text comes before its
		// children's.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
