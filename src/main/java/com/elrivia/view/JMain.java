/*
 * Login screen. onCreate picks a layout by orientation, then initAppState loads saved settings and
 * creates the MarketSession. bindViews then wires the widgets, restores credentials and may start
 * an auto-login. Results come back as codes to onStep: 3 fills the server list, 36 saves settings
 * and opens the market view, and 64 and 81 report connection failures, among others. Three tables
 * (login, server select, logging in) are switched so that one is visible. The loggingIn,
 * serverSelectShown and returnToLogin flags record which table to show again after a rotation
 * rebuilds the layout.
 */
package com.elrivia.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.app.state.MarketSession;
import com.app.state.ServiceHub;
import com.logging.Tracker;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.market.JMarketView;
import com.elrivia.view.system.JHqLoginSetup;
import com.elrivia.view.system.JProductAbout;
import com.zscfandroid_minfujinye.R;

import java.util.Random;

public class JMain extends ActivityInterface {

	public static String appName;
	/**
	 * Set in initAppState, so it refers to the most recently initialised login screen.
	 */
	public static JMain instance = null;
	
	private ImageView drawerHeightView;
	private View menuView;
	private GridView menuGrid;
	private Button setupButton;
	private Button aboutButton;
	EditText pwdInput;
	TableLayout loginTable;
	PopupWindow menuPopup;
	TextView loggingText;
	TableLayout loggingTable;
	private CheckBox noHintBox;
	private Button bestServerButton;
	private LayoutInflater inflater;
	private TextView messageText;
	CheckBox autoSaveBox;  
    CheckBox autoLoginBox; 
	EditText nameInput;
	TextView loggingNameText;
	private ArrayAdapter serverAdapter = null;
	private ListView serverList;
	private Button cancelButton;
	private Button loginButton;
	TableLayout serverTable;
	private MenuAdapter menuAdapter = new MenuAdapter(this, this);

	// Global flags, states
	boolean returnToLogin = false;
	/**
	 * Set when bindViews starts an auto-login and cleared by Back. Case 36 opens the market view
	 * only while it is true.
	 */
	boolean loggingIn;
	/**
	 * Case 3 switches to the server table only while this and TradeConfig.riskAccepted are both
	 * true.
	 */
	boolean restoring;
	boolean serverSelectShown = false;
	boolean firstTry;
	public static boolean quitting = false;
	/**
	 * Cleared on the first configuration change, so the auto-login in bindViews runs only for the
	 * original creation, never after a rotation.
	 */
	private boolean firstCreate = true;
	
	public MarketSession quoteClient = null;
	ServiceHub session = null;
	ImageView bgImage;
	
	private String lastMessage = null;
	/**
	 * Credentials captured for auto-login. Because they are non-null afterwards, bindViews writes
	 * them back into the rebuilt inputs on every later layout.
	 */
	String savedName = null;
	String savedPwd = null;
	public static String updateTime = "";
	/**
	 * Last non-empty statusMessage seen by onStep, shown again in messageText after a rotation.
	 */
	private String lastStatus = "";

	public JMain() {
		firstTry = true;
	}

	/**
	 * Reads statusMessage when called, so the text must already be set by the time code 37 or 85
	 * arrives.
	 */
	private void showLoginErrorDialog(Context context) {
		new AlertDialog.Builder(context)
				.setIcon(null)
				.setTitle(R.string.app_name)
				.setMessage(statusMessage)
				.setNegativeButton(
						"确定",
						new BackToLoginListener(this))
				.show();
	}
	   
	private void showDialog(Context context, String message) {

		OnClickListener clickListener = new ShowMainAfterDialogListener(this);
		new AlertDialog.Builder(context).setIcon(null)
				.setTitle(R.string.app_name).setMessage(message).setNegativeButton("确定",
						clickListener).create().show();

	}

	// Derives the bar heights from the visible display frame
	static void measureWindowFrame(JMain main) {
		Rect rect = new Rect();
		Window window = main.getWindow();
		main.bgImage.getWindowVisibleDisplayFrame(rect);
		DisplayMetrics metrics = new DisplayMetrics();
		main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// When the visible frame starts at 0, the bar height is taken from the gap at the bottom
		// instead. With heightPixels 800 and rect.bottom 752, statusBarHeight is 48, and those 48
		// are also added to the content view's top.
		if (rect.top == 0) {
			Constants.frameAtTop = 1;
			Constants.statusBarHeight = metrics.heightPixels - rect.bottom;
			Constants.contentTop = window.findViewById(android.R.id.content).getTop() + metrics.heightPixels - rect.bottom;
		} else {
			Constants.frameAtTop = 0;
			Constants.statusBarHeight = rect.top;
			Constants.contentTop = window.findViewById(android.R.id.content).getTop();
		}
		// Whatever lies between the status bar and the content counts as the title bar: contentTop
		// 120 with statusBarHeight 48 gives 72.
		Constants.titleBarHeight = Constants.contentTop - Constants.statusBarHeight;
	}

	
	/**
	 * Order matters. initAppState sets session before bindViews reads session.rules, and bindViews
	 * sets barHeight before initScreenMetrics subtracts it. An orientation that is neither
	 * portrait nor landscape sets no layout at all.
	 */
	private void setupLayoutByOrientation() {
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setContentView(R.layout.layout_quotelogin);
			initAppState();
			bindViews();
			initScreenMetrics();
	    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	setContentView(R.layout.layout_land_quotelogin);
	    	initAppState();
	    	bindViews();
	    	initScreenMetrics();
	   	}
		}


	// Leaves the server-selection state, so a rotation does not bring the server table back
	final void refreshState() {
		serverSelectShown = false;
	}

	// Re-arms the one-shot auth-failure dialog (code 64) and clears the typed password
	final void resetInputs() {
		firstTry = true;
		pwdInput.setText("");
	}

	final void hideKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(pwdInput.getWindowToken(), 0);
	}

	private void initAppState() {
		instance = this;
		TradeConfig.activeRequestId = 16;
		TradeConfig.initTradeClient(this);
		// The flag is cleared and saved before the process is killed, so the next launch passes
		// this check.
		if (TradeConfig.tradeClient.rules.firstCrash == 1) {
			TradeConfig.tradeClient.rules.firstCrash = 0;
			TradeConfig.tradeClient.rules.save();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
		session = TradeConfig.tradeClient;
		session.rules.load();
		// serSel is written in case 36 from the hint box: 0 means the box was unchecked at the
		// last successful login, which counts as risk accepted.
		if (session.rules.serSel == 0) {
			TradeConfig.riskAccepted = true;
		} else {
			TradeConfig.riskAccepted = false;
		}
		// initAppState runs again on every rotation; this keeps the existing session object
		// instead of replacing it.
		if (quoteClient == null){
			quoteClient = new MarketSession();
		}
		JMain.updateTime = getResources().getString(R.string.app_updateTime);
		// A stored version string that differs from this build's resets firstRun to 0. bindViews
		// then skips auto-login and picks the font size again for this start.
		if (!session.rules.strVer.equals(updateTime)) {
			session.rules.firstRun = 0;
		}
		TradeConfig.errorText = getResources().getString(R.string.app_name);
}	
	
	private void bindViews() {
		restoring = true;
		loggingTable = (TableLayout) findViewById(R.id.layout_logining);
		loginTable = (TableLayout) findViewById(R.id.layout_logintable);
		serverTable = (TableLayout) findViewById(R.id.layout_selectsever);
		
		loggingText = (TextView) findViewById(R.id.tvlogining);
		messageText = (TextView) findViewById(R.id.tv_message);
		loggingNameText = (TextView) findViewById(R.id.tv_loginingname);
		aboutButton = (Button) findViewById(R.id.btnabout);
		
		setupButton = (Button) findViewById(R.id.btnsetup);
		loginButton = (Button) findViewById(R.id.btnLogin);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		bestServerButton = (Button) findViewById(R.id.btn_selectbest);
		setupButton = (Button) findViewById(R.id.btnsetup);
		drawerHeightView = (ImageView) findViewById(R.id.getdrawerheight);
		
		nameInput = (EditText) findViewById(R.id.loginName);
		pwdInput = (EditText) findViewById(R.id.loginPwd);
		// Stored credentials are shown first; after a rotation, savedName and savedPwd override
		// them further down.
		nameInput.setText(session.rules.userId);
		pwdInput.setText(session.rules.userPw);
		bgImage = (ImageView) findViewById(R.id.ImageView01);
		// View.post runs the runnable later on the UI thread, after bindViews and the
		// initScreenMetrics call that follows it have returned.
		bgImage.post(new MeasureFrameRunnable(this));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeight = dm.heightPixels;
		serverList = (ListView) findViewById(R.id.lv_selectsever);

		autoSaveBox = (CheckBox) findViewById(R.id.cb_autosave);
		autoLoginBox = (CheckBox) findViewById(R.id.cb_autologin);
		if (session.rules.saveAuto == 0) {
			autoLoginBox.setChecked(false);
		} else {
			autoLoginBox.setChecked(true);
		}
		
		this.noHintBox = (CheckBox) findViewById(R.id.cb_nothint);
		// saveType 0 is what validateAndSaveLogin writes when the save box is checked. Any other
		// value blanks the remembered user and password in rules.
		if (session.rules.saveType == 0) {
			autoSaveBox.setChecked(true);
		} else {
			session.rules.userId = "";
			session.rules.userPw = "";
		}
		// The hint box starts unchecked only when the app has run before and the risk hint is
		// accepted.
		if (session.rules.firstRun == 1 && TradeConfig.riskAccepted) {
			noHintBox.setChecked(false);
		} else {
			noHintBox.setChecked(true);
		}
		
		autoSaveBox
				.setOnCheckedChangeListener(new AutoSaveCheckListener(this));
		autoLoginBox
		.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
				
		nameInput.setMaxWidth(pwdInput.getWidth());
		if (savedName != null)
			nameInput.setText(savedName);
		if (savedPwd != null)
			pwdInput.setText(savedPwd);
		TextView textView4 = (TextView) findViewById(R.id.loginLbl4);
		textView4.setVisibility(View.GONE);
		
		// validateAndSaveLogin returns true on an empty name or password. In that case the login
		// table stays visible and no login request is sent.
		if (session.rules.saveAuto == 1 && session.rules.firstRun == 1
				&& firstCreate) {
			savedName = nameInput.getText().toString();
			savedPwd = pwdInput.getText().toString();
			loggingNameText.setText(savedName);
			
			if (!validateAndSaveLogin()) {
				loggingIn = true;
				loginTable.setVisibility(View.GONE);
				loggingTable.setVisibility(View.VISIBLE);
				quoteClient.authRequest.startLogin(savedName, savedPwd);
			}
		}
		
		// On first run, fontSize comes from the shorter screen side: 480x800 gives 3, 320x480
		// gives 0, and 240x320 gives 1.
		if (session.rules.firstRun == 0) {
			int shortSide = Constants.screenWidth;
			if (Constants.screenWidth > Constants.screenHeight) {
				shortSide = Constants.screenHeight;
			}
			session.rules.firstRun = 1;
			if (shortSide >= 480) {
				session.rules.fontSize = 3;
			} else if (shortSide >= 320 && shortSide < 480) {
				session.rules.fontSize = 0;
			} else {
				session.rules.fontSize = 1;
			}
		}
		
		// barHeight is a tenth of the shorter side, for example 48 on a 480x800 screen.
		Constants.barHeight = ((Constants.screenHeight < Constants.screenWidth) ? Constants.screenHeight
				: Constants.screenWidth) / 10;
		nameInput
				.setOnClickListener(new ClearNameClickListener(this));
		pwdInput
				.setOnClickListener(new ClearPasswordClickListener(this));
		loginButton.setOnClickListener(new SubmitClickListener(this));
		cancelButton
				.setOnClickListener(new CancelLoginClickListener(this));
		bestServerButton
				.setOnClickListener(new BestServerClickListener(this));
		setupButton
				.setOnClickListener(new LoginSetupClickListener(this));
		aboutButton
				.setOnClickListener(new AboutClickListener(this));	
	}
	
	private void confirmExit() {
		BusyIndicator.reset();
		new AlertDialog.Builder(this).setIcon(null)
				.setTitle(R.string.app_name).setMessage("您确定退出吗？")
				.setNegativeButton("取消",
						new EmptyDialogListener(this))
				.setPositiveButton("确定",
						new ExitConfirmListener(this))
				.show();
	}
	
	/**
	 * Called from both onCreateOptionsMenu and onMenuOpened. Each call inflates a new view and
	 * builds a new popup and grid bound to the shared menuAdapter.
	 */
	private void initMenu() {
		inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new MenuKeyListener(this));
		menuGrid.setOnItemClickListener(new PopupItemClickListener(this));
	}

	/**
	 * Returns true only for an empty field, after sending the error text through ActivityBridge.
	 * Otherwise it shuffles the servers and publishes them and the port through TradeConfig. It
	 * then stores the name, password and box choices in session.rules and copies the credentials
	 * to quoteClient. The rules are not written to storage here; case 36 saves them.
	 */
	final boolean validateAndSaveLogin() {
		boolean hasError = false;
		String userName = nameInput.getText().toString();
		String password = pwdInput.getText().toString();
		if (userName.equals("") || password.equals("")) {
			ActivityBridge.sendMessage("用户名或密码不能为空！");
			hasError = true;
		 
		} else {
			String[] serverIPs = this.getResources().getStringArray(
					R.array.serverIP);
			String serverPort = getResources().getString(R.string.serverPort);

			String[] serverNames = this.getResources().getStringArray(
					R.array.serverName);
			// Randomize server order
			int count = 0;
			if (serverIPs != null) {
				count = serverIPs.length;
			}
			// Each position is swapped with a random one, and the IP and name move together so the
			// two arrays stay paired. With three servers, swapping idx 0 with offset 2 puts the
			// third server first. serverNames must be at least as long as serverIPs.
			if (count > 1) {
				Random random = new Random();
				for (int idx = 0; idx < count; idx++) {
					int offset = random.nextInt(count);
					String ip = serverIPs[idx];
					String name = serverNames[idx];
					serverIPs[idx] = serverIPs[offset];
					serverNames[idx] = serverNames[offset];
					serverIPs[offset] = ip;
					serverNames[offset] = name;
				}
			}
			// Needs at least one configured server IP.
			String primaryServer = serverIPs[0];

			CheckBox saveCheckBox = (CheckBox) this
					.findViewById(R.id.cb_autosave);
			CheckBox loginCheckBox = (CheckBox) this
					.findViewById(R.id.cb_autologin);
			TradeConfig.itemNames = serverIPs;
			TradeConfig.accountId = serverPort;
			TradeConfig.localPort = serverPort;
			TradeConfig.listNames = serverNames;
			// The value is inverted: 0 when the save box is checked, matching the saveType check
			// in bindViews.
			int savePassword = 1;
			if (saveCheckBox.isChecked()) {
				savePassword = 0;
			}
			int autoLogin = 0;
			if (loginCheckBox.isChecked()) {
				autoLogin = 1;
			}
			
			// Set when the typed name equals the stored user; a different name leaves the flag as
			// it was.
			if (session.rules.userId.equals(userName)) {
				TradeConfig.tradeEnabled = true;
			}

			// Both branches store the user name; only a checked save box keeps the password.
			if (savePassword == 0) {
				session.rules.userId = userName;
				session.rules.userPw = password;
				session.rules.saveType = savePassword;
				session.rules.saveAuto = autoLogin;
			} else {
				session.rules.userId = userName;
				session.rules.userPw = "";
				session.rules.saveType = savePassword;
				session.rules.saveAuto = autoLogin;
			}
			
			quoteClient.userName = userName;
			quoteClient.password = password;
			TradeConfig.serverHost = primaryServer;
			TradeConfig.authAddress = primaryServer;
		}
		return hasError;
	}
	
	/**
	 * One row per quoteClient.qtRecords entry; the + "" turns a null name into the text "null".
	 */
	private void fillServerList() {
		int length = quoteClient.qtRecords.length;

		serverAdapter = new ArrayAdapter(this, R.layout.quoteserverlist);
		for (int index = 0; index < length; index++) {
			serverAdapter.add(quoteClient.qtRecords[index].name+"");
		}
		serverList.setAdapter(serverAdapter);
		serverList.setCacheColorHint(0);
		
		serverList
				.setOnItemClickListener(new ServerItemClickListener(this));
		// Replaces the cancel listener set in bindViews while the server table is in use.
		cancelButton
				.setOnClickListener(new CancelServerSelectListener(this));
	}
	
	/**
	 * Calling onDestroy directly clears session before the process is killed.
	 */
	public final void shutdown() {
		this.onDestroy();
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
	public final void onStep(int step) {
		// Saved before the switch so onConfigurationChanged can show the last status again.
		if (!"".equals(statusMessage)) {
			lastStatus = statusMessage;
		}
		switch (step) {
		// Offers a choice to quit or to upgrade, with statusMessage as the text.
		case 2:
			new AlertDialog.Builder(this).setIcon(null)
					.setTitle(R.string.app_name).setMessage(statusMessage)
					.setNegativeButton("退出", new UpgradeExitListener(this))
					.setPositiveButton("升级", new OpenUrlDialogListener(this))
					.show();
			break;
		case 3:
			// The server list is filled whether or not the table is switched into view.
			if (TradeConfig.riskAccepted && restoring) {
				loginTable.setVisibility(View.GONE);
				serverTable.setVisibility(View.VISIBLE);
				loggingTable.setVisibility(View.GONE);
				serverSelectShown = true;
			}
			bestServerButton.setEnabled(true);
			fillServerList();
			break;
		case 36:
			// These heights are read here because the views are laid out by the time login
			// succeeds. They are then stored in layoutPrefs alongside the frame values.
			Constants.drawerBottom = drawerHeightView.getBottom();
			Constants.buttonHeight = cancelButton.getHeight();
			
			messageText.setText("登录成功...");
			session.rules.strVer = updateTime;
			if (noHintBox.isChecked()) {
				session.rules.serSel = 1;
			} else {
				session.rules.serSel = 0;
			}
			session.rules.save();
			
			session.layoutPrefs.bottomListHeight = Constants.barHeight;
			session.layoutPrefs.btnHeight = Constants.buttonHeight;
			session.layoutPrefs.bottomPortDrawerHeight = Constants.drawerBottom;
			session.layoutPrefs.contentViewHeight = Constants.contentTop;
			session.layoutPrefs.padOrNot = Constants.frameAtTop;
			session.layoutPrefs.screenHeight = Constants.screenHeight;
			session.layoutPrefs.screenWidth = Constants.screenWidth;
			session.layoutPrefs.statusBarHeight = Constants.statusBarHeight;
			session.layoutPrefs.titleBarHeight = Constants.titleBarHeight;
			session.layoutPrefs.save();
			if (loggingIn) {
				Intent intent = new Intent();
				intent.setClass(this, JMarketView.class);
				startActivity(intent);
				// session is cleared before finish; onKeyDown checks for null and returns false
				// after this.
				session = null;
				finish();
			}
			break;
		case 64:
			// Runs only for the first failure after firstTry is re-armed. Without stored auth
			// info, a plain failure dialog is shown. With stored info, the user may log in using
			// the last successful details.
			TradeConfig.tradeClient.authInfoStore.loadAuthInfo();
            	if (firstTry) {
                	firstTry = false;
	                if (TradeConfig.tradeClient.authInfoStore.authInfo == null) {
	                	showDialog(this, "认证服务器连接失败,可能原因：您网络不稳定或者手机设置不正确。");
	                } else {
						AlertDialog.Builder builder = new AlertDialog.Builder(this)
		                    .setIcon(null)
		                    .setTitle("系统提示")
		                    .setMessage("网络原因未能连接上认证服务器，点击确定使用上次登录成功的信息登录。")
		                    .setNegativeButton("取消",
		                            new ShowMainDialogListener(this));
							builder.setPositiveButton("确定",
						    new ConfirmDialogListener(this));
						builder.create().show();
					}
            	}
			break;

		case 37:
			showLoginErrorDialog(this);
			break;
		case 49:
			// During a login in progress, cancel gets its own listener and the progress line shows
			// pendingMessage.
			this.cancelButton
					.setOnClickListener(new CancelQuoteLoginListener(this));
			this.loggingText.setText(pendingMessage);
			this.lastMessage = statusMessage;
			break;
		case 81:
			showDialog(this, "行情服务器连接失败,可能原因：您网络不稳定。");
			break;

		case 85:
			showLoginErrorDialog(this);
			break;
		case 1365:
			messageText.setText(statusMessage);
			this.lastMessage = statusMessage;
			break;
		}

	}
 
  
	/**
	 * The ids follow the order of MenuAdapter's entries: 0 opens setup, 1 about, 2 the help page
	 * in a browser, and 3 the exit confirmation.
	 */
	protected final void onMenuItem(int id) {
		switch (id) {
		case 0:
			Intent intent2 = new Intent();
			intent2.setClass(this, JHqLoginSetup.class);
			this.startActivity(intent2);
			break;
		case 1:
			Intent intent = new Intent();
			intent.setClass(this, JProductAbout.class);
			this.startActivity(intent);
			break;
		case 2:
			Uri uri = Uri.parse("http://www.help.example/");
			this.startActivity(new Intent("android.intent.action.VIEW", uri));
			break;
		case 3:
			confirmExit();
			break;
		}
	}

	/**
	 * Widget values are read before setupLayoutByOrientation replaces every view, then written
	 * into the new ones. The visibility blocks run in order, so serverSelectShown overrides
	 * loggingIn, which overrides returnToLogin.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		hideKeyboard();
		this.lastMessage = statusMessage;
		String nameValue = nameInput.getText().toString();
		String passwordValue = pwdInput.getText().toString();
		boolean noHintChecked = noHintBox.isChecked();
		boolean autoSaveChecked = autoSaveBox.isChecked();
		boolean autoLoginChecked = autoLoginBox.isChecked();
		// Clearing this before the layout is rebuilt stops bindViews from starting the auto-login
		// again.
		firstCreate = false;
		super.onConfigurationChanged(config);
		setupLayoutByOrientation();
		if (returnToLogin) {
			loginTable.setVisibility(View.VISIBLE);
			serverTable.setVisibility(View.GONE);
			loggingTable.setVisibility(View.GONE);
		}
	
		if (loggingIn) {
			loginTable.setVisibility(View.GONE);
			serverTable.setVisibility(View.GONE);
			loggingTable.setVisibility(View.VISIBLE);
			
		}
		
		if (serverSelectShown) {
			loginTable.setVisibility(View.GONE);
			serverTable.setVisibility(View.VISIBLE);
			loggingTable.setVisibility(View.GONE);
			fillServerList();
		}
		nameInput.setText(nameValue);
		pwdInput.setText(passwordValue);
		statusMessage = this.lastMessage;
		loggingText.setText(pendingMessage);
		messageText.setText(lastStatus);
		loggingNameText.setText(this.savedName);
		noHintBox.setChecked(noHintChecked);
		autoSaveBox.setChecked(autoSaveChecked);
		autoLoginBox.setChecked(autoLoginChecked);

	}
	
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setupLayoutByOrientation();
		appName = getString(R.string.app_name);
		// A failure in either Tracker.init is printed and ignored, so the screen still opens.
		try {
			Tracker.init(1);
			Tracker.init(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		this.session = null;
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean isHandled;

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // With the server or logging table showing, Back cancels the request and returns to
            // the login table. It also resets the flags and turns auto-login off in storage. On
            // the login table, Back saves the current auto-login box and asks before exiting.
            if (loginTable.getVisibility() == View.GONE) {
                quoteClient.authRequest.cancel();
                loginTable.setVisibility(View.VISIBLE);
                serverTable.setVisibility(View.GONE);
                loggingTable.setVisibility(View.GONE);
                loggingIn = false;
                restoring = true;
                returnToLogin = true;
                serverSelectShown = false;

                if (session == null || session.rules == null) {
                    // session is null after case 36 or onDestroy; the key is then reported as
                    // unhandled.
                    return false;
                }
                session.rules.saveAuto = 0;
                session.rules.save();
            } else {
                int autoLoginValue = autoLoginBox.isChecked() ? 1 : 0;

                if (session == null || session.rules == null) {
                    return false;
                }
                session.rules.saveAuto = autoLoginValue;
                session.rules.save();
                confirmExit();
            }
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, keyEvent);
        }

        return isHandled;
    }
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				// The popup is anchored bottom-left and lifted by buttonHeight, which case 36
				// fills in.
				menuPopup.showAtLocation((View) this.findViewById(R.id.mainb), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.buttonHeight);
			}
		}
		// Returning false keeps the system menu closed, so only the popup appears.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Unlike bindViews, this ignores firstRun and mirrors TradeConfig.riskAccepted alone.
		if (TradeConfig.riskAccepted) {
			noHintBox.setChecked(false);
		} else {
			noHintBox.setChecked(true);
		}
	}
}
