package com.elrivia.view.market;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.state.NewsManager;
import com.app.state.model.PacketHeader;
import com.elrivia.view.LoginFlow;
import com.zscfandroid_minfujinye.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JQuoteNewsTitleTest {
	private JQuoteNewsTitle news;

	@Before
	public void open() {
		SettingsFixture.setUp();
		news = Robolectric.buildActivity(JQuoteNewsTitle.class).setup().get();
	}

	/** Category list, a category's titles in pages of 15 with "more", an article, back one level. */
	@Test
	public void categoriesTitlesArticleAndBack() throws Exception {
		reply(1001, "InfoIndex=0\u0001BeginPos=0\u0001TotalCount=2" + item(7, 1, 1, "国内期货", "1970-01-01 00:00:00")
				+ item(8, 1, 1, "外汇", "1970-01-01 00:00:00"));
		assertEquals(2, news.listView.getCount());
		assertEquals("1\u3000国内期货", row(0).get("content"));

		click(0);
		StringBuilder titles = new StringBuilder("InfoIndex=7\u0001BeginPos=0\u0001TotalCount=20");
		for (int i = 0; i < 15; i++) {
			titles.append(item(100 + i, 1, 2, "标题" + i, "2026-12-16 02:0" + (i % 10) + ":00"));
		}
		reply(1001, titles.toString());
		assertEquals(1, news.listView.getFooterViewsCount());
		assertEquals("1、2026-12-16 10:00:00", row(0).get("time"));

		// the footer asks for the next 15, which are appended to the list
		news.listView.getAdapter().getView(15, null, news.listView).performClick();
		reply(1001, "InfoIndex=7\u0001BeginPos=15\u0001TotalCount=20" + item(115, 1, 2, "标题15", "2026-12-16 01:00:00"));
		assertEquals(16, news.items.size());

		click(3);
		reply(1001, "InfoIndex=103\u0001BeginPos=0\u0001TotalCount=1" + item(103, 2, 0, "正文三", "2026-12-16 02:03:00"));
		assertEquals("正文三", ((TextView) news.findViewById(R.id.t_newstext)).getText().toString());
		assertEquals(View.GONE, news.listView.getVisibility());

		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SettingsFixture.idle();
		assertEquals(View.VISIBLE, news.listView.getVisibility());
		assertEquals(16, news.items.size());
	}

	/** Refresh asks for the page shown again; its reply takes the old page's place. */
	@Test
	public void refreshReplacesTheShownPage() throws Exception {
		reply(1001, "InfoIndex=0\u0001BeginPos=0\u0001TotalCount=1" + item(7, 1, 1, "国内期货", "1970-01-01 00:00:00"));
		click(0);
		reply(1001, "InfoIndex=7\u0001BeginPos=0\u0001TotalCount=1" + item(100, 1, 2, "旧标题", "2026-12-16 02:00:00"));
		news.findViewById(R.id.btnnewstitlereflash).performClick();
		reply(1001, "InfoIndex=7\u0001BeginPos=0\u0001TotalCount=1" + item(101, 1, 2, "新标题", "2026-12-16 03:00:00"));
		assertEquals("新标题", row(0).get("content"));
		assertEquals(2, SettingsFixture.session.newsRequest.pages.size());
	}

	/** From the stand-in server: an article is listed at the (Beijing) time its text gives. */
	@Test
	public void articleIsListedAtTheTimeItsTextGives() throws Exception {
		JQuoteNewsTitle.instance = null; // the first page waits for the screen the market screen opens
		JMarketView market = LoginFlow.market(LoginFlow.start());
		try {
			LoginFlow.until(() -> market.blockAdapter != null, "the home page");
			market.quoteView.executeMenuCommand(market, 415);
			news = LoginFlow.next(market, JQuoteNewsTitle.class);
			LoginFlow.until(() -> news.items.size() > 0, "the categories");
			click(0);
			LoginFlow.until(() -> news.items.size() > 0 && !" ".equals(row(0).get("time")), "the titles");
			String listed = row(0).get("time").toString().substring(2);
			click(0);
			TextView text = (TextView) news.findViewById(R.id.t_newstext);
			LoginFlow.until(() -> text.getText().length() > 0, "the article");
			assertEquals(listed, text.getText().toString().split("\n")[1]);
		} finally {
			LoginFlow.stop();
		}
	}

	static String item(int index, int dataType, int childType, String content, String time) {
		return "\u0002InfoIndex=" + index + "\u0001DataType=" + dataType + "\u0001InfoType=0\u0001ChildDataType="
				+ childType + "\u0001Content=" + content + "\u0001UpdateTime=" + time;
	}

	static void reply(int command, String body) throws Exception {
		reply(SettingsFixture.session.newsRequest, command, body);
	}

	public static void reply(NewsManager manager, int command, String body) throws Exception {
		DataInputStream in = new DataInputStream(
				new ByteArrayInputStream(PacketHeader.frame(command, 0, body.getBytes("UTF-8"))));
		PacketHeader header = new PacketHeader();
		header.read(in);
		manager.onPacket(in, header);
		SettingsFixture.idle();
	}

	private HashMap row(int position) {
		return (HashMap) news.items.get(position);
	}

	private void click(int position) {
		ListView list = news.listView;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		SettingsFixture.idle();
	}
}
