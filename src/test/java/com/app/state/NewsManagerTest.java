package com.app.state;

import static org.junit.Assert.assertEquals;

import com.elrivia.view.market.JQuoteNewsTitle;
import com.elrivia.view.market.JQuoteNewsTitleTest;
import com.elrivia.view.market.SettingsFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewsManagerTest {
	private JQuoteNewsTitle news;
	private NewsManager manager;

	@Before
	public void open() {
		SettingsFixture.setUp();
		news = Robolectric.buildActivity(JQuoteNewsTitle.class).setup().get();
		manager = SettingsFixture.session.newsRequest;
	}

	/** A 1001 text page: page keys, then one group per item, shown as the list. */
	@Test
	public void pageIsParsedIntoTheList() throws Exception {
		reply(1001, "Ty=1001\u0001InfoIndex=0\u0001BeginPos=0\u0001TotalCount=2"
				+ "\u0002InfoIndex=7\u0001DataType=1\u0001InfoType=0\u0001ChildDataType=1\u0001Content=国内期货\u0001UpdateTime=2026-12-16 01:30:00"
				+ "\u0002InfoIndex=8\u0001DataType=1\u0001ChildDataType=1\u0001Content=外汇\u0001UpdateTime=2026-12-16 17:00:00");
		assertEquals(2, news.items.size());
		assertEquals("外汇", ((HashMap) news.items.get(1)).get("content"));
		assertEquals("2、2026-12-17 01:00:00", ((HashMap) news.items.get(1)).get("time"));
		assertEquals(1, manager.pages.size());
	}

	/** A reply without items changes nothing; an error reply shows its message. */
	@Test
	public void emptyReplyKeepsThePageAndErrorIsShown() throws Exception {
		reply(1001, "InfoIndex=0\u0001BeginPos=0\u0001TotalCount=1"
				+ "\u0002InfoIndex=7\u0001DataType=1\u0001ChildDataType=1\u0001Content=国内期货\u0001UpdateTime=1970-01-01 00:00:00");
		reply(1001, "InfoIndex=7\u0001BeginPos=0\u0001TotalCount=0");
		assertEquals(1, news.items.size());
		assertEquals(1, manager.pages.size());

		reply(1150, "ReqType=1001\u0001InfoIndex=9\u0001ErrType=1\u0001ErrMsg=无此栏目");
		assertEquals("\n错误信息:无此栏目", ShadowToast.getTextOfLatestToast());
	}

	private void reply(int command, String body) throws Exception {
		JQuoteNewsTitleTest.reply(manager, command, body);
	}
}
