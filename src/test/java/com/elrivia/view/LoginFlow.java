package com.elrivia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.state.MarketSession;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.quote.QuoteStubs;

/**
 * The way a user goes: the stand-in servers, JMain, a login, the market screen and the screens it opens.
 */
public final class LoginFlow {
	/** The README's example account (stubs/data/accounts.txt). */
	public static final String USER = "demo", PASSWORD = "demo123";

	public static ActivityController<JMain> controller;

	/** Starts the stand-in auth and quote servers and opens the login screen. */
	public static JMain start() {
		JMarketView.viewMode = 1; // a new process starts on the home page, with no quote view of an earlier test's
		QuoteStubs.startAll();
		controller = Robolectric.buildActivity(JMain.class).setup();
		return controller.get();
	}

	/** Runs the main looper until the condition holds (the network threads post to it). */
	public static void until(BooleanSupplier condition, String what) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses a dialog button; its listener runs from the main looper. */
	public static void press(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types name and password and presses 登录. */
	public static void login(JMain main, String name, String password) {
		main.nameInput.setText(name);
		main.pwdInput.setText(password);
		main.findViewById(R.id.btnLogin).performClick();
	}

	/** Logs in as the example user, takes the best server and opens the market screen JMain starts. */
	public static JMarketView market(JMain main) {
		login(main, USER, PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "the server list (code 3)");
		main.findViewById(R.id.btn_selectbest).performClick();
		until(() -> shadowOf(main).peekNextStartedActivity() != null, "login OK (code 36)");
		return openMarket(main);
	}

	/** Opens the market screen JMain started, and the service that screen starts. */
	public static JMarketView openMarket(JMain main) {
		JMarketView market = next(main, JMarketView.class);
		Intent service = shadowOf(market).getNextStartedService();
		assertTrue(service != null && SuspendService.class.getName().equals(service.getComponent().getClassName()));
		Robolectric.buildService(SuspendService.class, service).create();
		return market;
	}

	/** Opens the screen the activity started last, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Ends the connections and timers of the session this test made. */
	public static void stop() {
		MarketSession session = JMain.instance == null ? null : JMain.instance.quoteClient;
		if (session != null) {
			session.fullFeed.disconnect();
			session.authRequest.cancel();
			session.stopPolling();
		}
	}
}
