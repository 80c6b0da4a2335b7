/*
 * Base activity that registers itself as ActivityBridge.activity when constructed and when
 * restarted. Its posting methods first reset BusyIndicator and store any text in statusMessage or
 * pendingMessage. They then queue a Message on a UiMessageHandler, with the code in arg1. onStep
 * is the per-code hook, empty here and overridden by JMain.
 */
package com.elrivia.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.brilaria.util.BusyIndicator;

public abstract class ActivityInterface extends Activity {
	
	public String statusMessage = "";
	public String pendingMessage = "";
	private Handler handler = new UiMessageHandler(this);
	

	public ActivityInterface() {
		ActivityBridge.activity = this;
	}

	public void onStep(int step) {

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers because any activity constructed in the meantime replaced
		// ActivityBridge.activity.
		ActivityBridge.activity = this;
	}
	
	public void startActivityAndFinish(Class<?> cls) {
		BusyIndicator.reset();
		Intent intent = new Intent();
		intent.setClass(this, cls);
		this.startActivity(intent);
		this.finish();
	}
	
	public final void postMessage(String message, int what) {
		BusyIndicator.reset();
		Message msg = new Message();
		msg.arg1 = what;
		// Code 49 keeps its text in pendingMessage and leaves statusMessage untouched.
		if (what == 49)
			pendingMessage = message;
		else
			statusMessage = message;
		handler.sendMessage(msg);
	}

	public final void sendCode(int what) {
		BusyIndicator.reset();
		Message msg = new Message();
		msg.arg1 = what;
		handler.sendMessage(msg);
	}

	public final void setStatusAndNotify(String message) {
		BusyIndicator.reset();
		statusMessage = message;
		Message msg = new Message();
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	
	public final void initScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		Constants.screenWidth = metrics.widthPixels;
		Constants.screenHeight = metrics.heightPixels;
		int size = Constants.screenHeight;
		Constants.contentHeight = size - Constants.statusBarHeight - Constants.titleBarHeight;
		
		// Rows equal the height left after the button, bar, title and status heights, divided by
		// 1.5 line heights. For example, 800 - 50 - 48 - 0 - 38 = 664, and 664 / (30 + 15) gives
		// 14 rows.
		Constants.rowCount = (Constants.screenHeight - Constants.buttonHeight - Constants.barHeight
				- Constants.titleBarHeight - Constants.statusBarHeight)
				/ (Constants.lineHeight + Constants.lineHeight / 2);
		// maxRowCount uses the longer screen side, so it is the row count for whichever
		// orientation is taller.
		size = Constants.screenWidth;
		if (Constants.screenHeight > size) {
			size = Constants.screenHeight;
		}
		Constants.maxRowCount = (size - Constants.buttonHeight - Constants.barHeight - Constants.titleBarHeight - Constants.statusBarHeight)
				/ (Constants.lineHeight + Constants.lineHeight / 2);
	}

	public void exitActivity() {
		BusyIndicator.reset();
		this.finish();
	}
}
