/*
 * Shows the trading account's funds as five figures read from the shared TradeClient on
 * JMarketView.currentInstance. The figures are filled in whenever event code 38 arrives, and
 * onCreate sends code 38 itself so that figures already loaded appear at once. Bottom buttons and
 * a popup grid menu lead to the other trading screens, and the menu position decides the action in
 * handleMenuItem. Codes 34837 and 34849 tear the session down and send the user to the login
 * screen with iType -100. Menu item 6 does the same cleanup but only closes the screen.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilaria.bridge.TradeClient;
import com.app.state.MarketSession;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

/**
 * 资金管理
 * 
 *
 */
public class JTradeFunds extends ActivityInterface{

	/**
	 * Set in onCreate and used as the context of the risk-notice AlertDialog.
	 */
	private static JTradeFunds instance = null;
	PopupWindow menuPopup;
	private View menuView;
	private LayoutInflater inflater;
	private TextView fundsTotal = null;
	private TextView fundsAvailable = null;
	private TextView fundsFrozen = null;
	private TextView fundsMarket = null;
	private TextView fundsCash = null;
	
	private GridView menuGrid;
	TradeClient session = null;
	FundsGridAdapter menuAdapter = new FundsGridAdapter(this,this); 
	
	/**
	 * 菜单项标题
	 */
	static String[] getMenuTitles()
	{
		// The order must match getMenuIcons and the cases in handleMenuItem, e.g. index 4 "查成交"
		// launches ListViewTable with type 3 and queries deals; both arrays hold seven entries.
		return new String[]{"风险提示", "交易设置", "银期转账",
				"转账流水", "查成交", "查资金", "退出交易"};
	}
	
	/**
	 * 菜单项图标
	 */
	static int[] getMenuIcons()
	{
		return new int[]{R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
				R.drawable.icon_menu_exit};
	}
	
	final void initMenu() 
	{
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_menu_frame));
		// A focusable popup receives key events, which the grid's key listener depends on.
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange); 
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new FundsMenuKeyListener(this));
		menuGrid.setOnItemClickListener(new FundsItemClickListener(this));
	}
	
	/**
	 * 事件回调函数
	 */
	@Override
	public final void onStep(int code) 
	{
		switch (code)
		{
			case 38:
				
				ActivityBridge.sendCommand(87);
				
				if( JMarketView.currentInstance.dataHelper.accountBalances != null )
				{
					String[] balances = JMarketView.currentInstance.dataHelper.accountBalances;
					// Blanks are replaced in place in the shared array, so the change persists in
					// dataHelper; without it Float.parseFloat("") would throw
					// NumberFormatException.
					for(int i=0;i<balances.length;i++)
					{
						if( balances[i].equals(""))
						{
							balances[i] = "0.00";
						}
					}
					
					fundsTotal = (TextView) findViewById(R.id.txtfunds);
					fundsAvailable = (TextView)findViewById(R.id.txtfunds1);
					fundsFrozen = (TextView)findViewById(R.id.txtfunds2);
					fundsMarket = (TextView)findViewById(R.id.txtfunds3);
					fundsCash = (TextView)findViewById(R.id.txtfunds4);
					
					// The array must hold at least five entries: 0 total, 1 available, 2 frozen, 3
					// market, 4 cash; any non-blank, non-numeric entry among 0, 3 and 4 still
					// throws at parsing.
					fundsTotal.setText(balances[0]);
					fundsTotal.invalidate();
					fundsAvailable.setText(balances[1]);
					fundsAvailable.invalidate();
					fundsFrozen.setText(balances[2]);
					fundsFrozen.invalidate();
					
					// Sign picks the colour, e.g. "12.50" turns red, "-3.00" green and "0.00" gets
					// -7; available and frozen keep their layout colour.
					float value = Float.parseFloat(balances[0]);
					if (value > 0)
						fundsTotal.setTextColor(Color.RED);
					else if(value < 0)
						fundsTotal.setTextColor(Color.GREEN);
					else
						fundsTotal.setTextColor(-7);
					
					value = Float.parseFloat(balances[3]);
					if (value > 0)
						fundsMarket.setTextColor(Color.RED);
					else if(value < 0)
						fundsMarket.setTextColor(Color.GREEN);
					else
						fundsMarket.setTextColor(-7);
					fundsMarket.setText(balances[3]);
					fundsMarket.invalidate();
					
					value = Float.parseFloat(balances[4]);
					if (value > 0)
						fundsCash.setTextColor(Color.RED);
					else if(value < 0)
						fundsCash.setTextColor(Color.GREEN);
					else
						fundsCash.setTextColor(-7);
					fundsCash.setText(balances[4]);
					fundsCash.invalidate();
				}
				break;
				
			case 34848:
				
				TradeDialogs.showOfflineDialog(this);	
				break;
				
			case 34837:
			case 34849:
				
				// Both codes drop the trading session and carry statusMessage to the login screen
				// as its "context".
				TradeClient trade = JMarketView.currentInstance.dataHelper;
				trade.bankAccounts = null;
				trade.resultReady = false;

				// session was captured from dataHelper in onCreate, so onCreate must have run
				// before this event arrives.
				session.connection.disconnect();
				TradeConfig.loginSuccess = false;
				session.accountsLoaded = false;
				SuspendService.instance.notifyActivity(JTradeLogin.class);
				
				String content = this.statusMessage;
				BusyIndicator.prepareSwitch();
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("title", "");
				b.putString("context", content);
				// iType -100 is what JTradeLogin's onCreate checks to post its re-login message.
				b.putInt("iType", -100);
				intent.putExtras(b);
				intent.setClass(this, JTradeLogin.class);
				startActivity(intent);
				finish();
				break;
				
			default:
				break;
		}
	}

	/**
	 * 跳转到交易界面
	 * @param cls 要跳转的界面类
	 */
	public final void launchWithType(Class cls,int type)
	{
		// The target reads "iCurType", not "iType"; this screen is finished before the new one
		// starts.
		BusyIndicator.prepareSwitch();
		Intent intent = new Intent();
		intent.setClass(this, cls);
		Bundle b = new Bundle();
		b.putInt("iCurType", type);
		intent.putExtras(b);
		finish();
		startActivity(intent);
	}

	/**
	 * 处理菜单项
	 * @param menuId 菜单项
	 */
	protected final void handleMenuItem(int menuId)
	{
		switch (menuId)
		{
			case 0:
				// Built on the static instance, i.e. the most recently created funds screen.
				AlertDialog dialog = new AlertDialog.Builder(instance)
				.setTitle("风险提示")
				.setMessage(TradeConfig.riskDisclosure())
				.create();
				dialog.setButton2("确定", new FundsEmptyDialogListener(this));
				dialog.show();
				break;
				
			case 1:
				launchWithType(JTradeSetUp.class,8);
				break;
				
			case 2:
				launchWithType(JTradeTransferring.class,6);
				break;
				
			case 3:
				startActivityAndFinish(QueryTranTable.class);
				break;
				
			case 4:
				launchWithType(ListViewTable.class,3);
				// The deal query goes out after the switch is started, through the session
				// captured here.
				session.queryDeals(0);
				break;
				
			case 5:

				// Relaunches this same screen; the new instance's onCreate re-sends code 38 to
				// redraw the figures.
				launchWithType(JTradeFunds.class,5);  
				session.queryBalance();
				break;
				
			case 6:
				// Same teardown as codes 34837/34849 plus reset quote flags, but it closes without
				// opening the login screen.
				TradeClient trade = JMarketView.currentInstance.dataHelper;
				
				trade.bankAccounts = null;
				trade.resultReady = false;
				
				MarketSession.instance.initQuoteFlags();
				session.connection.disconnect();
				TradeConfig.loginSuccess = false;
				session.accountsLoaded = false;
				finish();
				break; 
				
			default:
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tradefunds);
		setTitle("资金");
		// Records 13 as the active request id; the dialog uses 15 and the login screen 9.
		TradeConfig.activeRequestId = 13;
		instance =this;
		
		ActivityBridge.sendCommand(86);
		
		fundsTotal = (TextView) findViewById(R.id.txtfunds);
		fundsAvailable = (TextView)findViewById(R.id.txtfunds1);
		fundsFrozen = (TextView)findViewById(R.id.txtfunds2);
		fundsMarket = (TextView)findViewById(R.id.txtfunds3);
		fundsCash = (TextView)findViewById(R.id.txtfunds4);
		
		Button menuButton = (Button)findViewById(R.id.btnQuote06);
		menuButton.setOnClickListener(new FundsDropdownToggleListener(this));
		
		Button orderButton = (Button)findViewById(R.id.btnQuote01);
		orderButton.setOnClickListener(new FundsOpenOrderAltListener(this));
		
		Button positionsButton = (Button)findViewById(R.id.btnQuote02);
		positionsButton.setOnClickListener(new FundsPositionsListener(this));
		
		Button entrustsButton = (Button)findViewById(R.id.btnQuote03);
		entrustsButton.setOnClickListener(new FundsEntrustsListener(this));
		
		Button cancelableButton = (Button)findViewById(R.id.btnQuote04);
		cancelableButton.setOnClickListener(new FundsCancelableListener(this));
		
		Button quoteButton = (Button)findViewById(R.id.btnQuote);
		quoteButton.setOnClickListener(new FundsOpenOrderListener(this));

		// Must be set before any menu item or disconnect code runs, since those dereference
		// session.
		session = JMarketView.currentInstance.dataHelper;

		SuspendService.instance.notifyActivity(JTradeFunds.class);
		
		initMenu();
		// Shows the balances whose reply (code 38) came before this screen existed.
		ActivityBridge.sendCommand(38);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menuAdapter.notifyDataSetChanged();
		// A placeholder item makes the options menu exist so onMenuOpened is called.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bIsHandled = false;
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
    		//返回键
            finish();
        	// Back leads to the order screen rather than the previous activity.
        	startActivityAndFinish(JTradeOrder.class);
        	
        	bIsHandled = true;
        	
        }
        else
        {
        	bIsHandled = super.onKeyDown(keyCode,event);
        }
		return bIsHandled;
	}
	
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu)
	{
		// Refreshes the grid before each toggle of the popup.
		menuAdapter.notifyDataSetChanged();
		if(menuPopup != null)
		{
			if(menuPopup.isShowing())
				menuPopup.dismiss();
			else
			{
				// Anchored bottom-left and raised by Constants.bottomButtonHeight pixels.
				menuPopup.showAtLocation((View) this.findViewById(R.id.tablelayout01), Gravity.LEFT | Gravity.BOTTOM, 0, Constants.bottomButtonHeight);
			}
		}
		// Returning false keeps the system menu from opening, so only the popup appears.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-registers with the service when the user comes back to this instance.
		SuspendService.instance.notifyActivity(JTradeFunds.class);
	}


	
}
