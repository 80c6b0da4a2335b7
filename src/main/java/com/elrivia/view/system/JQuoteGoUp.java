/*
 * Shows the upgrade screen: the current version and release date from resources, the latest
 * version from TradeConfig, and either a note that the app is current or the upgrade address.
 * isLatest starts true, and only the dotted-number comparison can clear it.
 */
package com.elrivia.view.system;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.zscfandroid_minfujinye.R;

/**
 * 行情软件升级
 * 
 * 
 */
public class JQuoteGoUp extends ActivityInterface {
	private static JQuoteGoUp instance = null;
	public boolean isLatest = true;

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
		setContentView(R.layout.layout_quotegoup);
		instance = this;
		TradeConfig.activeRequestId = 6;
		StringBuffer localStringBuffer = new StringBuffer();
		String version = getString(R.string.app_version);
		String latest = TradeConfig.latestVersion;
		String time = getString(R.string.app_updateTime);
		setTitle("软件升级");
		localStringBuffer.append("您的当前版本:").append(version).append("\n");
		localStringBuffer.append("发布日期:" + time).append("\n");
		localStringBuffer.append("最新版本:").append(TradeConfig.latestVersion)
				.append("\n");
		if (!version.equals(TradeConfig.latestVersion)) {
			String[] a = version.split("\\.");
			String[] b = latest.split("\\.");
			// Segments are compared left to right, a missing segment counts as 0, and a longer
			// digit string counts as larger. So "1.10" beats "1.9" (2 digits vs 1), while "1.2"
			// against latest "1.2.1" compares 0 with 1 and clears isLatest. The first differing
			// segment decides; if none differs, as with "1.0" and "1", the app counts as current.
			int l = Math.max(a.length, b.length);
			for (int i = 0; i < l; i++) {
				String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
				int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
				if (c < 0) {
					isLatest = false;
					break;
				} else if (c > 0) {
					isLatest = true;
					break;
				}
			}
		}

		((Button) findViewById(R.id.btngoupok))
				.setOnClickListener(new GoUpOkListener(this));
		((Button) findViewById(R.id.btngoupback))
				.setOnClickListener(new GoUpBackListener(this));
		if (isLatest) {
			localStringBuffer.append("当前已是最新版本");
		} else {
			localStringBuffer.append("请点左下角'升级'安装最新版本");
			localStringBuffer.append("\n升级地址:").append(
					TradeConfig.upgradeUrl);
		}
		((TextView) findViewById(R.id.txtgoup1)).setText(localStringBuffer
				.toString());
		SuspendService.instance.notifyActivity(JQuoteGoUp.class);

	}

	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JQuoteGoUp.class);
	}
}
