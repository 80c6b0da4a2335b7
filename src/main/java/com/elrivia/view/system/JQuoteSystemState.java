/*
 * Shows a read-only system status text: the login method, authentication and quote addresses from
 * TradeConfig, then the trade addresses and account details from the market view's systemInfo. OK
 * and back buttons are handled by listener objects given this activity.
 */
package com.elrivia.view.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

/**
 * 系统状态
 *
 */
public class JQuoteSystemState extends ActivityInterface {

	private static JQuoteSystemState instance;

	@Override
	public final void onStep(int stepCode) {
		switch (stepCode) {
		case 80:
			TradeDialogs.showKickedDialog(this);
			return;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotesystemstate);
		instance = this;
		TradeConfig.activeRequestId = 17;
		setTitle("系统状态");
		StringBuffer names = null;
		String tradeAddress = "";
		// With no values the trade address stays empty, so that line shows only its label.
		if (JMarketView.currentInstance.quoteView.systemInfo.values != null) {
			names = new StringBuffer();
			int len = JMarketView.currentInstance.quoteView.systemInfo.values.length;
			// Each value is paired with labels[i], so labels must have at least as many entries as
			// values. Each pair is written as a tab-indented label line followed by a
			// deeper-indented value line.
			for (int i = 0; i < len; i++) {
				names.append("\n\t").append(
						JMarketView.currentInstance.quoteView.systemInfo.labels[i])
						.append(" : ").append("\n\t\t").append(
								JMarketView.currentInstance.quoteView.systemInfo.values[i]);
			}
			tradeAddress = names.toString();
		}
		StringBuffer strBuf = new StringBuffer();
		// Each line is a label, the value and a newline; the login method is fixed text.
		strBuf.append("登录方式：").append(
				new StringBuilder(String.valueOf("NET或WIFI")).append("\n")
						.toString());
		strBuf.append("认证地址：").append(
				new StringBuilder(String.valueOf(TradeConfig.authAddress))
						.append("\n").toString());
		strBuf.append("行情地址：").append(
				new StringBuilder(String.valueOf(TradeConfig.quoteAddress))
						.append("\n").toString());
		strBuf.append("交易地址：").append(
				new StringBuilder(String.valueOf(tradeAddress)).append("\n")
						.toString());
		strBuf.append("用户名：").append(
				new StringBuilder(String
						.valueOf(JMarketView.currentInstance.quoteView.systemInfo.userName)).append(
						"\n").toString());
		strBuf.append("有效期：").append(
				new StringBuilder(String
						.valueOf(JMarketView.currentInstance.quoteView.systemInfo.expiry)).append("\n")
						.toString());
		strBuf.append("所属机构：").append(
				new StringBuilder(String
						.valueOf(JMarketView.currentInstance.quoteView.systemInfo.institution)).append(
						"\n").toString());
		((TextView) findViewById(R.id.txtSystemState)).setText(strBuf
				.toString());
		((Button) findViewById(R.id.btngoupok))
				.setOnClickListener(new SystemStateOkListener(this));
		((Button) findViewById(R.id.btngoupback))
				.setOnClickListener(new SystemStateBackListener(this));
		// SuspendService is told this screen is active on creation and on each restart.
		SuspendService.instance.notifyActivity(JQuoteSystemState.class);
	}

	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JQuoteSystemState.class);
	}

}
