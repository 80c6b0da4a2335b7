package com.elrivia.view.system;

import static com.elrivia.view.LoginFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.elrivia.view.LoginFlow;
import com.elrivia.view.market.JMarketView;
import com.logging.Tracker;
import com.zscfandroid_minfujinye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the system screens, opened from the market screen's commands after a real login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemScreensTest {
	private JMarketView market;

	@Before
	public void logIn() {
		market = LoginFlow.market(LoginFlow.start());
	}

	@After
	public void tearDown() {
		LoginFlow.stop();
	}

	private <T extends android.app.Activity> T command(int id, Class<T> type) {
		market.quoteView.executeMenuCommand(market, id);
		return LoginFlow.next(market, type);
	}

	/** The value list of the popup that showValuePopup put on the screen. */
	private static ListView popupList() {
		android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View found = windows.getRootView(name).findViewById(R.id.viewba);
			if (found != null) {
				return (ListView) found;
			}
		}
		throw new AssertionError("no value popup");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Upgrade: the server's latest equals ours; a longer latest with our version as prefix is newer. */
	@Test
	public void upgradeComparesWithTheServersLatest() {
		assertTrue(text(command(416, JQuoteGoUp.class), R.id.txtgoup1).contains("当前已是最新版本"));
		TradeConfig.latestVersion = "1.0.0.1";
		JQuoteGoUp goUp = command(416, JQuoteGoUp.class);
		assertFalse(goUp.isLatest);
		assertTrue(text(goUp, R.id.txtgoup1).contains("升级地址:" + TradeConfig.upgradeUrl));
	}

	/** Traffic: the connections counted this session; clear sets everything back to zero. */
	@Test
	public void trafficIsCountedAndCleared() {
		until(() -> TradeConfig.tradeClient.statistics.receiveGprsCount > 0, "bytes counted by the quote link");
		JQuoteGprs gprs = command(417, JQuoteGprs.class);
		assertTrue(text(gprs, R.id.txtgprstext).contains("总接收包数："));
		gprs.findViewById(R.id.btngprsclear).performClick();
		until(() -> text(gprs, R.id.txtgprstext).contains("接收数据量：0kb / 0kb"), "cleared counters");
	}

	/** A new start after 退出系统 (which folded the counters into the history): counting starts at 0, the history has a start. */
	@Test
	public void aNewStartCountsFromZero() {
		market.getSharedPreferences("GPRS129", 0).edit().putInt("cmnetReceiveDataCount", 100000)
				.putInt("cmnetReceiveDataCountHistroy", 100000).commit();
		TradeConfig.initTradeClient(market); // as a start of JMain and of the market screen does
		String stats = text(command(417, JQuoteGprs.class), R.id.txtgprstext);
		assertTrue(stats, TradeConfig.tradeClient.statistics.receiveDataCount < 100000);
		assertFalse(stats, stats.contains("历史开始日：2000年0月0日"));
	}

	/** System state: addresses, user and validity from the login reply. */
	@Test
	public void systemStateShowsLoginReply() {
		String state = text(command(418, JQuoteSystemState.class), R.id.txtSystemState);
		assertTrue(state, state.contains("认证地址：127.0.0.1"));
		assertTrue(state, state.contains("行情地址：127.0.0.1:18861"));
		assertTrue(state, state.contains("用户名：" + LoginFlow.USER));
		assertTrue(state, state.contains("有效期：有效期至"));
	}

	/** Settings: a value from the popup, saved; the MENU popup has the eight commands; the error log. */
	@Test
	public void settingsSaveMenuAndErrorLog() {
		TradeConfig.tradeClient.rules.buttonCheck = 1;
		market.quoteView.handleMenuItem(2);
		JQuoteChildSetUp setUp = LoginFlow.next(market, JQuoteChildSetUp.class);
		ListView list = (ListView) setUp.findViewById(R.id.mlstview);
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(3);
		ListView values = popupList();
		values.performItemClick(null, 3, 3);
		assertEquals("大号字体   ", ((java.util.Map) list.getAdapter().getItem(3)).get("ItemText"));
		setUp.findViewById(R.id.btnsetupsave).performClick();
		until(() -> ShadowToast.getTextOfLatestToast() != null, "toast");
		assertEquals("已保存", ShadowToast.getTextOfLatestToast());
		assertEquals(3, setUp.getSharedPreferences("market129", 0).getInt("SavaFont", -1));

		setUp.findViewById(R.id.btnsetupmenu).performClick();
		assertTrue(setUp.menuWindow.isShowing());
		assertEquals(8, ((GridView) setUp.menuWindow.getContentView().findViewById(R.id.menuGridChange)).getCount());

		Tracker.logError("test entry", new IllegalStateException("boom"));
		setUp.findViewById(R.id.button_check).performClick();
		CheckActivity check = LoginFlow.next(setUp, CheckActivity.class);
		check.listView.performItemClick(null, check.listView.getCount() - 1, 0);
		assertTrue(check.infoText.getText().toString().contains("boom"));
	}
}
