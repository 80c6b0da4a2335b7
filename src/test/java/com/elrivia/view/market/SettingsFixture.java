package com.elrivia.view.market;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;

import com.app.state.MarketSession;
import com.brilaria.util.TextStyle;
import com.elrivia.view.Constants;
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
		TradeConfig.initTradeClient(RuntimeEnvironment.getApplication());
		Constants.screenWidth = 480;
		Constants.screenHeight = 800;
		Robolectric.setupService(SuspendService.class);
		JMarketView.viewMode = 1; // the home page, whatever list an earlier test of this JVM left open
		JMarketView market = Robolectric.buildActivity(JMarketView.class).get();
		JMarketView.currentInstance = market;
		market.quoteView = new JViewQuote(market, null);
		TextStyle.paint = new Paint() { // Robolectric measures no text: 18 px a character
			@Override
			public int getTextWidths(String text, int start, int end, float[] widths) {
				java.util.Arrays.fill(widths, 18f);
				return end - start;
			}
		};
		session = new MarketSession();
		market.quoteSession = session;
		market.quoteView.marketSession = session;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
