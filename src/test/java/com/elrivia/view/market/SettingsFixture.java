package com.elrivia.view.market;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.state.MarketSession;
import com.app.state.ServiceHub;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.Service.SuspendService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the settings and news screens find when the market screen opens them: the stores, the
 * quote session and the market screen with its quote view (not started).
 */
public final class SettingsFixture {
	public static MarketSession session;

	public static void setUp() {
		TradeConfig.tradeClient = new ServiceHub(RuntimeEnvironment.getApplication());
		Robolectric.setupService(SuspendService.class);
		session = new MarketSession();
		JMarketView market = Robolectric.buildActivity(JMarketView.class).get();
		JMarketView.currentInstance = market;
		market.quoteSession = session;
		market.quoteView = new JViewQuote(market, null);
		market.quoteView.marketSession = session;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
