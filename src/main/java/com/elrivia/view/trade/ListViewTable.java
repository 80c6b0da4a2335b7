/*
 * Shows one of four trade tables (positions, orders, deals, cancelable orders), chosen by the
 * integer curType that onCreate reads from the Intent extra "iCurType". The table draws rows from
 * the trade model shared through JMarketView.currentInstance.dataHelper. Refreshing and paging
 * send command 86 and then ask that model for one zero-based page. onStep reacts to step ids, and
 * step 6 updates the title, redraws the table and re-enables the buttons that onCreate disabled.
 * The static current holds the live instance and is cleared before switching screens.
 */
package com.elrivia.view.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.app.state.MarketSession;
import com.brilaria.bridge.TradeClient;
import com.brilaria.util.BusyIndicator;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Constants;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 基本类：表视图 处理：持仓单、委托单、委托撤单、成交单
 */
public class ListViewTable extends ActivityInterface implements GestureDetector.OnGestureListener, View.OnTouchListener {

	/**
	 * Bottom bar buttons, assigned in bindViews from btnTrade01 to btnTrade06; the methods that
	 * use them must run after bindViews.
	 */
	private Button btnEntrust, btnPrimary, btnQueryEntrust, btnCancel, btnBack, btnExtra;
	public static ListViewTable current = null;
	TradeClient tradeModel = null;
	/**
	 * Zero-based page number passed to every query; pageOffset is only added to the row range
	 * shown in the title.
	 */
	public int pageIndex = 0;
	public int pageOffset = 0;
	/**
	 * Table mode: 1 positions, 2 orders, 3 deals, 4 cancelable orders; any other value leaves the
	 * button set unchanged.
	 */
	public int curType = 0;
	private String title;
	private LayoutInflater inflater;
	private View menuView = null;
	PopupWindow menuPopup;
	private GridView menuGrid;
	ListViewMenuAdapter menuAdapter = new ListViewMenuAdapter(this, this);

	private JTradeTableInfo tableView = null;
	/**
	 * Stays null until onConfigurationChanged builds it, so getCheckedList and the clear calls
	 * must allow null.
	 */
	private ArrayList checkedList = null;
	private ArrayList lastChecked = new ArrayList();

	/**
	 * 跳转到新页面
	 */
	private void startPage(Class cls, int id) {
		BusyIndicator.beforePageSwitch();
		Intent intent = new Intent();
		intent.setClass(this, cls);
		Bundle bundle = new Bundle();
		bundle.putInt("iCurType", id);
		intent.putExtras(bundle);
		current = null;
		finish();
		startActivity(intent);
	}

	/** 清除复选状态，切换表格类型前调用 */
	static void resetTable(ListViewTable table) {
		if (table.checkedList != null) {
			table.checkedList.clear();
		}
	}

	// 重新加载表格数据
	static void reloadTableData(ListViewTable table) {
		if (table.tradeModel != null) {
			table.tradeModel.clearData();
		}
	}

	/**
	 * Resets the model's selected row to 1, then gives the primary and cancel buttons icons,
	 * labels and listeners for the mode. In modes 1 to 3 the cancel button opens the cancelable
	 * list, while in mode 4 it performs the cancel itself. The entrust, query and back labels are
	 * the same in every mode. Needs bindViews to have assigned the buttons and tradeModel.
	 */
	final void updateButtons(int type) {
		tradeModel.selectedRow = 1;
		Drawable drawable = getResources().getDrawable(R.drawable.icon_bottom_cancel);
		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_bottom_hold);
		Drawable drawable3 = getResources().getDrawable(R.drawable.icon_bottom_cancelit);
		Drawable drawable4 = getResources().getDrawable(R.drawable.icon_bottom_closehold);

		switch (type) {
		case 1:
			// 持仓单
			title = "持仓单";
			btnPrimary.setCompoundDrawablesWithIntrinsicBounds(null, drawable4, null, null);
			btnCancel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			btnEntrust.setText("委托");
			btnPrimary.setText("平仓");
			btnQueryEntrust.setText("查委托");
			btnCancel.setText("查可撤");
			btnBack.setText("返回");
			btnPrimary.setOnClickListener(new ListViewCloseListener(this));
			btnCancel.setOnClickListener(new PositionListCancelableListener(this));
			break;
		case 2:
			// 委托单
			title = "委托单";
			btnPrimary.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			btnCancel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			btnEntrust.setText("委托");
			btnPrimary.setText("查持仓");
			btnQueryEntrust.setText("查委托");
			btnCancel.setText("查可撤");
			btnBack.setText("返回");
			btnPrimary.setOnClickListener(new EntrustListPositionsListener(this));
			btnCancel.setOnClickListener(new EntrustListCancelableListener(this));
			break;
		case 3:
			// 成交单
			title = "成交单";
			btnPrimary.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			btnCancel.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			btnEntrust.setText("委托");
			btnPrimary.setText("查持仓");
			btnQueryEntrust.setText("查委托");
			btnCancel.setText("查可撤");
			btnBack.setText("返回");
			btnPrimary.setOnClickListener(new DealListPositionsListener(this));
			btnCancel.setOnClickListener(new DealListCancelableListener(this));
			break;
		case 4:
			// 委托撤单
			title = "委托撤单";
			btnPrimary.setCompoundDrawablesWithIntrinsicBounds(null, drawable2, null, null);
			btnCancel.setCompoundDrawablesWithIntrinsicBounds(null, drawable3, null, null);
			btnEntrust.setText("委托");
			btnPrimary.setText("查持仓");
			btnQueryEntrust.setText("查委托");
			btnCancel.setText("撤单");
			btnBack.setText("返回");
			btnPrimary.setOnClickListener(new CancelListPositionsListener(this));
			btnCancel.setOnClickListener(new ListViewCancelListener(this));
			break;
		default:
			break;
		}

		// Runs for unknown types too; title then keeps its previous value, or null on first use.
		updateTitle();
	}

	// 功能菜单的文字
	static String[] getMenuTitles() {
		return new String[] { "风险提示", "交易设置", "银期转账", "转账流水", "查成交", "查资金", "退出交易" };
	}

	// 功能菜单的图标
	static int[] getMenuIcons() {
		return new int[] { R.drawable.icon_menu_notice, R.drawable.icon_menu_deal_setup, R.drawable.icon_menu_transfer,
				R.drawable.icon_menu_checktrans, R.drawable.icon_menu_chdeal, R.drawable.icon_menu_chmoney,
				R.drawable.icon_menu_exit };
	}

	/**
	 * Called from onCreate; onStep case 6 undoes it once a query result arrives.
	 */
	final void disableButtons() {
		btnPrimary.setClickable(false);
		btnQueryEntrust.setClickable(false);
		btnCancel.setClickable(false);
		btnCancel.setEnabled(false);
		btnCancel.setEnabled(false);
		btnCancel.setEnabled(false);
	}

	private void bindViews() {
		// Needs setContentView to have run first, or findViewById returns null.
		tableView = (JTradeTableInfo) findViewById(R.id.mytradetable);
		// A global font size, so every table drawn after this uses 12.
		TradeConfig.tableFontSize = 12;
		// The model is shared with the market view, not owned here, so clearing or paging it
		// affects every holder.
		tradeModel = JMarketView.currentInstance.dataHelper;
		tableView.setOnTouchListener(this);
		tableView.setLongClickable(true);
		tableView.setTable(tradeModel);

		btnEntrust = (Button) findViewById(R.id.btnTrade01);
		btnPrimary = (Button) findViewById(R.id.btnTrade02);
		btnQueryEntrust = (Button) findViewById(R.id.btnTrade03);
		btnCancel = (Button) findViewById(R.id.btnTrade04);
		btnBack = (Button) findViewById(R.id.btnTrade05);
		btnExtra = (Button) findViewById(R.id.btnTrade06);

		// curType must already be set, which onCreate does before calling bindViews.
		updateButtons(curType);
		this.btnEntrust.setOnClickListener(new ListViewTableOpenOrderAltClickListener(this));
		this.btnQueryEntrust.setOnClickListener(new ListViewEntrustsListener(this));
		this.btnBack.setOnClickListener(new ListViewTableOpenOrderClickListener(this));
		this.btnExtra.setOnClickListener(new ListViewTableMenuClickListener(this));
	}

	/**
	 * initMenu 初始化功能按钮并且事件进行响应
	 */
	final void initMenu() {
		// Builds a new inflater, popup and grid on every call, and onMenuOpened calls it every
		// time the menu opens.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_menu_frame));
		menuPopup.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);

		menuGrid.setOnKeyListener(new ListViewTableMenuKeyListener(this));

		menuGrid.setOnItemClickListener(new ListViewTableMenuItemClickListener(this));
	}

	public final ArrayList getCheckedList() {
		return checkedList;
	}

	/**
	 * 更新title的内容
	 */
	public final void updateTitle() {
		// Builds "title [first-last]". The row count is capped at Constants.pageSize. Example with
		// a page size of 10: page 0 with 7 rows gives "[1-7]", and page 0 with no rows gives
		// "[0-0]".
		StringBuffer buf = new StringBuffer();
		buf.append(title);
		buf.append(" ");
		int num = 0;

		if (tradeModel.tableRows != null) {
			num = tradeModel.tableRows.length;
		}
		// 每页最多显示 pageSize 条数据
		int lastNum = Constants.pageSize;
		num = (num >= lastNum ? Constants.pageSize : num);
		buf.append("[");

		// 第一页开始的
		if (pageIndex == 0) {
			if ((Constants.pageSize * pageIndex + num) == 0) {
				buf.append("0-");
			} else {
				buf.append("1-");
			}
			buf.append(num);
		} else {
			// Later pages count from pageSize*pageIndex+offset+1. Example with a page size of 10
			// on page 2, offset 0 and 4 rows: "[21-24]". An empty page still shows one row,
			// "[21-21]".
			buf.append(pageOffset + Constants.pageSize * pageIndex + 1);
			buf.append("-");
			buf.append((num == 0 ? 1 : num) + (pageOffset + Constants.pageSize * pageIndex));
		}
		buf.append("]");

		setTitle(buf.toString());
	}

	/**
	 * 主功能按钮事件
	 */
	protected final void handleMenuItem(int tag) {
		// Tags follow getMenuTitles order. Cases 1 to 5 replace this screen through startPage, and
		// case 0 only shows a dialog.
		switch (tag) {
		// 风险提示
		case 0:
			// Uses the static current as the dialog context, so current must still point at this
			// screen.
			AlertDialog dialog = new AlertDialog.Builder(current).setTitle("风险提示").setMessage(TradeConfig.riskDisclosure()).create();

			dialog.setButton2("确定", new ListViewTableDialogClickListener(this));
			dialog.show();
			break;
		case 1:
			// 交易设置
			startPage(JTradeSetUp.class, 8);
			break;
		case 2:
			// 银期转账
			startPage(JTradeTransferring.class, 6);
			break;
		case 3:
			// 转账流水
			startPage(QueryTranTable.class, 0);
			break;
		case 4:
			// 成交单
			startPage(ListViewTable.class, 3);
			tradeModel.queryDeals(0);
			break;
		case 5:
			// 帐户信息
			startPage(JTradeFunds.class, 5);
			tradeModel.queryBalance();
			break;
		case 6:
			// 撤销登录账户
			JMarketView.currentInstance.dataHelper.bankAccounts = null;
			JMarketView.currentInstance.dataHelper.resultReady = false;
			MarketSession.instance.resetView();
			tradeModel.connection.disconnect();
			TradeConfig.loginSuccess = false;
			tradeModel.accountsLoaded = false;
			finish();
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrivia.view.ActivityInterface#onStep(int)
	 */
	@Override
	public final void onStep(int stepID) {
		// Ids with no case are ignored. statusMessage, from the base class, supplies the text for
		// cases 81, 34833 and the login redirect.
		switch (stepID) {
		case 6:
			updateTitle();
			tableView.requestRedraw();
			btnPrimary.setClickable(true);
			btnQueryEntrust.setClickable(true);
			btnCancel.setClickable(true);
			btnCancel.setEnabled(true);
			btnCancel.setEnabled(true);
			btnCancel.setEnabled(true);
			break;
		case 80:
			TradeDialogs.showKickedDialog(this);
			break;
		case 81:
			TradeDialogs.showToast(this, statusMessage);
			break;
		case 34833:
			(new android.app.AlertDialog.Builder(this)).setTitle("\u64A4\u5355\u7ED3\u679C").setMessage(statusMessage).setNegativeButton("\u786E\u5B9A", new TableResetDialogListener(this)).show();
			break;
		case 34848:
			TradeDialogs.showOfflineDialog(this);
			break;
		case 34837:
		case 34849:
			// Both ids send the user to the login screen with the status message, then close this
			// table.
			JMarketView.currentInstance.openPageWithContent(JTradeLogin.class, "", statusMessage, -100);
			finish();
			break;
		}
	}

	public final void refreshPage() {
		// Always restarts at page 0 but keeps pageOffset. Unknown modes send no query.
		pageIndex = 0;

		switch (curType) {
		// 持仓单
		case 1:
			ActivityBridge.sendCommand(86);
			tradeModel.queryPositions(pageIndex);
			break;
		// 委托单
		case 2:
			ActivityBridge.sendCommand(86);
			tradeModel.queryEntrusts(pageIndex);
			break;
		// 成交单
		case 3:
			ActivityBridge.sendCommand(86);
			tradeModel.queryDeals(pageIndex);
			break;
		// 委托撤单
		case 4:
			ActivityBridge.sendCommand(86);
			tradeModel.queryCancelableOrders(pageIndex);
			break;
		}
	}

	public final void prevPage() {
		// The decrement and the clamp below mean that on page 0 this re-queries page 0 with the
		// offset reset.
		if (pageIndex < 0) {
			return;
		}
		pageIndex--;

		if (pageIndex < 0) {
			pageIndex = 0;
			pageOffset = 0;
		}
		tradeModel.selectedRow = 1;

		switch (curType) {
		// 持仓单
		case 1:
			ActivityBridge.sendCommand(86);
			tradeModel.queryPositions(pageIndex);
			break;
		// 委托单
		case 2:
			ActivityBridge.sendCommand(86);
			tradeModel.queryEntrusts(pageIndex);
			break;
		// 成交单
		case 3:
			ActivityBridge.sendCommand(86);
			tradeModel.queryDeals(pageIndex);
			break;
		// 委托撤单
		case 4:
			ActivityBridge.sendCommand(86);
			tradeModel.queryCancelableOrders(pageIndex);
			break;
		}

		lastChecked = checkedList;

		if (checkedList != null) {
			checkedList.clear();
		}
	}

	public final void nextPage() {

		// Advances only when the current page is full. Example with a page size of 10: 10 rows
		// gives num 0 and moves on, while 7 rows gives 3 and nothing happens, since no further
		// page can exist.
		int num = Constants.pageSize - (tradeModel.tableRows == null ? 0 : tradeModel.tableRows.length);

		if (num <= 0) {

			pageIndex++;
			tradeModel.selectedRow = 1;
			switch (curType) {
			// 持仓单
			case 1:
				ActivityBridge.sendCommand(86);
				tradeModel.queryPositions(pageIndex);
				break;
			// 委托单
			case 2:
				ActivityBridge.sendCommand(86);
				tradeModel.queryEntrusts(pageIndex);
				break;
			// 成交单
			case 3:
				ActivityBridge.sendCommand(86);
				tradeModel.queryDeals(pageIndex);
				break;
			// 委托撤单
			case 4:
				ActivityBridge.sendCommand(86);
				tradeModel.queryCancelableOrders(pageIndex);
				break;
			}

			if (checkedList != null) {
				checkedList.clear();
			}
		}

	}

	/**
	 * 平仓或批量撤单
	 */
	public final void cancelSelected() {
		switch (curType) {
		// 持仓单
		// 进行平仓方法
		case 1:
			// Sets JTradeOrder.bigOpenPending before the row check, so it stays set even when
			// there is nothing to close.
			JTradeOrder.bigOpenPending = true;
			int iLen = 0;
			if (tradeModel.tableRows != null) {
				iLen = tradeModel.tableRows.length;
			}
			if (iLen <= 0) {
				ActivityBridge.sendMessage("当前没有可平仓单！");
			} else {
				finish();
				BusyIndicator.beforePageSwitch();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("context", "");
				// Opens the order screen in close mode, iType -1, with empty title and context; it
				// reads the row chosen by the model's selected row.
				bundle.putInt("iType", -1);
				intent.putExtras(bundle);
				intent.setClass(this, JTradeOrder.class);
				current = null;
				startActivity(intent);
				finish();
				tradeModel.selectRow(tradeModel.selectedRow);
			}
			break;
		// 委托撤单
		case 4:
			// 撤单方式
			try {
				int size = 0;

				if (tradeModel.tableRows != null) {
					size = tradeModel.tableRows.length;
				}

				if (size > 0) {
					// 这里是放入那个item的数据值
					if (tradeModel.pendingCancelIds == null) {
						tradeModel.pendingCancelIds = new Vector();
					} else {
						tradeModel.pendingCancelIds.removeAllElements();
					}

					for (int i = 0; i < size; i++) {
						// Cell row i+1 holds table row i, so cell row 0 is never read as an order.
						// The id stored is the row index as a string.
						if (tradeModel.gridTable.cells[i + 1][0].style.isChecked()) {
							tradeModel.pendingCancelIds.addElement(String.valueOf(i));
						}

					}

					if (tradeModel.pendingCancelIds.size() <= 0) {
						ActivityBridge.sendMessage("请选择需要撤单的委托！");
					} else {
						// Empties the model's message buffer before cancelOrder so the result text
						// holds only this request.
						tradeModel.messageBuffer.delete(0, tradeModel.messageBuffer.length());
						tradeModel.cancelOrder();
						if (checkedList != null) {
							checkedList.clear();
						}
					}
				} else {
					ActivityBridge.sendMessage("没有可撤单");
				}

			} catch (Exception e) {
			}
			break;
		}
	}

	// 屏幕方向改变事件
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 初始化界面需要的值
		if (tradeModel.tableRows != null) {
			// Rebuilds checkedList with num+1 entries, copying the checked style of cell rows 0 to
			// num. Row 0 is included, so indexes match cell rows, not data rows.
			int num = tradeModel.tableRows.length;
			checkedList = new ArrayList();

			if (checkedList.size() != 0) {
				for (int i = 0; i <= num; i++) {
					checkedList.set(i, false);
				}
			} else {
				for (int i = 0; i <= num; i++) {
					checkedList.add(false);
				}
			}

			for (int i = 0; i <= num; i++) {
				checkedList.set(i, tradeModel.gridTable.cells[i][0].style.isChecked());
			}

		}

		// Swaps in the layout for the new orientation. The old view references are stale after
		// this, so bindViews and a fresh page 0 query must follow.
		this.initScreenMetrics();

		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setContentView(R.layout.layout_tableview);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setContentView(R.layout.layout_land_tableview);
			break;
		}
		pageIndex = 0;
		bindViews();
		refreshPage();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up views, and the extras must be present,
		// since getInt is called on them directly.
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			this.setContentView(R.layout.layout_tableview);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			this.setContentView(R.layout.layout_land_tableview);
			break;
		}
		Bundle bundle = this.getIntent().getExtras();
		curType = bundle.getInt("iCurType");
		this.initScreenMetrics();
		// Set before anything else can use it, because handleMenuItem builds its dialog on
		// current.
		current = this;
		bindViews();
		disableButtons();
		// A reply to the launcher's query that came before this screen existed was dropped: ask again.
		refreshPage();
		// Done on both create and restart, as is notifying SuspendService with this class.
		tradeModel.notifyWaiters();
		SuspendService.instance.notifyActivity(ListViewTable.class);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();

		// A single placeholder item, needed so the menu is not empty; onMenuOpened then shows the
		// custom popup instead.
		menu.add("menu");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onDown(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		return false;
	}

	/**
	 * 点击返回键进行的相应事件
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result;

		// Back is consumed by returning true, and leads to the order screen with type 0 rather
		// than the previous screen.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			startPage(JTradeOrder.class, 0);
			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onLongPress(final MotionEvent e) {
	}

	@Override
	public boolean onMenuOpened(final int featureId, final Menu menu) {
		initMenu();
		menuAdapter.notifyDataSetChanged();
		if (menuPopup != null) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				// Anchored to the table's bottom left and raised by Constants.bottomButtonHeight
				// so it sits above the button bar.
				menuPopup.showAtLocation((View) findViewById(R.id.mytradetable), Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
			}
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Null-guarded because onRestart can run on an instance whose bindViews never finished.
		if (tradeModel != null) {
			tradeModel.notifyWaiters();
		}
		SuspendService.instance.notifyActivity(ListViewTable.class);
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning false passes touches on to the table, which is set as long-clickable in
		// bindViews. The gesture callbacks above also consume nothing.
		return false;

	}

}
