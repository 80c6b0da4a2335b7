/*
 * Trading login screen that fills a form from the saved settings and the market session's server
 * names. It then reacts to connection step codes by updating the status text or moving on to
 * another screen. 34821 opens the order screen and 34822 opens the settlement dialog (JDialog type
 * 1). onCreate drops any existing connection and resets the session flags so each login starts
 * fresh. A rotation rebuilds the layout for the new orientation and puts back what the user had
 * typed.
 */
package com.elrivia.view.trade;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.state.MarketSession;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

/**
 * 交易模块登录界面
 * 
 *
 */

public class JTradeLogin extends ActivityInterface{
	EditText username = null;
	EditText userpwd = null;
	/**
	 * Hold the typed name and password across a layout reload in onConfigurationChanged.
	 */
	private String savedName = null;
	private String savedPwd = null;
	Spinner serverSpinner = null;
	Button loginbtn = null;
	Button cancelbtn = null;
	CheckBox saveCheck = null;


	/**
	 * 处理网络连接各个阶段的消息
	 * @param code 消息代码
	 */
	@Override
	public final void onStep(int code)
	{
		switch (code)
		{
			case 34837:
				
				// connecting starts true and is only ever set false here, so only the first 34837
				// is reported; later ones are ignored.
				if (connecting)
				{
					connecting = false;
					TradeConfig.loginSuccess = false;
					TradeDialogs.showServerMessage(this, statusMessage);
					statusbar.setText("请设置网络");
					cancelbtn.setVisibility(View.GONE);
					loginbtn.setVisibility(View.VISIBLE);
				}
				
				break;
				
			case 34821:
				
				// iType -1 matches what JDialog's settlement accept path uses for the order
				// screen.
				openActivity(JTradeOrder.class, "", "", -1);
				
				break;
				
			case 34840:
				
				TradeDialogs.showServerMessage(this,statusMessage);
				statusbar.setText(statusMessage);
				cancelbtn.setVisibility(View.GONE);
				loginbtn.setVisibility(View.VISIBLE);
				break;
				
			case 34838:
			case 34839:
				
				statusbar.setText(statusMessage);
				break;

			case 34822:
				// The server text becomes the dialog body; JDialog type 1 saves settleNoMoreHint
				// on accept.
				openActivity(JDialog.class,"结算单",statusMessage,1);
				
				break;
			
			default:
				break;
		}
	}
	
	
	/**
	 * 跳转到模块相应的界面
	 * @param cls 类对象
	 * @param title 标题
	 * @param content 文本内容
	 * @param iType 类型
	 */
	private void openActivity(Class cls,String title,String content,int iType)
	{
		// The extras keys match what JDialog and this class's onCreate read, and this screen
		// finishes after starting the target.
		BusyIndicator.prepareSwitch();
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putString("context", content);
		b.putInt("iType", iType);
		intent.putExtras(b);
		intent.setClass(JTradeLogin.this, cls);
		startActivity(intent);
		finish();
	}
	
	
	private void initLoginForm()
	{
		// saveTrade 0 means the saved user name is shown; otherwise it is cleared in memory and
		// the box keeps its layout state.
		boolean bAuto = TradeConfig.tradeClient.settings.saveTrade == 0;
		
		// Must run after the other views are found, since username, userpwd, serverSpinner and
		// both buttons are used below.
		autosaveCheck  = (CheckBox)findViewById(R.id.cb_autosave);
		
		if( bAuto )	autosaveCheck.setChecked(true);
		else TradeConfig.tradeClient.settings.userId = "";

		//服务器名称数组
		String[] arrayName = JMarketView.currentInstance.quoteView.marketSession.recordNames;

		username.setText( TradeConfig.tradeClient.settings.userId );
		// The password is never prefilled, even when the name is.
		userpwd.setText("");  
		
		ArrayAdapter<String> adapter;
		
		//适配数组
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);   
        
        //循环遍历
        for(int i = 0 ; i <arrayName.length    ; i++)
        {
        	adapter.add(arrayName[i]);
        }
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        serverSpinner.setAdapter(adapter);
        
        // Clamps a stale saved index to the last server, e.g. tradeSel 5 with three names becomes
        // 2; with no names it becomes -1.
        if(TradeConfig.tradeClient.settings.tradeSel > arrayName.length-1)
        	TradeConfig.tradeClient.settings.tradeSel = arrayName.length-1;
        serverSpinner.setSelection(TradeConfig.tradeClient.settings.tradeSel);
        
        loginbtn.setOnClickListener(new LoginSubmitListener(this));
        cancelbtn.setOnClickListener(new LoginCancelListener(this));
        
	}
	
	TextView statusbar = null;
	private int iType = -1;
	private static JTradeLogin instance = null;
	private boolean connecting = true;

	@Override
	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JTradeLogin.class);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int nCurOrientation = this.getResources().getConfiguration().orientation;    
	    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT)
	    {    
			setContentView(R.layout.layout_tradelogin);
			username = (EditText)findViewById(R.id.loginName);
			userpwd = (EditText)findViewById(R.id.loginPwd);
			loginbtn = (Button)findViewById(R.id.btnLogin);
			cancelbtn = (Button)findViewById(R.id.btnBack);
			
			statusbar = (TextView)findViewById(R.id.tvlogintrade); 
			serverSpinner = (Spinner)findViewById(R.id.loginSpinnerServer);
			
			initLoginForm();
	    }
	    else if(nCurOrientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	setContentView(R.layout.layout_land_tradelogin);
	    	username = (EditText)findViewById(R.id.loginName);
			userpwd = (EditText)findViewById(R.id.loginPwd);
			loginbtn = (Button)findViewById(R.id.btnLogin);
			cancelbtn = (Button)findViewById(R.id.btnBack);
			
			statusbar = (TextView)findViewById(R.id.tvlogintrade); 
			serverSpinner = (Spinner)findViewById(R.id.loginSpinnerServer);
			
			initLoginForm();
	    }
		// statusMessage comes from "context"; a missing bundle throws here.
		Bundle bundle = getIntent().getExtras();
		this.statusMessage = bundle.getString("context");
		iType = bundle.getInt("iType");
		
		TradeConfig.activeRequestId = 9;
		TradeConfig.updateRequired = true;
		SuspendService.instance.notifyActivity(JTradeLogin.class);
		instance = this;
		
		// -100 is the iType the funds screen sends after the session drops.
		if( iType == -100)
			ActivityBridge.sendMessageWithCode("请重新登陆", 34841);

		// The existing connection is closed and the flags are reset so a new login cannot reuse
		// old session state.
		if( JMarketView.currentInstance.dataHelper.connection != null)
			JMarketView.currentInstance.dataHelper.connection.disconnect();
		
		JMarketView.currentInstance.dataHelper.accountsLoaded = false;
		JMarketView.currentInstance.dataHelper.resetFlags();
	}
	

	/**
	 * 处理返回键
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean bIsHandled = false;  
        if (KeyEvent.KEYCODE_BACK == keyCode)  
        {  
        	// Clearing the request id and quote flags marks that trading was left without logging
        	// in.
        	TradeConfig.activeRequestId = 0;//将当前活动ID 设置为0
			onDestroy();
			finish();
			MarketSession.instance.initQuoteFlags();
        	bIsHandled = true;
        }   
        else  
        {  
           bIsHandled = super.onKeyDown(keyCode, event);  
        }  
		return bIsHandled;  
	}

	/**
	 * 触屏后事件处理
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Activity.onTouchEvent runs only for touches no child view consumed, i.e. taps outside
		// the fields.
		hideKeyboard();
	    return super.onTouchEvent(event);  
	} 
	
	/**
	 * 屏幕方向变化时重新加载布局，并保留已输入的内容
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    hideKeyboard();
	    // Everything is captured before the reload because initLoginForm refills the name from
	    // settings, empties the password and resets the server selection.
	    String temp = statusbar.getText().toString();
	    this.savedName = username.getText().toString();
	    this.savedPwd = userpwd.getText().toString();
	    boolean b = autosaveCheck.isChecked();
	    int index = serverSpinner.getSelectedItemPosition();
	    
	    int nCurOrientation = this.getResources().getConfiguration().orientation;    
	    if (nCurOrientation == Configuration.ORIENTATION_PORTRAIT)
	    {    
			setContentView(R.layout.layout_tradelogin);
			username = (EditText)findViewById(R.id.loginName);
			userpwd = (EditText)findViewById(R.id.loginPwd);
			loginbtn = (Button)findViewById(R.id.btnLogin);
			cancelbtn = (Button)findViewById(R.id.btnBack);
			statusbar = (TextView)findViewById(R.id.tvlogintrade); 
			serverSpinner = (Spinner)findViewById(R.id.loginSpinnerServer);
			
			initLoginForm();
	    }
	    else if(nCurOrientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	setContentView(R.layout.layout_land_tradelogin);
	    	username = (EditText)findViewById(R.id.loginName);
			userpwd = (EditText)findViewById(R.id.loginPwd);
			loginbtn = (Button)findViewById(R.id.btnLogin);
			cancelbtn = (Button)findViewById(R.id.btnBack);
			statusbar = (TextView)findViewById(R.id.tvlogintrade); 
			serverSpinner = (Spinner)findViewById(R.id.loginSpinnerServer);
			initLoginForm();
	    }
	    // Restores after initLoginForm so the typed values win over the saved defaults.
	    username.setText(this.savedName);
		userpwd.setText(this.savedPwd);
		autosaveCheck.setChecked(b);
		serverSpinner.setSelection(index);
		statusbar.setText(temp);
	}

	/**
	 * 跳转到下一个界面
	 * @param cls 界面类将要跳转的界面
	 */
	@Override
	public final void startActivityAndFinish(Class cls)
	{
		BusyIndicator.prepareSwitch();
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Fixed extras, title and context "1" with iType -1000, so targets that read these keys
		// always find them; -1000 does not trigger the re-login branch in onCreate.
		b.putString("title", "1");
		b.putString("context", "1");
		b.putInt("iType", -1000);
		intent.putExtras(b);
		intent.setClass(this, cls);
		startActivity(intent); 
		finish();//完成跳转
	}
	
	/**
	 * 隐藏输入键盘
	 */
	private void hideKeyboard()
	{
		// Each field is unfocused and the keyboard hidden via its own window token.
		username.clearFocus();
		InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(username.getWindowToken(), 0);
		
		userpwd.clearFocus();
		m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		m.hideSoftInputFromWindow(userpwd.getWindowToken(), 0);
	}
	
	/**
	 * Assigned in initLoginForm, so it is null until a layout has been loaded.
	 */
	CheckBox autosaveCheck = null;
}
