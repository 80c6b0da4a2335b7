/*
 * Cleanup run on its own thread after a crash: it stops further reporting, removes the service
 * notification, shows a toast, closes the market connection when there is no main activity, and
 * stops the service.
 */
package com.elrivia.view.Service;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.brilaria.util.TradeConfig;
import com.elrivia.view.JMain;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

final class CrashExitThread extends Thread
{
	private CrashHandler handler;

	CrashExitThread(CrashHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void run()
	{
		// Cleared first, so any later uncaught exception skips logging in CrashHandler.
		handler.reportEnabled = false;
		// Toast.show needs a looper on the calling thread; the loop at the end keeps this thread
		// processing so the toast can appear.
		Looper.prepare();
		if(SuspendService.notificationManager!=null)
		{
		SuspendService.notificationManager.cancel(R.string.local_service_started);
		}
		Toast.makeText(handler.context, "很抱歉，程序出错！请重新启动程序！", Toast.LENGTH_LONG).show();
		if (JMain.instance == null)
		{
			// JMarketView.currentInstance must be non-null here; state is set to 1 before close is
			// called.
			JMarketView.currentInstance.dataHelper.connection.state = 1;
			JMarketView.currentInstance.dataHelper.connection.close();
		}
		handler.context.stopService(new Intent(handler.context, SuspendService.class));
		Looper.loop();
	}
}
