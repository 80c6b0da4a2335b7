/*
 * Shows a news screen that displays either a list of titles or the text of one article, and
 * switches between them on the step codes handled in onStep. setNewsData stores a page and the
 * history stack and then calls sendCode(22). Codes 22 and 23 rebuild the rows from the page, while
 * code 38 hides the list and shows statusMessage in a scroll view. The back key and the back
 * button both step back through the shared news request. The static selectionMode tells the next
 * rebuild where to scroll, and the static instance points at the live screen until exitActivity
 * clears it.
 */
package com.elrivia.view.market;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.state.NewsManager;
import com.app.state.MarketSession;
import com.app.state.model.NewsPage;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class JQuoteNewsTitle extends ActivityInterface {

	/**
	 * Read after each rebuild: 1 or 4 restores scrollPosition, 2 jumps to 17 rows before the end,
	 * 3 goes to the top, and any other value leaves the selection alone.
	 */
	public static int selectionMode = -1;
	public ArrayList<Boolean> checkStates = new ArrayList<Boolean>(); // 保存是否选中的状态值
	public ArrayList items;

	private ScrollView scrollView;
	private View footerView;
	/**
	 * Copied into checkStates on code 23, so it must have at least as many entries as the current
	 * page.
	 */
	private boolean savedChecks[] = null;
	private HashMap row;
	public NewsAdapter adapter = null;
	NewsPage newsData = null; // 资讯数据们
	public ListView listView = null;
	public int scrollPosition;
	public static JQuoteNewsTitle instance;
	TextView contentView = null;
	String titleText = "新闻资讯";
	/**
	 * Its size decides whether the "more" footer can appear and whether going back returns to the
	 * top-level title.
	 */
	Vector historyStack;
	long lastClickTime = 0;

	/**
	 * Does the same as the back key in onKeyDown. With exactly two history levels the title is
	 * reset and the next rebuild scrolls to the top (mode 3); otherwise mode 4 restores
	 * scrollPosition.
	 */
	static void onBottomButtonClick(JQuoteNewsTitle title, View view) {
		switch (view.getId()) {
		case R.id.btnnewstitlereflash:
			ActivityBridge.sendMessage("已刷新");
			MarketSession.instance.newsRequest.refresh();
			break;
		case R.id.btnnewstitleback:
			title.contentView.setText("");
			selectionMode = 4;
			if (title.historyStack != null && title.historyStack.size() == 2) {
				title.titleText = "新闻资讯";
				selectionMode = 3;
			}
			JMarketView.currentInstance.quoteView.marketSession.newsRequest.goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public final void onStep(int code) {
		switch (code) {
		case 21:
			TradeDialogs.showConnectionError(this);
			return;
		case 22:
			break;
		case 23:
			// checkStates holds the 200 entries added in onCreate, so this loop needs the page to
			// have at most 200 items.
			for (int i = 0; i < newsData.items.length; i++) {
				checkStates.set(i, savedChecks[i]);
			}
			break;
		case 38:
			scrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			contentView = (TextView) findViewById(R.id.t_newstext);
			contentView.setText(statusMessage);
			contentView.invalidate();
			ActivityBridge.sendCommand(87);
			return;
		case 80:
			TradeDialogs.showKickedDialog(this);
			return;
		case 81:
			TradeDialogs.showDisconnectDialog(this);
			return;
		default:
			return;
		}
		// Only codes 22 and 23 reach this point; every other code returns inside the switch.
		scrollView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		int length = newsData.items.length;
		items.clear();
		// The first item's time alone decides the layout for the whole page, so an empty page
		// throws here.
		if (newsData.items[0].updateTime.equals("1970-01-01 00:00:00")) {
			// No real timestamps: number the entries in the content column instead.
			for (int k = 0; k < length; k++) {
				row = new HashMap();
				row.put("time", " ");
				// For k = 0 and content "X" this gives "1", an ideographic space, then "X",
				// because k + 1 is added as a number before the string is joined.
				row.put("content", k + 1 + "\u3000" + newsData.items[k].content);
				System.out.println(newsData.items[k].updateTime);
				items.add(row);
			}
		} else {
			for (int k = 0; k < length; k++) {
				row = new HashMap();
				// For k = 2 the time column reads "3、" followed by the time shifted by formatTime.
				row.put("time", k + 1 + "、" + formatTime(newsData.items[k].updateTime));
				row.put("content", newsData.items[k].content);
				items.add(row);
			}
		}
		// The footer is removed first so it is never added twice. It is added back only when there
		// is more than one history level and the request reports more items.
		listView.removeFooterView(footerView);
		if (historyStack.size() > 1) {
			if (MarketSession.instance.newsRequest.hasMore) {
				listView.addFooterView(footerView);
			}
		} else if (historyStack.size() <= 1|| scrollView.isShown()) {
			listView.removeFooterView(footerView);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		if (selectionMode == 1 || selectionMode == 4) {
			listView.setSelection(scrollPosition);
		} else if (selectionMode == 2) {
			// getCount includes the footer when it is present; for example, with 40 rows the
			// selection moves to row 23.
			listView.setSelection(listView.getCount() - 17);
		} else if (selectionMode == 3) {
			listView.setSelection(0);
		}
		listView.setOnItemClickListener(new NewsItemClickListener(this));
		footerView.setOnClickListener(new NewsMoreClickListener(this));
		ActivityBridge.sendCommand(87);
		ActivityBridge.sendCommand(87);
		// For a page of 20 items the title becomes "新闻资讯 [1-20]".
		StringBuffer temp = new StringBuffer().append(titleText).append(" ");
		setTitle(temp.append("[").append(1).append("-").append(newsData.items.length)
				.append("]").toString());
	}

	public final void setNewsData(NewsPage page, Vector history) {
		this.historyStack = history;
		newsData = page;
		sendCode(22);
	}

	public final void setSavedChecks(boolean checks[]) {
		savedChecks = checks;
	}

	@Override
	public final void exitActivity() {
		listView.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
		// instance is cleared before finish so that nothing reaches this closing screen through
		// the static field.
		instance = null;
		BusyIndicator.clearState();
		finish();
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_newstitle);
		setTitle("新闻资讯");
		instance = this;
		TradeConfig.activeRequestId = 2;
		items = new ArrayList();
		adapter = new NewsAdapter(this, this);

		contentView = (TextView) findViewById(R.id.t_newstext);

		scrollView = (ScrollView) findViewById(R.id.ScrollView001);

		listView = (ListView) findViewById(R.id.listnewstitle);

		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The footer is inflated without a parent and is attached only through addFooterView
		// during a rebuild.
		footerView = factory.inflate(R.layout.layout_newsfoot, null, false);

		// Fills checkStates with 200 false entries so that set() in code 23 can write indexes 0 to
		// 199.
		for (int k = 0; k < 200; k++) {
			checkStates.add(k, false);

		}
		listView.setAdapter(adapter);

		adapter.notifyDataSetChanged();

		OnClickListener bottomButtonListener = new NewsBottomButtonListener(this);
		Button btnnewstitleback = (Button) findViewById(R.id.btnnewstitleback);

		btnnewstitleback.setOnClickListener(bottomButtonListener);

		Button btnnewstitlereflash = (Button) findViewById(R.id.btnnewstitlereflash);

		btnnewstitlereflash.setOnClickListener(bottomButtonListener);

		ActivityBridge.sendCommand(86);

		NewsManager.wakeWaiters();

		// Notify suspend service that we are running.
		SuspendService.instance.notifyActivity(JQuoteNewsTitle.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here to step back through the news history instead of closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			contentView.setText("");
			selectionMode = 4;
			if (historyStack != null && historyStack.size() == 2) {
				titleText = "新闻资讯";
				selectionMode = 3;
			}
			JMarketView.currentInstance.quoteView.marketSession.newsRequest.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
			
	}

	private static String formatTime(String time) {
		SimpleDateFormat formatter;
		Date date = null;
		// Parses and formats with the same pattern and adds 8 hours, so an input at 20:00 comes
		// back as 04:00 on the next day.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = formatter.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When parsing fails, date stays null and the time column is left empty.
		if (date == null) {
			return "";
		}
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		rightNow.add(Calendar.HOUR_OF_DAY, 8);
		Date frontDate = rightNow.getTime();
		System.out.println("front:" + frontDate);
		return formatter.format(frontDate);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Notify the suspend service.
		SuspendService.instance.notifyActivity(JQuoteNewsTitle.class);
	}

}
