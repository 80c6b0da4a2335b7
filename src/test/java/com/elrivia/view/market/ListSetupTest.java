/*
 * Drives the quote column setup, the watch list setup and the block setup through their list rows
 * and save/back buttons. It then checks the values read back through a new ServiceHub, and what
 * the quote table or market screen took over. open() rebuilds the shared fixture before each test.
 * row() builds a row view whose child 0 toggles the row and whose child 1 moves it up.
 */
package com.elrivia.view.market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.state.ServiceHub;
import com.app.state.model.QuoteRecord;
import com.brilaria.util.TradeConfig;
import com.zscfandroid_minfujinye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Column title setup, watch list setup and block setup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListSetupTest {
	@Before
	public void open() {
		SettingsFixture.setUp();
	}

	/** Futures columns: drop one, move one up, save; the quote table takes the new columns. */
	@Test
	public void columnTitlesSavedAndApplied() {
		ServiceHub hub = TradeConfig.tradeClient;
		// Starts from columns 0, 1, 2, 15, 3 with 0, 1, 2, 15 shown. So row 2 is column 2, and row
		// 4 is column 3, the hidden one.
		JQuoteTaxisTitleSetUp setUp = savedFuturesSetUp(hub);
		row(setUp.findViewById(R.id.listtaxissetup), 2).getChildAt(0).performClick(); // 涨跌 off
		row(setUp.findViewById(R.id.listtaxissetup), 4).getChildAt(1).performClick(); // 买价 up
		// With a futures table on screen, the save also pushes the shown columns into
		// listTable.columnTypes.
		SettingsFixture.session.listTable.tableType = 0; // a futures list is shown
		setUp.findViewById(R.id.btntaxissetupsave).performClick();

		ServiceHub saved = new ServiceHub(RuntimeEnvironment.getApplication());
		// Moving column 3 above 15 gives 0, 1, 2, 3, 15. Focus keeps the checked ones in list
		// order: 2 was dropped and 3 stays hidden, leaving 0, 1, 15.
		assertArrayEquals(new byte[] { 0, 1, 2, 3, 15 }, saved.futuresTaxis.allLoad);
		assertArrayEquals(new byte[] { 0, 1, 15 }, saved.futuresTaxis.focus);
		assertArrayEquals(new byte[] { 0, 1, 15 }, SettingsFixture.session.listTable.columnTypes);
		assertTrue(setUp.isFinishing());
	}

	@Test
	public void columnTitlesSavedUnchanged() {
		// iType 2 opens the stock column set; saving it untouched only shows the unchanged notice.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JQuoteTaxisTitleSetUp.class).putExtra("iType", 2);
		JQuoteTaxisTitleSetUp setUp = Robolectric.buildActivity(JQuoteTaxisTitleSetUp.class, intent).setup().get();
		setUp.findViewById(R.id.btntaxissetupsave).performClick();
		assertEquals("股票抬头未更改设置！", ShadowToast.getTextOfLatestToast());
	}

	/** A saved futures set: a move, then 返回 without saving, leaves the saved order as it was. */
	@Test
	public void columnTitleMoveDroppedOnBack() {
		ServiceHub hub = TradeConfig.tradeClient;
		JQuoteTaxisTitleSetUp setUp = savedFuturesSetUp(hub);
		row(setUp.findViewById(R.id.listtaxissetup), 4).getChildAt(1).performClick(); // 买价 up
		setUp.findViewById(R.id.btntaxissetupback).performClick();
		// The move changes only the screen's list. Back leaves the hub's array as
		// savedFuturesSetUp set it.
		assertArrayEquals(new byte[] { 0, 1, 2, 15, 3 }, hub.futuresTaxis.allLoad);
	}

	/** Watch list: drop one stock, move one up, save; back closes the screen. */
	@Test
	public void watchListReorderedAndDropped() {
		QuoteRecord[] records = { record("甲"), record("乙"), record("丙") };
		for (QuoteRecord r : records) {
			SettingsFixture.session.cachedRecords.addElement(r);
		}
		JQuoteSelTaxiSetup setup = Robolectric.buildActivity(JQuoteSelTaxiSetup.class).setup().get();
		row(setup.findViewById(R.id.listblockssetup), 1).getChildAt(0).performClick(); // 乙 off
		// Moving 丙 above 乙 and dropping 乙 leaves 甲, 丙. So the cache keeps two records, with the
		// same 丙 object second.
		row(setup.findViewById(R.id.listblockssetup), 2).getChildAt(1).performClick(); // 丙 up
		setup.findViewById(R.id.btnblockssetupsave).performClick();
		SettingsFixture.idle();

		assertEquals(2, SettingsFixture.session.cachedRecords.size());
		assertSame(records[2], SettingsFixture.session.cachedRecords.elementAt(1));
		assertEquals(8888, SettingsFixture.session.listTable.tableType);
		assertEquals("自选改变成功！", ShadowToast.getTextOfLatestToast());
		setup.findViewById(R.id.btnblockssetupback).performClick();
		assertTrue(setup.isFinishing());
	}

	/** Blocks: drop one, add one, move one up, save; the market screen's block bar reloads. */
	@Test
	public void blocksSavedAndBarReloaded() {
		JMarketView market = JMarketView.currentInstance;
		// The fixture's market screen is built but not started, so its block bar and checked list
		// are supplied here for the save to reload.
		market.checkedStates = new java.util.ArrayList();
		market.blockList = new HorizontialListView(market, null);
		com.app.state.SaveBlockPrefs blocks = TradeConfig.tradeClient.blockPrefs;
		blocks.allLoadNames = new String[] { "海西商品", "贵金属", "上海黄金", "基础汇率" };
		blocks.allLoadSorts = new int[] { 0, 1, 2, 3 };
		blocks.focuSorts = new int[] { 0, 1 };
		blocks.focuNames = new String[] { "海西商品", "贵金属" };
		SlidingBlockSetUp setUp = Robolectric.buildActivity(SlidingBlockSetUp.class).setup().get();
		// Row 1 off and row 3 on leave 海西商品 and 基础汇率 checked. Moving row 2 up puts 上海黄金 before
		// 贵金属, which gives sorts 0, 2, 1, 3 and block ids 0, 3.
		row(setUp.findViewById(R.id.listblockssetup), 1).getChildAt(0).performClick(); // 贵金属 off
		row(setUp.findViewById(R.id.listblockssetup), 3).getChildAt(0).performClick(); // 基础汇率 on
		row(setUp.findViewById(R.id.listblockssetup), 2).getChildAt(1).performClick(); // 上海黄金 up
		setUp.findViewById(R.id.btnblockssetupsave).performClick();

		com.app.state.SaveBlockPrefs saved = new ServiceHub(RuntimeEnvironment.getApplication()).blockPrefs;
		saved.load();
		assertArrayEquals(new int[] { 0, 2, 1, 3 }, saved.allLoadSorts);
		assertArrayEquals(new String[] { "海西商品", "基础汇率" }, saved.focuNames);
		assertArrayEquals(new int[] { 0, 3 }, market.blockIds);
		// One bar item for each checked block.
		assertEquals(2, market.blockAdapter.getCount());
	}

	/** Block ids are not row positions (the login's start at 1) and may pass 127: a ticked one is saved under its id and name. */
	@Test
	public void blockTickedByItsIdAndSaved() {
		JMarketView market = JMarketView.currentInstance;
		market.checkedStates = new java.util.ArrayList();
		market.blockList = new HorizontialListView(market, null);
		com.app.state.SaveBlockPrefs blocks = TradeConfig.tradeClient.blockPrefs;
		blocks.allLoadNames = new String[] { "海西商品", "贵金属", "上海黄金" };
		// Ids 3, 130, 5 differ from row positions 0, 1, 2, and 130 lies outside a signed byte. So
		// the ticked row must be saved as 130, not as its position 1 or as a byte value.
		blocks.allLoadSorts = new int[] { 3, 130, 5 };
		blocks.focuSorts = new int[] { 3 };
		blocks.focuNames = new String[] { "海西商品" };
		SlidingBlockSetUp setUp = Robolectric.buildActivity(SlidingBlockSetUp.class).setup().get();
		row(setUp.findViewById(R.id.listblockssetup), 1).getChildAt(0).performClick(); // 贵金属 on
		setUp.findViewById(R.id.btnblockssetupsave).performClick();

		com.app.state.SaveBlockPrefs saved = new ServiceHub(RuntimeEnvironment.getApplication()).blockPrefs;
		saved.load();
		assertArrayEquals(new int[] { 3, 130 }, saved.focuSorts);
		assertArrayEquals(new String[] { "海西商品", "贵金属" }, saved.focuNames);
	}

	/** A saved futures set (买价 hidden, after 成交量), opened in 抬头设置. */
	private static JQuoteTaxisTitleSetUp savedFuturesSetUp(ServiceHub hub) {
		hub.futuresTaxis.allLoad = new byte[] { 0, 1, 2, 15, 3 };
		hub.futuresTaxis.focus = new byte[] { 0, 1, 2, 15 };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), JQuoteTaxisTitleSetUp.class).putExtra("iType", 1);
		return Robolectric.buildActivity(JQuoteTaxisTitleSetUp.class, intent).setup().get();
	}

	/**
	 * Writes the name's UTF-8 bytes to the start of the record's name array. Each of these
	 * characters is three bytes, and a name longer than the array makes arraycopy throw.
	 */
	private static QuoteRecord record(String name) {
		QuoteRecord r = new QuoteRecord();
		byte[] bytes = name.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, r.name, 0, bytes.length);
		return r;
	}

	/**
	 * The view passed in must be a ListView; the row is built fresh from its adapter.
	 */
	static ViewGroup row(android.view.View listView, int position) {
		ListView list = (ListView) listView;
		return (ViewGroup) list.getAdapter().getView(position, null, list);
	}
}
