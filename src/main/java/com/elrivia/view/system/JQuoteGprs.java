/*
 * Shows the traffic statistics held in TradeConfig.tradeClient.statistics as current/total pairs
 * and lets the user reset them. buildStatsText formats bytes sent and received, packet counts, the
 * history start date, online time and disconnection counts; onCreate and step 38 both fill the
 * text view with it. resetStats zeroes every counter, restarts the history and session clocks, and
 * sends command 38, the same code onStep handles by rebuilding the text.
 */
package com.elrivia.view.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.app.state.model.ServerTime;
import com.brilaria.util.CellText;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

/**
 * 流量统计
 *
 */
public class JQuoteGprs extends ActivityInterface {
	private TextView statsView = null;
	private static JQuoteGprs instance = null;

	public static void resetStats() {
		// Current and history counters are both cleared, so the total column also restarts at 0.
		TradeConfig.tradeClient.statistics.sendGprsCount = 0;
		TradeConfig.tradeClient.statistics.sendGprsHistory = 0;
		TradeConfig.tradeClient.statistics.receiveGprsCount = 0;
		TradeConfig.tradeClient.statistics.receiveGprsHistory = 0;
		TradeConfig.tradeClient.statistics.sendDataCount = 0;
		TradeConfig.tradeClient.statistics.sendDataCountHistory = 0;
		TradeConfig.tradeClient.statistics.receiveDataCount = 0;
		TradeConfig.tradeClient.statistics.receiveDataCountHistory = 0;
		TradeConfig.tradeClient.statistics.disconnectionCount = 0;
		TradeConfig.tradeClient.statistics.disconnectionCountHistory = 0;
		TradeConfig.tradeClient.statistics.historyStart = ServerTime.current;
		// Online time restarts from the current clock, so buildStatsText shows 0天0时0分 right after
		// a reset.
		TradeConfig.tradeClient.statistics.historyOnlineTime = 0L;
		TradeConfig.tradeClient.statistics.sessionOnlineTime = System
				.currentTimeMillis();
		TradeConfig.tradeClient.statistics.accumulate(0, 0, 0, 0, 0, true);
		ActivityBridge.sendCommand(38);
	}

	private static String buildStatsText() {
		StringBuffer localStringBuffer = new StringBuffer();
		localStringBuffer.append("NET数据：（本次/历史）");
		// Byte counts are shown in kb by shifting right 10 bits and rounding down, e.g. 5000 >> 10
		// = 4. In the total column + binds tighter than >>, so the whole sum is shifted: 3000 +
		// 2000 = 5000 gives 4 kb.
		localStringBuffer.append("\n发送数据量：")
		.append(TradeConfig.tradeClient.statistics.sendGprsCount >> 0xa)
		.append("kb / ")
		.append(TradeConfig.tradeClient.statistics.sendGprsHistory
						+ TradeConfig.tradeClient.statistics.sendGprsCount >> 0xa)
		.append("kb");
		localStringBuffer.append("\n接收数据量：")
		.append(TradeConfig.tradeClient.statistics.receiveGprsCount >> 0xa)
		.append("kb / ")
		.append(TradeConfig.tradeClient.statistics.receiveGprsCount
						+ TradeConfig.tradeClient.statistics.receiveGprsHistory >> 0xa).append("kb");
		// Packet and disconnection lines show the current count, then current plus history.
		localStringBuffer.append("\n总发送包数：")
				.append(TradeConfig.tradeClient.statistics.sendDataCount)
				.append(" / ")
				.append(TradeConfig.tradeClient.statistics.sendDataCount
						+ TradeConfig.tradeClient.statistics.sendDataCountHistory);
		localStringBuffer.append("\n总接收包数：")
				.append(TradeConfig.tradeClient.statistics.receiveDataCount)
				.append(" / ")
				.append(TradeConfig.tradeClient.statistics.receiveDataCount
						+ TradeConfig.tradeClient.statistics.receiveDataCountHistory);
		localStringBuffer.append("\n历史开始日：");
		CellText localCellText = new CellText();
		// CellText splits the history start into year, month and day for the 年月日 text.
		localCellText.setDate(TradeConfig.tradeClient.statistics.historyStart);
		String str = new StringBuffer().append(localCellText.year).append("年")
				.append(localCellText.month).append("月").append(localCellText.day)
				.append("日").toString();
		localStringBuffer.append(str).append("\n总在线时长：\n");
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append("\t\t");
		// The first figure is the time since sessionOnlineTime. For example, 90,061,000 ms gives 1
		// day with a remainder of 3,661,000, then 1 hour, then 61,000 / 60,000 = 1 minute;
		// leftover seconds are dropped.
		long elapsed = System.currentTimeMillis()
				- TradeConfig.tradeClient.statistics.sessionOnlineTime;
		long days = elapsed / 86400000L;
		long dayRest = elapsed % 86400000L;
		long hours = dayRest / 3600000L;
		long minutes = dayRest % 3600000L / 60000L;
		StringBuffer localStringBuffer1 = new StringBuffer();
		localStringBuffer1.append(days).append("天");
		localStringBuffer1.append(hours).append("时");
		localStringBuffer1.append(minutes).append("分");
		localStringBuffer1.append(" / ");
		long total = elapsed
				+ TradeConfig.tradeClient.statistics.historyOnlineTime;
		// A sum below elapsed means historyOnlineTime is negative or the addition overflowed. In
		// that case only the session time is shown, and a negative history is reset to 0 for later
		// calls; otherwise the second figure is session plus history time.
		if (total < elapsed) {
			if (TradeConfig.tradeClient.statistics.historyOnlineTime < 0L) {
				TradeConfig.tradeClient.statistics.historyOnlineTime = 0L;
			}
		} else {
			elapsed = total;
		}
		days = elapsed / 86400000L;
		dayRest = elapsed % 86400000L;
		hours = dayRest / 3600000L;
		minutes = dayRest % 3600000L / 60000L;
		localStringBuffer1.append(days).append("天");
		localStringBuffer1.append(hours).append("时");
		localStringBuffer1.append(minutes).append("分");
		str = localStringBuffer1.toString();
		localStringBuilder.append(str);
		str = localStringBuilder.toString();
		localStringBuffer.append(str);
		localStringBuffer.append("\n总断线次数：")
				.append(TradeConfig.tradeClient.statistics.disconnectionCount)
				.append(" / ")
				.append(TradeConfig.tradeClient.statistics.disconnectionCount
						+ TradeConfig.tradeClient.statistics.disconnectionCountHistory);
		return localStringBuffer.toString();

	}

	@Override
	public final void onStep(int stepCode) {
		switch (stepCode) {
		default:
			break;
		case 38:
			statsView.setText(buildStatsText());
			statsView.invalidate();
			break;
		case 80:
			// Step 80 opens the dialog from TradeDialogs.showKickedDialog.
			TradeDialogs.showKickedDialog(this);
			break;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotegprs);

		TradeConfig.activeRequestId = 4;
		setTitle("流量统计");
		instance = this;
		statsView = (TextView) findViewById(R.id.txtgprstext);
		statsView.setText(buildStatsText());
		((Button) findViewById(R.id.btngprsclear))
				.setOnClickListener(new GprsClearListener(this));
		((Button) findViewById(R.id.btngprsback))
				.setOnClickListener(new GprsBackListener(this));

		// The service is notified on creation and again on each restart.
		SuspendService.instance.notifyActivity(JQuoteGprs.class);
	}

	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JQuoteGprs.class);
	}
}
