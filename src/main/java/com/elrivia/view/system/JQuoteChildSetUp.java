/*
 * Shows the quote settings list of five rows, each built from a title, an explanation and the
 * current choice text taken from TradeConfig.tradeClient.rules. The screen also offers a choice
 * popup per row and a grid popup menu of system commands. itemTitles, itemExplains and itemValues
 * are parallel by row, and selectedValues holds one index per row into that row's itemValues.
 * Clicks go to listener objects built with this activity, and refreshItem and showValuePopup are
 * static helpers that take the screen as an argument. Opening the menu pauses quote updates on the
 * market view, and the back key resumes them.
 */
package com.elrivia.view.system;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.elrivia.view.Constants;
import com.elrivia.view.ActivityInterface;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 行情设置列表
 *
 */
public class JQuoteChildSetUp extends ActivityInterface {
	PopupWindow menuWindow; 
	private LayoutInflater inflater;
	private View menuView;
	private GridView menuGrid;
	private ListView settingsList;
	private Button checkButton;
	private int checkState;
	private DisplayMetrics metrics;
	int screenWidth;
	/** 设置项标题 */
	String[] itemTitles = { "自选保存", "页面设置", "显示通告", "字体设置","自动登录" };
	String[] itemExplains = { "选择保存设置的位置", "选择首页显示内容", "是否显示通告信息", "字体显示大小(系统已为您设置了最佳字体)" ,"是否打开自动登录"};
	/**
	 * Each row's choice index must stay within its inner array: 0 to 1 for every row except font
	 * size, which allows 0 to 3.
	 */
	String[][] itemValues = {
			{ "服务器   ", "客户端   " },
			{ "默认   ", "自选   " },
			{ "显示   ", "不显示   " },
			{ "默认字体   ", "小号字体  ", "中号字体  ", "大号字体   " },
            {"关闭   ","开启   "}
			 };
	ArrayList itemList = null;
	HashMap itemMap = null;
	SimpleAdapter itemAdapter = null;
	int[] selectedValues = null;
	int[] savedValues = null;
	private static JQuoteChildSetUp instance = null;
	SetupMenuAdapter menuAdapter;
	/**
	 * menuTitles, menuIcons and menuIds are parallel: the entry at one position gives the label,
	 * icon and command id of the same grid cell, eight in all.
	 */
	String[] menuTitles = { "软件升级", "流量统计", "系统状态", "帮助说明", "令牌管理",
			"产品通告", "关于", "退出系统" };
	int[] menuIcons = { R.drawable.icon_menu_update,
			R.drawable.icon_menu_flow, R.drawable.icon_menu_system,
			R.drawable.icon_menu_help, R.drawable.icon_menu_token,
			R.drawable.icon_menu_announce, R.drawable.icon_menu_about,
			R.drawable.icon_menu_exit };
	int[] menuIds = { 416, 417, 418, 419, 420, 421, 422, 407 };

	public JQuoteChildSetUp() {
		this.menuAdapter = new SetupMenuAdapter(this, this);
	}
	
	/**
	 * Builds a new popup and grid on every call, after pausing the quote view. The popup is
	 * focusable, so it takes key and touch focus while shown.
	 */
	final void createMenu() {
		JMarketView.currentInstance.quoteView.pauseQuotes();
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.layout_menu, null);
		menuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_menu_frame));
		menuWindow.setFocusable(true);
		menuGrid = (GridView) menuView.findViewById(R.id.menuGridChange);
		menuGrid.setAdapter(menuAdapter);
		menuGrid.setOnKeyListener(new MenuKeyCloseListener(this));
		menuGrid.setOnItemClickListener(new MenuCommandClickListener(this));
	}

	/** 用所选值替换列表中第 index 项 */
	static void refreshItem(JQuoteChildSetUp setUp, int index, int[] values) {
		// A fresh map replaces the row rather than editing the old one. The row text comes from
		// values[index], which must be a valid index into itemValues[index]; for example, index 3
		// with values[3] = 2 sets the font row to 中号字体.
		setUp.itemMap = new HashMap();
		setUp.itemMap.put("ItemTitle", setUp.itemTitles[index]);
		setUp.itemMap.put("ItemExplain", setUp.itemExplains[index]);
		setUp.itemMap.put("ItemText", setUp.itemValues[index][values[index]]);
		setUp.itemMap.put("ItemImage", R.drawable.arraw_right);
		setUp.itemList.set(index, setUp.itemMap);
	}

	/** 在列表项下方弹出该项的可选值 */
	static void showValuePopup(JQuoteChildSetUp setUp, View itemView, int index) {
		View popupView = LayoutInflater.from(setUp.getApplicationContext())
				.inflate(R.layout.popwin, null);
		// The width is 30% of the screen in integer pixels, e.g. 1080 * 3 / 10 = 324; the last
		// argument makes the popup focusable.
		PopupWindow popup = new PopupWindow(popupView, setUp.screenWidth * 3 / 10,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView anchorView = (TextView) itemView.findViewById(R.id.textview);
		popup.setContentView(popupView);
		// PopupWindow needs a background drawable, even an empty one, to close on an outside touch
		// or the back key on older Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(anchorView);
		ListView valueList = (ListView) popupView.findViewById(R.id.viewba);
		ArrayList values = new ArrayList();
		for (int i = 0; i < setUp.itemValues[index].length; i++) {
			values.add(setUp.itemValues[index][i]);
		}
		valueList.setAdapter(new ArrayAdapter(setUp, R.layout.innertext, values));
		valueList.setCacheColorHint(0x00000000);
		valueList.setOnItemClickListener(new PopupOptionClickListener(setUp, index, popup));
	}

	@Override
	public final void onStep(int stepCode) {
		switch (stepCode) {
		// Step 80 opens the dialog from TradeDialogs.showKickedDialog; other step codes are
		// ignored.
		case 80:
			TradeDialogs.showKickedDialog(this);
			return;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_quotechildsetup);
		setTitle("参数设置");
		instance = this;

		// The quote screens write their own number here on creation: 5 here, 6 for upgrade, 4 for
		// traffic and 17 for system state.
		TradeConfig.activeRequestId = 5;

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		selectedValues = new int[5];
		savedValues = new int[5];
		
		// Indices follow itemTitles order: 0 save location, 1 home page, 2 notices, 3 font size, 4
		// auto login. Both arrays start equal.
		selectedValues[0] = TradeConfig.tradeClient.rules.saveSelClient;
		selectedValues[2] = TradeConfig.tradeClient.rules.noticeFlag;
		selectedValues[1] = TradeConfig.tradeClient.rules.saveEnterType;
		selectedValues[3] = TradeConfig.tradeClient.rules.fontSize;
		selectedValues[4] = TradeConfig.tradeClient.rules.saveAuto;
		savedValues[0] = TradeConfig.tradeClient.rules.saveSelClient;
		savedValues[2] = TradeConfig.tradeClient.rules.noticeFlag;
		savedValues[1] = TradeConfig.tradeClient.rules.saveEnterType;
		savedValues[3] = TradeConfig.tradeClient.rules.fontSize;
		savedValues[4] =TradeConfig.tradeClient.rules.saveAuto;
		 
		int i;
		itemList = new ArrayList();

		int size = itemTitles.length;

		for (i = 0; i < size; i++) {
			int s = selectedValues[i];
			itemMap = new HashMap();
			itemMap.put("ItemTitle", itemTitles[i]);
			itemMap.put("ItemExplain", itemExplains[i]);
			itemMap.put("ItemText", itemValues[i][s]);
			itemMap.put("ItemImage", R.drawable.arraw_right);
			itemList.add(itemMap);
		}
		itemAdapter = new SimpleAdapter(this, itemList,
				R.layout.layout_quotechildsetup_mlist, new String[] { "ItemTitle",
						"ItemExplain", "ItemText", "ItemImage" }, new int[] {
						R.id.titleview, R.id.titleexplain, R.id.textview,
						R.id.imgview });
		settingsList = (ListView) findViewById(R.id.mlstview);
		settingsList.setAdapter(itemAdapter);
		settingsList.setCacheColorHint(0x00000000);
		settingsList.setOnItemClickListener(new SetupItemClickListener(this));
		checkButton = (Button) findViewById(R.id.button_check);
		// The check button is only shown when rules.buttonCheck is 1. onPause resets it to 0, so
		// the button is hidden the next time the screen is created.
		checkState = TradeConfig.tradeClient.rules.buttonCheck;
		if (checkState == 1) {
			checkButton.setVisibility(View.VISIBLE);
		} else {
			checkButton.setVisibility(View.GONE);
		}
		checkButton.setOnClickListener(new CheckButtonListener(this));
		((Button) findViewById(R.id.btnsetupsave))
				.setOnClickListener(new SetupSaveListener(this));
		((Button) findViewById(R.id.btnsetupmenu))
				.setOnClickListener(new MenuButtonListener(JQuoteChildSetUp.this));
		((Button) findViewById(R.id.btnsetupback))
				.setOnClickListener(new SetupBackListener(this));
		SuspendService.instance.notifyActivity(JQuoteChildSetUp.class);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		createMenu();
		menuAdapter.notifyDataSetChanged();
		// A placeholder item keeps the options menu non-empty, so the menu key reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) { 
			// Back finishes the screen and resumes the quotes paused by createMenu, then still
			// passes the key to the superclass.
			finish();
			JMarketView.currentInstance.quoteView.resumeQuotes();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		createMenu();
		menuAdapter.notifyDataSetChanged();

		if (menuWindow != null) {
			if (menuWindow.isShowing()) {
				menuWindow.dismiss();
			} else {
				menuWindow.showAtLocation((View) findViewById(R.id.mainlayout),
						Gravity.BOTTOM | Gravity.LEFT, 0, Constants.bottomButtonHeight);
				Log.e("BOTTOM_BTN_HEIGHT", "" + Constants.bottomButtonHeight);
			}

		}
		// Returning false keeps the system options menu from showing, so only the custom popup
		// appears.
		return false;
	}

	@Override
	protected void onPause() {
		// The check button flag is cleared and saved whenever the screen leaves the foreground.
		TradeConfig.tradeClient.rules.buttonCheck = 0;
		TradeConfig.tradeClient.rules.save();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JQuoteChildSetUp.class);
	}

}
