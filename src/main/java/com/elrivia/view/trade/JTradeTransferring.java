/*
 * Runs the bank–futures transfer screen, built from two pages in a ViewFlipper. The first page
 * sends transfers with an account, two passwords and an amount. The second page queries the bank
 * balance with its own account spinner and passwords. Bank accounts come from the shared trade
 * client on JMarketView.currentInstance. They are either read at once or requested, and then
 * filled in when onStep receives the reply code. onStep also reacts to balance replies, offline
 * and session-lost codes. A popup grid menu, the back key and horizontal flings move to other
 * screens or pages. A rotation rebuilds the layout by hand and carries the entered text and
 * spinner state across.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.brilaria.bridge.TradeClient;
import com.app.state.MarketSession;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.AccountKeys;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import java.text.DecimalFormat;

/**
 * Implements OnGestureListener only so that flings can switch pages; of the listener methods, only
 * onFling does any work.
 */
public class JTradeTransferring extends ActivityInterface implements
		GestureDetector.OnGestureListener {
	/**
	 * Fields without a suffix belong to the transfer page, and those ending in B belong to the
	 * balance page; both spinners share one adapter.
	 */
	Spinner bankAccountSpinner = null;
	Spinner bankAccountSpinnerB = null;
	EditText bankPwdEdit = null;
	EditText depositPwdEdit = null;
	EditText bankPwdEditB = null;
	EditText depositPwdEditB = null;
	EditText tradeNumberEdit = null;
	boolean bankAccountsLoaded = false;
	TradeClient tradeClient = null;
	/**
	 * Set to the newest screen in onCreate; handleMenuItem uses it as the context for the risk
	 * dialog.
	 */
	public static JTradeTransferring instance = null;
	private LayoutInflater layoutInflater;

	PopupWindow menuPopup;

	private View menuView;
	private GridView menuGrid;

	private Button furBankButton;
	private Button bankFurButton;
	private Button furBankLittleButton;
	private Button bankFurLittleButton;
	private Button checkPriceButton;
	private Button transAmountBackButton;
	private Button transAmountNextButton;
	private EditText checkPriceEdit;

	private String[] quoteNames;

	/** menu resource */
	TradeTransferringMenuAdapter menuAdapter = new TradeTransferringMenuAdapter(
			this, this);

	private ViewFlipper viewFlipper;
	private GestureDetector gestureDetector;
	/**
	 * Tracks which page is shown, because the flipper is recreated on rotation and
	 * onConfigurationChanged must restore the page from this flag.
	 */
	private boolean showingSecondPage = false;

	/** Adds the 10000 offset to an entered amount; malformed input is returned unchanged. */
	public static String stepUpAmount(String tradeAmount) {
		// The pattern keeps at most two fraction digits and adds a literal trailing space, so
		// decimal results end in a space, e.g. "1.5" becomes "10001.5 ".
		DecimalFormat df = new DecimalFormat("#.## ");
		StringBuffer sb = new StringBuffer(tradeAmount.replaceAll(" ", ""));
		int count = sb.length();
		int num=0;
		int a=-1;
		// Counts the dots in the space-stripped text and keeps the index of the last one; that
		// choice picks the malformed, decimal or integer path.
		for(int i=0;i<count;i++)
		{
			if(sb.charAt(i)=='.') {num++;a=i;}
			sb.indexOf(" ");
		}
		// Text with several dots or a leading dot, such as "1.2.3" or ".5", comes back stripped,
		// with no arithmetic done.
		if(num>1||a==0)
			return sb.toString();
		else
		{
			if(a!=-1)
			{
			// A trailing dot such as "12." comes back unchanged.
			if(count-1==a)
	        {
				return sb.toString();
			}
			else
			{
				// A value at or above 2147473646 gives 0; otherwise, e.g., "2.5" gives 10002.5,
				// formatted as "10002.5 ".
				double i=
					(Double.parseDouble(tradeAmount.replaceAll(" ", "")))<2147473646?
					(Double.parseDouble(sb.toString())+10000):0;
				String str=df.format(i);
				return str;
			}
			}
			else
			{
				// Integer path, e.g. "250" becomes "10250". The ceiling keeps parseInt plus 10000
				// at most 2147483645, inside the int range. Empty or non-numeric text throws
				// NumberFormatException from parseDouble.
				int tradeMoney=
					(Double.parseDouble(tradeAmount.replaceAll(" ", "")))< 2147473646?
					(Integer.parseInt(sb.toString())+10000):0;
				return String.valueOf(tradeMoney);
			}
			
		}
		
	}
	/** Removes the 10000 offset again; malformed input is returned without spaces. */
	public static String stepDownAmount(String tradeAmount) {
		
		DecimalFormat df = new DecimalFormat("#.## ");
		
		int count = tradeAmount.replaceAll(" ", "").length();
		int num=0;
		int a=-1;
		// Uses the same dot scan as stepUpAmount, on a space-stripped copy of the text.
		for(int i=0;i<count;i++)
		{
			if(tradeAmount.replaceAll(" ", "").charAt(i)=='.') {num++;a=i;}
			tradeAmount.indexOf(" ");
		}
		
		if(!(num>1||a==0))
		{
			if(a!=-1)
	        {
				if(count-1!=a)
				{
				// Decimal amounts of exactly 10000 or less collapse to "0" below, so removing the
				// offset never gives a negative amount.
				double i=Double.parseDouble(tradeAmount);
				if(i>10000)
				{
					// Subtracts 10000 from the digits before the dot and appends the fraction, run
					// through the pattern.
					int realInteger = 
						Integer.parseInt(tradeAmount.replaceAll(" ", "").substring(0, a))-10000;
					String str=df.format(Double.parseDouble(0+
							tradeAmount.replaceAll(" ", "").substring(a, tradeAmount.replaceAll(" ", "").length())));
					return realInteger+str.substring(1, str.length());
				}
				else if(i==10000)
					return String.valueOf(0);
				else if(i<10000)
					return String.valueOf(0);
				}
				else
				{
					return tradeAmount.replaceAll(" ", "");
				}
			}
			else
			{
				// Integer path, e.g. "10250" gives "250" and "9000" gives "0".
				int realInteger = Integer.parseInt(tradeAmount.replaceAll(" ", ""));
				return (realInteger>=10000)?String.valueOf(realInteger-10000):String.valueOf(0);
			}
		}
		else
		{
			// Malformed text, with several dots or a leading dot, is returned only stripped of
			// spaces.
			return tradeAmount.replaceAll(" ", "");
		}
		
		return tradeAmount.replaceAll(" ", "");
	}

	/** Validates the entered amount and sends the transfer request. */
	static void submitTransfer(JTradeTransferring transferring, String type, int accountIndex) {
		// Spaces are stripped only for these checks; the request itself sends the raw field text.
		String amount = transferring.tradeNumberEdit.getText().toString().replaceAll(" ", "");
		DecimalFormat df = new DecimalFormat("#.## ");
		if (!AccountKeys.isValidNumber(amount, true)) {
			TradeDialogs.showToast(transferring, "输入的金额不合法！");
		} else if (Double.parseDouble(df.format(Double.parseDouble(amount))) > 2.147483647E09) {
			TradeDialogs.showToast(transferring, "输入的金额不合法！");
		} else if (amount.equals("")) {
			TradeDialogs.showToast(transferring, "输入的金额不合法！");
		} else {
			// Command 86 is sent before every request in this class, and onStep sends 87 when a
			// reply arrives.
			ActivityBridge.sendCommand(86);
			JMarketView.currentInstance.dataHelper.submitTransfer(type, accountIndex,
					transferring.bankPwdEdit.getText().toString(),
					transferring.depositPwdEdit.getText().toString(),
					transferring.tradeNumberEdit.getText().toString());
			// After sending, the passwords on both pages are wiped; the amount stays in its field.
			transferring.bankPwdEdit.setText("");
			transferring.bankPwdEditB.setText("");
			transferring.depositPwdEdit.setText("");
			transferring.depositPwdEditB.setText("");
			transferring.bankPwdEdit.clearFocus();
			transferring.bankPwdEditB.clearFocus();
			transferring.depositPwdEdit.clearFocus();
			transferring.depositPwdEditB.clearFocus();
		}
	}

	/**
	 * The title order must match the icon order in menuIcons and the positions handled in
	 * handleMenuItem.
	 */
	static String[] menuTitles() {
		return new String[] { "风险提示", "交易设置", "银期转账",
				"转账流水", "查成交", "查资金", "退出交易" };
	}

	static int[] menuIcons() {
		return new int[] { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup,
				R.drawable.icon_menu_transfer, R.drawable.icon_menu_checktrans,
				R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
				R.drawable.icon_menu_exit };
	}

	/** Requests the bank balance with the account and passwords of the second page. */
	static void queryBankBalance(JTradeTransferring transferring) {
		// The balance query uses the second page's account position and passwords, the fixed type
		// "05" and no amount.
		int selectedIndex = transferring.bankAccountSpinnerB.getSelectedItemPosition();
		ActivityBridge.sendCommand(86);
		JMarketView.currentInstance.dataHelper.submitTransfer("05", selectedIndex,
				transferring.bankPwdEditB.getText().toString(),
				transferring.depositPwdEditB.getText().toString(), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation 1 is portrait and 2 is landscape; any other value sets no layout, so
		// initViews would find no views.
		int screenLayout = this.getResources().getConfiguration().orientation;
		if(screenLayout==1)
        {
			setContentView(R.layout.layout_transferring);
        }
		else if(screenLayout==2)
        {
			setContentView(R.layout.layout_land_transferring);
        }
		this.setTitle("银期转账");
		
		instance = this;
		TradeConfig.activeRequestId = 18;
		bankAccountsLoaded = false;
		tradeClient = JMarketView.currentInstance.dataHelper;

		initViews();
		bindListeners();

		// If the client holds no accounts yet, they are requested, and onStep fills the spinners
		// on reply code 34836; otherwise the spinners are filled now.
		if (JMarketView.currentInstance.dataHelper.bankAccounts == null) {
			ActivityBridge.sendCommand(86);
			JMarketView.currentInstance.dataHelper.transferMode = 1;
			JMarketView.currentInstance.dataHelper.queryBankAccounts();
		} else {
			loadBankAccounts();
		}
		SuspendService.instance.notifyActivity(JTradeTransferring.class);
	}

	/**
	 * Must run after setContentView, because it looks up views in the current layout; onCreate and
	 * onConfigurationChanged both call it, then bindListeners.
	 */
	private void initViews() {
		bankAccountSpinner = (Spinner) findViewById(R.id.tradeBankAccount);
		bankAccountSpinnerB = (Spinner) findViewById(R.id.tradeBankAccount_b);
		bankPwdEdit = (EditText) findViewById(R.id.tradeBankPwd);
		bankPwdEditB = (EditText) findViewById(R.id.tradeBankPwd_b);
		depositPwdEditB = (EditText) findViewById(R.id.tradeDepositPwd_b);
		depositPwdEdit = (EditText) findViewById(R.id.tradeDepositPwd);

		tradeNumberEdit = (EditText) findViewById(R.id.tradeNumber);
		checkPriceButton = (Button) findViewById(R.id.btn_checkprice);
		checkPriceEdit = (EditText) findViewById(R.id.edcheckprice);
		transAmountBackButton = (Button) findViewById(R.id.btn_transamountback);
		transAmountNextButton = (Button) findViewById(R.id.btn_transamountnext);
		furBankButton = (Button) findViewById(R.id.btn_mfur_bank);
		bankFurButton = (Button) findViewById(R.id.btn_mbank_fur);
		furBankLittleButton = (Button) findViewById(R.id.btn_mfur_bank_little);
		bankFurLittleButton = (Button) findViewById(R.id.btn_mbank_fur_little);
		// Screens narrower than 320 show the little buttons instead; each pair shares the same
		// listeners, so a transfer behaves the same either way.
		if (Constants.screenWidth >= 320) {
			furBankButton.setVisibility(View.VISIBLE);
			bankFurButton.setVisibility(View.VISIBLE);
			furBankLittleButton.setVisibility(View.GONE);
			bankFurLittleButton.setVisibility(View.GONE);
		} else {
			furBankButton.setVisibility(View.GONE);
			bankFurButton.setVisibility(View.GONE);
			furBankLittleButton.setVisibility(View.VISIBLE);
			bankFurLittleButton.setVisibility(View.VISIBLE);
		}
		pageImage = (ImageView) findViewById(R.id.changepage01);

	}

	private void bindListeners() {
		bankAccountSpinner
				.setOnItemSelectedListener(new TransferSpinnerSyncListener(this));
		bankAccountSpinnerB
				.setOnItemSelectedListener(new TransferSpinnerSelectListener(this));
		
		((Button) findViewById(R.id.btnbalance))
		.setOnClickListener(new TransferQueryListener(this));

		transAmountNextButton
				.setOnClickListener(new TransferAmountStepUpListener(this));
		
		transAmountBackButton
				.setOnClickListener(new TransferAmountStepDownListener(this));
		checkPriceButton
				.setOnClickListener(new TransferRefreshListener(this));
		TransferToBankListener toBankListener = new TransferToBankListener(this);
		TransferToFuturesListener toFuturesListener = new TransferToFuturesListener(this);
		furBankButton
				.setOnClickListener(toBankListener);
		bankFurButton
				.setOnClickListener(toFuturesListener);
		furBankLittleButton
				.setOnClickListener(toBankListener);
		bankFurLittleButton
				.setOnClickListener(toFuturesListener);
		((Button) findViewById(R.id.btnQuote06))
		.setOnClickListener(new TransferPopupToggleListener(this));
		
		 ((Button) findViewById(R.id.btnQuote01))
         .setOnClickListener(new TransferringOpenOrderAltListener(this));
		 ((Button) findViewById(R.id.btnQuote02))
         .setOnClickListener(new TransferringPositionsListener(this));
		((Button) findViewById(R.id.btnQuote03))
				.setOnClickListener(new TransferringEntrustsListener(this));
		((Button) findViewById(R.id.btnQuote04))
				.setOnClickListener(new TransferringCancelableListener(this));
		((Button) findViewById(R.id.btnQuote))
		.setOnClickListener(new TransferringOpenOrderListener(this));
		
		// The flipper is looked up here so that, after a rotation, it refers to the newly inflated
		// layout.
		gestureDetector = new GestureDetector(this);
		viewFlipper = (ViewFlipper) this.findViewById(R.id.ViewFlipper01);

	}
	/**
	 * Builds a new popup and grid on every call while reusing the same adapter, so each menu
	 * opening works on a fresh popup.
	 */
	final void initMenu() {
		layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = layoutInflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);

		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		this.menuGrid.setOnKeyListener(new TransferringMenuKeyListener(this));
		menuGrid.setOnItemClickListener(new TransferringItemClickListener(this));
	}

	private void loadBankAccounts() {
		// Each label is column 2 of a bankAccounts row, so a spinner position equals a row index;
		// queryBankBalance sends that position as the account index.
		String bankAccounts[] = new String[JMarketView.currentInstance.dataHelper.bankAccounts.length];
		for (int i = 0; i < bankAccounts.length; i++) {
			bankAccounts[i] = JMarketView.currentInstance.dataHelper.bankAccounts[i][2];
		}
		ArrayAdapter<String> accountNumbers = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int index = 0; index < bankAccounts.length; index++) {
			accountNumbers.add(bankAccounts[index]);
		}
		accountNumbers
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// One adapter feeds both spinners, so their lists are always identical; an empty account
		// array leaves both empty.
		bankAccountSpinner.setAdapter(accountNumbers);
		bankAccountSpinnerB.setAdapter(accountNumbers);
		bankAccountSpinner.invalidate();
		bankAccountSpinnerB.invalidate();
		bankAccountsLoaded = true;
	}

	private ImageView pageImage;

	/**
	 * onFling calls this before toggling the flag, so it reads the page being left and sets the
	 * image and title of the page about to appear.
	 */
	private void updatePageTitle() {
		if (showingSecondPage) {
			pageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.changepage01));
			this.setTitle("银期转账");
		} else {
			pageImage.setImageDrawable(getResources().getDrawable(
					R.drawable.changepage02));
			this.setTitle("查询余额");
		}
	}

	@Override
	public final void onStep(int id) {
		String message = null;

		// Reacts to reply codes from the trade client; any code not listed is ignored.
		switch (id) {
		case 38:
			ActivityBridge.sendCommand(87);

			// Element 1 of the balances array is shown in the balance field; a null array leaves
			// the field as it was.
			quoteNames = JMarketView.currentInstance.dataHelper.accountBalances;
			if (quoteNames != null) {
				checkPriceEdit.setText(quoteNames[1]);
				checkPriceEdit.invalidate();
			}

			break;
		case 34836:
			ActivityBridge.sendCommand(87);
			loadBankAccounts();
			break;
		case 34848:
			TradeDialogs.showOfflineDialog(this);
			break;
		case 34837:
		case 34849:
			// Session lost: clears the cached accounts and login flags and disconnects. It then
			// opens the login screen with statusMessage under "context" and iType -100, and
			// finishes this screen.
			JMarketView.currentInstance.dataHelper.bankAccounts = null;
			JMarketView.currentInstance.dataHelper.resultReady = false;

			tradeClient.connection.disconnect();
			TradeConfig.loginSuccess = false;
			tradeClient.accountsLoaded = false;
			SuspendService.instance.notifyActivity(JTradeLogin.class);
			message = statusMessage;
			BusyIndicator.onActivitySwitch();
			Intent mIntent = new Intent();
			Bundle mBundle = new Bundle();
			mBundle.putString("title", "");
			mBundle.putString("context", message);
			mBundle.putInt("iType", -100);
			mIntent.putExtras(mBundle);

			mIntent.setClass(JTradeTransferring.this, JTradeLogin.class);
			startActivity(mIntent);
			JTradeTransferring.this.finish();
			break;
		case 34850:
			// Locks both account spinners; onConfigurationChanged carries the locked state across
			// a rotation.
			bankAccountSpinner.setEnabled(false);
			bankAccountSpinnerB.setEnabled(false);
			break;
		}
	}

	@Override
	public final void startActivityAndFinish(Class activity) {
		BusyIndicator.onActivitySwitch();
		Intent localIntent = new Intent();
		localIntent.setClass(this, activity);
		startActivity(localIntent);
		JTradeTransferring.this.finish();
	}

	/**
	 * Passes the type under "iCurType"; this screen is finished before the next one starts.
	 */
	public final void startActivityWithType(Class activity, int type) {
		BusyIndicator.onActivitySwitch();
		Intent localIntent = new Intent();
		localIntent.setClass(this, activity);
		Bundle cbundle = new Bundle();
		cbundle.putInt("iCurType", type);
		localIntent.putExtras(cbundle);
		this.finish();
		startActivity(localIntent);
	}

	/**
	 * Positions follow menuTitles; position 2, whose title matches this screen's own, falls to
	 * default and does nothing.
	 */
	protected final void handleMenuItem(int position) {
		switch (position) {
		case 0:
			AlertDialog warningDialog = new AlertDialog.Builder(instance).setTitle(
					"风险提示").setMessage(TradeConfig.riskDisclosure()).create();
			warningDialog.setButton2("确定", new TransferringEmptyDialogListener(this));
			warningDialog.show();
			break;
		case 1:
			startActivityWithType(JTradeSetUp.class, 8);
			break;
		case 3:
			startActivityAndFinish(QueryTranTable.class);
			break;
		case 4:
			// The target screen is started first, and only then is the query sent on the shared
			// client.
			startActivityWithType(ListViewTable.class, 3);
			tradeClient.queryDeals(0);
			break;
		case 5:
			startActivityWithType(JTradeFunds.class, 5);
			tradeClient.queryBalance();
			break;
		case 6:
			// Exit clears the same session state as the session-lost path in onStep and resets the
			// market view. It then finishes without opening another screen.
			JMarketView.currentInstance.dataHelper.bankAccounts = null;
			JMarketView.currentInstance.dataHelper.resultReady = false;
			MarketSession.instance.resetView();

			tradeClient.connection.disconnect();
			TradeConfig.loginSuccess = false;
			tradeClient.accountsLoaded = false;
			JTradeTransferring.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Takes focus and the soft keyboard away from every password field before the layout is
		// swapped out.
		this.depositPwdEdit.clearFocus();
		((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(depositPwdEdit
                        .getWindowToken(), 0);
		this.depositPwdEditB.clearFocus();
		((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(depositPwdEditB
                        .getWindowToken(), 0);
		this.bankPwdEdit.clearFocus();
		((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(bankPwdEdit
                        .getWindowToken(), 0);
		this.bankPwdEditB.clearFocus();
		((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(bankPwdEditB
                        .getWindowToken(), 0);
		
		// State is captured before setContentView replaces every view. Only the transfer-page
		// spinner's position and enabled flag are saved, and both are applied to the two spinners
		// afterwards.
		boolean isEnabled = bankAccountSpinner.isEnabled();
		int selectedIndex = bankAccountSpinner.getSelectedItemPosition();


		// The texts, passwords included, are held in the saved fields only across the rebuild.
		savedCheckPrice = checkPriceEdit.getText().toString();
		savedTradeNumber = tradeNumberEdit.getText().toString();
		savedDepositPwd = depositPwdEdit.getText().toString();
		savedTradePwd = depositPwdEditB.getText().toString();
		savedBankPwd = bankPwdEdit.getText().toString();
		savedBankPwdB = bankPwdEditB.getText().toString();

		super.onConfigurationChanged(newConfig);
		int screenLayout = this.getResources().getConfiguration().orientation;
		if(screenLayout==1)
        {
			setContentView(R.layout.layout_transferring);
        }
		else if(screenLayout==2)
        {
			setContentView(R.layout.layout_land_transferring);
        }
	

		initScreenMetrics();
		tradeClient = JMarketView.currentInstance.dataHelper;

		initViews();
		bindListeners();

		// The spinners are refilled only if the accounts already arrived; otherwise the pending
		// reply in onStep fills them.
		if (JMarketView.currentInstance.dataHelper.bankAccounts != null) {
			loadBankAccounts();
		}

		// The new flipper starts on the first page, so one showNext restores the second page
		// without changing the flag.
		if (showingSecondPage)
			viewFlipper.showNext();

		tradeNumberEdit.setText(savedTradeNumber);
		depositPwdEdit.setText(savedDepositPwd);
		depositPwdEditB.setText(savedTradePwd);
		bankPwdEdit.setText(savedBankPwd);
		bankPwdEditB.setText(savedBankPwdB);
		checkPriceEdit.setText(savedCheckPrice);

		bankAccountSpinner.setSelection(selectedIndex);
		bankAccountSpinnerB.setSelection(selectedIndex);

		bankAccountSpinner.setEnabled(isEnabled);
		bankAccountSpinnerB.setEnabled(isEnabled);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JTradeTransferring.class);
	}

	/* Option menu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single placeholder item; the real menu is the popup that onMenuOpened shows.
		initMenu();
		menuAdapter.notifyDataSetChanged();
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		// The popup sits at the bottom left, lifted by Constants.bottomButtonHeight above the
		// bottom buttons; returning false stops the system menu from opening.
		if (menuPopup != null) {
			if (menuPopup.isShowing())
				menuPopup.dismiss();
			else
				menuPopup.showAtLocation(
						(View) findViewById(R.id.ViewFlipper01),
						Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back always goes to JTradeOrder and finishes this screen, rather than returning through
		// the activity stack.
		if (KeyEvent.KEYCODE_BACK == keyCode) 
		{
			startActivityAndFinish(JTradeOrder.class);
			result = true;
		} 
		else 
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("golf", "fling…");

		// A horizontal travel above 120 pixels counts as a page swipe. A left swipe shows the next
		// page with left animations, and a right swipe shows the previous one. Both directions
		// toggle the flag, which stays correct only while the flipper alternates between two
		// pages.
		if ((e1.getX() - e2.getX()) > 120) {
			// 向左划动
			updatePageTitle();
			viewFlipper.setInAnimation(getApplicationContext(),
					R.anim.push_left_in);
			viewFlipper.setOutAnimation(getApplicationContext(),
					R.anim.push_left_out);
			showingSecondPage = !showingSecondPage;
			viewFlipper.showNext();
			return true;
		} else if ((e2.getX() - e1.getX()) > 120) {
			// 向右划动
			updatePageTitle();
			viewFlipper.setInAnimation(getApplicationContext(),
					R.anim.push_right_in);
			viewFlipper.setOutAnimation(getApplicationContext(),
					R.anim.push_right_out);
			showingSecondPage = !showingSecondPage;
			viewFlipper.showPrevious();
			return true;
		}
		// Shorter or mostly vertical flings are left unhandled.
		return false;
	}

	public void onLongPress(MotionEvent e) {

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that no view consumes reaches the gesture detector, which is what makes
		// flings over empty areas switch pages.
		return gestureDetector.onTouchEvent(event);
	}

	/* values */

	
	private String savedCheckPrice;
	/**
	 * These fields are written and read only inside onConfigurationChanged.
	 */
	private String savedTradeNumber;
	private String savedDepositPwd;
	private String savedTradePwd;
	private String savedBankPwd;
	private String savedBankPwdB;
}
