/*
 * Drives the JMain start and login activity under Robolectric with native graphics, using
 * LoginFlow to start it, log in, press dialog buttons and wait, and checks what the user sees:
 * which of the login, server and logging tables is visible, the dialogs and toasts shown, the next
 * activity started, and the preferences written. Quote stubs are stopped mid-test to produce the
 * failure paths, and every test ends with LoginFlow.stop.
 */
package com.elrivia.view;

import static com.elrivia.view.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.brilaria.util.TradeConfig;
import com.elrivia.view.Service.CrashApplication;
import com.elrivia.view.Service.CrashHandler;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.elrivia.view.system.JHqLoginSetup;
import com.elrivia.view.system.JProductAbout;
import com.elrivia.view.system.JQuoteGprs;
import com.zscfandroid_minfujinye.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.quote.QuoteStubs;

/** The start and login screen, run as a user runs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JMainTest {
	@After
	public void tearDown() {
		// Runs after each test, failed ones included, so what LoginFlow.start set up does not
		// carry into the next test.
		LoginFlow.stop();
	}

	private static AlertDialog dialogSaying(String text) {
		// Waits until the latest alert dialog exists and its message contains the text;
		// String.valueOf turns a null message into "null" rather than throwing.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), text);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Job 1: the login screen shows the saved name; the service's ongoing notification reopens the current screen. */
	@Test
	public void startShowsSavedNameAndServiceNotification() {
		// The name is written to market129 under UserID before the activity starts, so the login
		// screen must read it on creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("market129", 0).edit().putString("UserID", "demo").commit();
		JMain main = LoginFlow.start();
		assertEquals("demo", main.nameInput.getText().toString());
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
		assertEquals(View.GONE, main.serverTable.getVisibility());

		Robolectric.setupService(SuspendService.class);
		// The notification is looked up under the id R.string.local_service_started; it must carry
		// FLAG_NO_CLEAR and an intent naming the class passed to notifyActivity.
		SuspendService.instance.notifyActivity(JQuoteGprs.class);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification n = shadowOf(nm).getNotification(R.string.local_service_started);
		assertTrue((n.flags & android.app.Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(JQuoteGprs.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Job 1: the application installs the crash handler for every thread. */
	@Test
	@Config(application = CrashApplication.class)
	public void crashApplicationInstallsTheHandler() {
		try {
			// The per-test Config swaps in CrashApplication; the finally block clears the default
			// handler so it does not outlast this test.
			assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	/** Job 2: name and password, auth login, server list, best server, login OK, the market screen. */
	@Test
	public void loginThroughServerListOpensMarket() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list");
		// The stub's auth reply gives two servers, and the list view has one row for each.
		assertEquals(2, main.quoteClient.servers.length);
		assertEquals(main.quoteClient.servers.length, ((android.widget.ListView) main.findViewById(R.id.lv_selectsever)).getCount());
		main.findViewById(R.id.btn_selectbest).performClick();
		// Choosing the best server shows the logging table at once; the market activity starts
		// later, when login succeeds, after which JMain finishes and the trade client's rules hold
		// the name "demo".
		assertEquals(View.VISIBLE, main.loggingTable.getVisibility());
		until(() -> shadowOf(main).peekNextStartedActivity() != null, "market screen");
		assertEquals(JMarketView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("demo", TradeConfig.tradeClient.rules.userId);
	}

	/** Job 2: an empty password is refused before any connection. */
	@Test
	public void emptyPasswordIsRefused() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, "demo", "");
		// The refusal is a toast, and the login table stays up.
		until(() -> ShadowToast.getTextOfLatestToast() != null, "toast");
		assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
	}

	/** Job 2: a wrong password shows the server's error; OK goes back to the login table. */
	@Test
	public void wrongPasswordShowsServerErrorAndReturns() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, "demo", "wrong");
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, "error dialog (37)");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only a non-empty message is required, since its text comes from the server; the negative
		// button returns to the login table and hides the logging table.
		assertFalse(String.valueOf(shadowOf(dialog).getMessage()).isEmpty());
		LoginFlow.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
		assertEquals(View.GONE, main.loggingTable.getVisibility());
	}

	/** Job 2: cancel on the server list goes back to the login table and stays there. */
	@Test
	public void cancelGoesBackToLogin() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list");
		main.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
		assertEquals(View.GONE, main.serverTable.getVisibility());
		// Cancel also clears serverSelectShown, not only the visibility.
		assertFalse(main.serverSelectShown);
	}

	/** Job 2: auth server unreachable offers the last successful login, which brings the server list back. */
	@Test
	public void authServerDownOffersLastLogin() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list");
		// Back from the server list returns to the login table; the stubs are then stopped, so the
		// second login cannot reach the auth server and the positive button uses the stored auth
		// reply.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
		QuoteStubs.startAll().stop();
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		LoginFlow.press(dialogSaying("上次登录成功的信息"), AlertDialog.BUTTON_POSITIVE);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list from the stored auth reply");
	}

	/** Job 2: the quote server failing after the server choice gives its dialog and the login table. */
	@Test
	public void quoteServerDownShowsItsDialog() {
		JMain main = LoginFlow.start();
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list");
		// Here the stubs stop after the auth step has already succeeded, so the failure comes when
		// the chosen quote server is connected.
		QuoteStubs.startAll().stop();
		main.findViewById(R.id.btn_selectbest).performClick();
		LoginFlow.press(dialogSaying("行情服务器连接失败"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
	}

	/** Job 2: auto-login forces save; saved with auto-login on, the next start logs in without a click. */
	@Test
	public void autoLoginCheckboxLogsInNextStart() {
		JMain main = LoginFlow.start();
		// The boxes are linked both ways: checking auto-login checks auto-save, and unchecking
		// auto-save unchecks auto-login.
		main.autoLoginBox.setChecked(true);
		assertTrue(main.autoSaveBox.isChecked());
		main.autoSaveBox.setChecked(false);
		assertFalse(main.autoLoginBox.isChecked());
		main.autoLoginBox.setChecked(true);
		LoginFlow.login(main, LoginFlow.USER, LoginFlow.PASSWORD);
		until(() -> main.serverTable.getVisibility() == View.VISIBLE, "server list");
		main.findViewById(R.id.btn_selectbest).performClick();
		until(() -> main.isFinishing(), "login OK");
		// The first activity is stopped before a new one is built, so the second start sees only
		// what the first one saved.
		LoginFlow.stop();

		JMain again = Robolectric.buildActivity(JMain.class).setup().get();
		// With auto-login saved, the login table is hidden from creation.
		assertEquals(View.GONE, again.loginTable.getVisibility());
		// the first login stored "不再提示选择服务器" (checked on a first run), so no server list: straight to the market
		until(() -> again.isFinishing(), "login OK by auto-login");
		assertEquals(JMarketView.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	/** Job 2: rotation keeps the typed name, password and boxes, on the landscape layout. */
	@Test
	public void rotationKeepsEnteredState() {
		JMain main = LoginFlow.start();
		main.nameInput.setText("typed");
		main.pwdInput.setText("secret");
		main.autoLoginBox.setChecked(true);
		RuntimeEnvironment.setQualifiers("+land");
		// After the qualifier change, the same main object is read, and assertSame requires its
		// nameInput field to be the view found by id in the landscape layout.
		LoginFlow.controller.configurationChange();
		assertEquals("typed", main.nameInput.getText().toString());
		assertEquals("secret", main.pwdInput.getText().toString());
		assertTrue(main.autoLoginBox.isChecked() && main.autoSaveBox.isChecked());
		assertSame(main.nameInput, main.findViewById(R.id.loginName));
		assertEquals(View.VISIBLE, main.loginTable.getVisibility());
	}

	/** Job 3: MENU popup with 设置/关于/帮助/退出系统; the setup screen saves its box; exit asks first. */
	@Test
	public void menuSetupAboutAndExit() {
		JMain main = LoginFlow.start();
		main.onMenuOpened(0, null);
		assertTrue(main.menuPopup.isShowing());
		GridView grid = (GridView) main.menuPopup.getContentView().findViewById(R.id.menuGridChange);
		assertEquals("设置关于帮助退出系统", "" + grid.getAdapter().getItem(0) + grid.getAdapter().getItem(1)
				+ grid.getAdapter().getItem(2) + grid.getAdapter().getItem(3));
		// Item 0 (设置) closes the popup and starts JHqLoginSetup.
		grid.performItemClick(null, 0, 0);
		assertFalse(main.menuPopup.isShowing());
		JHqLoginSetup setup = LoginFlow.next(main, JHqLoginSetup.class);
		android.widget.CheckBox box = (android.widget.CheckBox) setup.findViewById(R.id.cbnothint);
		box.setChecked(!box.isChecked());
		setup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		LoginFlow.until(() -> ShadowToast.getTextOfLatestToast() != null, "toast");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		// Back from the setup screen saves the box: SerSel is 0 when checked and 1 when unchecked,
		// and the -1 default fails the check if nothing was written.
		assertEquals(box.isChecked() ? 0 : 1, setup.getSharedPreferences("market129", 0).getInt("SerSel", -1));

		main.findViewById(R.id.btnabout).performClick();
		JProductAbout about = LoginFlow.next(main, JProductAbout.class);
		assertEquals("期货行情交易Android版", ((android.widget.TextView) about.findViewById(R.id.version)).getText().toString());

		// Back on the login screen asks for confirmation, and the negative button keeps the
		// activity running.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = dialogSaying("您确定退出吗？");
		LoginFlow.press(exit, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
	}
}
