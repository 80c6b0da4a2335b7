/*
 * Shows a titled message with an accept and a reject button, set up from the "title", "context"
 * and "iType" extras. The iType chooses what each button does. Type 0 covers the risk notice and
 * type 1 the settlement statement; each stores its own no-more-hint flag in TradeConfig and saves
 * the settings. Accept moves on into trading, while reject clears the loaded-account state and
 * returns to the market view.
 */
package com.elrivia.view.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.state.MarketSession;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

/**
 * 对话框定义
 *
 */
public class JDialog extends ActivityInterface{
	
	private TextView messageText = null;
	private String message = "";
	private String title = "";
	private static JDialog instance = null;
	
	/**
	 * 勾选不再提示
	 */
	static void setNoMoreHint(JDialog dialog)
	{
		// Within this class the flag only rises from its initial 0 to 1, so acceptDialog stores
		// either 0 or 1.
		dialog.noMoreHint = 1;
	}
	
	/**
	 * 确认按钮处理
	 */
	static void acceptDialog(JDialog dialog)
	{
		// Types other than 0 and 1 do nothing, so the dialog stays open.
		switch (dialog.iType)
		{
			case 0:
				TradeConfig.riskNoMoreHint = dialog.noMoreHint;
				TradeConfig.tradeClient.settings.save();
				// The dialog is finished first because openTradeScreen works through
				// JMarketView.currentInstance, not through this dialog.
				dialog.finish();
				openTradeScreen();
				break;
				
			case 1:
			{
				TradeConfig.settleNoMoreHint = dialog.noMoreHint;
				TradeConfig.tradeClient.settings.save();
				BusyIndicator.prepareSwitch();
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("title", "");
				b.putString("context", "");
				// iType -1 is the same value JTradeLogin passes when it opens JTradeOrder after a
				// successful login.
				b.putInt("iType", -1);
				intent.putExtras(b);
				intent.setClass(dialog, JTradeOrder.class);
				dialog.finish();
				dialog.startActivity(intent);
				break;
			}
				
			default:
				break;
		}
	}
	
	/**
	 * The screen trading goes on to: without loaded accounts the login screen, else the order
	 * screen.
	 */
	public static void openTradeScreen()
	{
		if (!JMarketView.currentInstance.dataHelper.accountsLoaded)
			JMarketView.currentInstance.openPageWithContent(JTradeLogin.class, "", "", 0);
		else
			JMarketView.currentInstance.openPageWithContent(JTradeOrder.class, "", "", -1);
	}

	/**
	 * 拒绝按钮处理，返回行情界面
	 */
	static void rejectDialog(JDialog dialog)
	{
		// This is cleared before the switch, for every type, so a later openTradeScreen goes to
		// the login screen.
		JMarketView.currentInstance.dataHelper.accountsLoaded = false;
		switch (dialog.iType)
		{
			case 0:
				// Stores 0 rather than the checkbox state, so a rejected notice is not marked as
				// seen.
				TradeConfig.riskNoMoreHint = 0;
				TradeConfig.tradeClient.settings.save();
				dialog.startActivityAndFinish(JMarketView.class);
				break;
				
			case 1:
				// Settlement rejection also drops bank accounts, the result flag and the quote
				// flags, the same cleanup as the funds screen's exit item.
				JMarketView.currentInstance.dataHelper.bankAccounts = null;
				JMarketView.currentInstance.dataHelper.resultReady = false;
				MarketSession.instance.initQuoteFlags();
				TradeConfig.settleNoMoreHint = 0;
				TradeConfig.tradeClient.settings.save();
				dialog.startActivityAndFinish(JMarketView.class);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * 
	 * @param code
	 */
	@Override
	public final void onStep(int code) 
	{
		
		switch (code)
		{
			case 38:
				
				// Re-shows the message that onCreate read from the "context" extra.
				messageText.setText(message);
				messageText.invalidate(); 
				break;
				
			case 34848:
				
				TradeDialogs.showOfflineDialog(this);
				break;
				
			default:
				break;
		}
	}
	
	int iType = -1;
    CheckBox nomorehintCheckBox = null;
    int noMoreHint = 0;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		instance = this;
		
		TradeConfig.activeRequestId = 15;
		
		// getExtras() returns null for an intent without extras, so every caller must supply a
		// bundle.
		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("title");
		message = bundle.getString("context");
		iType = bundle.getInt("iType");
		
		setTitle(title);
		
		messageText = (TextView)this.findViewById(R.id.t_newstext);
        nomorehintCheckBox = (CheckBox)findViewById(R.id.cbnomorehint);
        nomorehintCheckBox.setChecked(false);
		messageText.setText(message);
		
		Button okButton = (Button) findViewById(R.id.btnDialogOK);
		okButton.setOnClickListener(new DialogConfirmListener(this));
		
		Button cancelButton = (Button)findViewById(R.id.btnDialogBack);
        // Only types 0 and 1 relabel the back button as a refusal; other types keep the layout's
        // text.
        if(iType==0||iType==1)
        {
        	cancelButton.setText("拒绝");
        }
		cancelButton.setOnClickListener(new DialogRejectListener(this));
		
		SuspendService.instance.notifyActivity(JDialog.class);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The service is told again on restart because onCreate does not run again when returning
		// to this instance.
		SuspendService.instance.notifyActivity(JDialog.class);
	}

}
