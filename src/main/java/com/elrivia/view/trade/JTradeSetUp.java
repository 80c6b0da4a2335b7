/*
 * Shows four trade settings (risk hint, settlement statement, adding ordered items to the
 * watchlist, default hands) as a list, lets the user change each one in a popup, and writes the
 * changes back to TradeConfig. onCreate copies the current values into both settings and
 * originalSettings and builds one row map per setting for a SimpleAdapter. The static helpers
 * showItemPopup, updateItem and saveSettings take the activity as an explicit argument. They share
 * the settings array, the row list and the hands popup widgets. saveSettings writes only when
 * settings differs from the snapshot taken at entry.
 */
package com.elrivia.view.trade;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elrivia.view.ActivityInterface;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.Service.SuspendService;
import com.elrivia.view.market.JMarketView;
import com.brilaria.util.TradeConfig;
import com.brilaria.util.TradeDialogs;
import com.zscfandroid_minfujinye.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 设置类
 * 相当于android中的偏好设置
 */
public class JTradeSetUp extends ActivityInterface {
	/**
	 * Static reference, assigned in onCreate to the most recently created instance of this screen.
	 */
	private static JTradeSetUp activeInstance = null;
	
	/* 各个属性的名字 */
	String[] itemTitles = {"风险提示", "结算单", "下单加入自选", "默认手数"};
	/* 各个属性的描述解释 */
	String[] itemExplains = {"是否显示风险提示",  "是否显示结算单", "是否将下单项加入自选", "设置交易的默认手数"};
	/* 各个属性可能的取值选项 */
	String[][] itemOptions = {{"显示", "不显示"}, {"显示", "不显示"}, {"否", "是"}};
	/**
	 * One map per setting, in itemTitles order, so a row's position equals its index in settings;
	 * the SimpleAdapter built in onCreate is given this same list.
	 */
	ArrayList itemList = null;/* 含有所有属性信息的链表 */
	/**
	 * Scratch field that is replaced by a new map for every row built, so the maps stored in
	 * itemList are separate objects.
	 */
	HashMap itemMap = null;/* 一个属性信息的映射表 */
	SimpleAdapter listAdapter = null;/* 列表内通用内容的基本形式 */
	private ListView listView = null;/* 列表内容载到这个空间 */
	
	/* 各个属性的当前设置 */
	int[] settings = null;
	/* 用户进入设置界面时的原始设置，用于与最终设置对比，判断设置是否被更改 */
	int[] originalSettings = null;
	
	private DisplayMetrics displayMetrics;
	/**
	 * Shorter screen side in pixels, so popup widths are the same in portrait and landscape; e.g.
	 * 1080x1920 gives 1080, a 270-wide option popup and an 810-wide hands popup.
	 */
	int minScreenSide;
	
	/**
	 * The three hands widgets are assigned each time the hands popup opens and stay null until
	 * then, which onConfigurationChanged checks for.
	 */
	SeekBar handsSeekBar;/* 改变默认手数的滚动条 */
	EditText handsEdit;/* 手动输入默认手数的输入框 */
	TextView valueText;/* 当前默认手数的显示文本区 */
	
	/**
	 * The popup is created focusable (last constructor argument) so the EditText inside it can
	 * take keyboard input; a background drawable is set before showing.
	 */
	final PopupWindow showPopupWindow(View popupLayout, TextView textView, int width){
		PopupWindow pw = new PopupWindow(popupLayout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(popupLayout);
		pw.setBackgroundDrawable(new BitmapDrawable());
		
		// A width of minScreenSide / 4 (option lists) anchors
		// the popup under the tapped text, and any other width (the hands editor uses three
		// quarters) centres it on screen, so both callers must keep using these exact widths.
		if (width == minScreenSide / 4)
			pw.showAsDropDown(textView);
		else
			pw.showAtLocation(textView, Gravity.CENTER, 0, 0);
		
		// Returned so that callers can hand the window to listeners that dismiss it.
		return pw;
	}
	
	/* 用新的取值更新列表中的一条属性 */
	static void updateItem(JTradeSetUp up, int index, int[] values) {
		// Builds a fresh map instead of editing the old one; row 3 shows the raw hands number,
		// while the other rows use the value as an index into a two-entry option array, so those
		// values must be 0 or 1 (e.g. values[2] = 1 shows "是").
		up.itemMap = new HashMap();
		up.itemMap.put("ItemTitle", up.itemTitles[index]);
		up.itemMap.put("ItemExplain", up.itemExplains[index]);
		if(index == 3){
			up.itemMap.put("ItemText", values[index]);
		} else{
			up.itemMap.put("ItemText", up.itemOptions[index][values[index]]);
		}
		up.itemMap.put("ItemImage", R.drawable.arraw_right);
		// set keeps the row at the same position, so the list order and indexes stay unchanged.
		up.itemList.set(index, up.itemMap);
	}
	
	/* 弹出修改某一属性的窗口，前三项为选项列表，默认手数为滚动条和输入框 */
	static void showItemPopup(JTradeSetUp up, View view, int index) {
		// The tapped row's value text is the anchor for the popup and, for the hands row, the
		// source of the starting number.
		up.valueText = (TextView) view.findViewById(R.id.dtview);
		switch (index) {
			case 0:
			case 1:
			case 2: {
				View popupLayout = LayoutInflater.from(up.getApplicationContext()).inflate(R.layout.popwin, null);
				PopupWindow pw = up.showPopupWindow(popupLayout, up.valueText, up.minScreenSide / 4);
				ListView optionList = (ListView) popupLayout.findViewById(R.id.viewba);
				ArrayList options = new ArrayList();
				// Each of the first three settings has exactly two options.
				for (int n = 0; n < 2; n++) {
					options.add(up.itemOptions[index][n]);
				}
				optionList.setAdapter(new ArrayAdapter(up, R.layout.innertext, options));
				optionList.setOnItemClickListener(new SetUpPopupItemListener(up, index, pw));
				break;
			}
			case 3: {
				View popupLayout = LayoutInflater.from(up.getApplicationContext()).inflate(R.layout.d_seekbar, null);
				PopupWindow pw = up.showPopupWindow(popupLayout, up.valueText, up.minScreenSide * 3 / 4);
				TextView current = up.valueText;
				up.handsSeekBar = (SeekBar) popupLayout.findViewById(R.id.dskbar);
				up.handsEdit = (EditText) popupLayout.findViewById(R.id.dedit);
				Button addbtn = (Button) popupLayout.findViewById(R.id.addhands);
				Button decbtn = (Button) popupLayout.findViewById(R.id.dechands);
				// The hands value is read back from the displayed text; parseInt throws
				// NumberFormatException if that text is not a plain integer.
				String hands = current.getText().toString();
				up.handsEdit.setText(hands);
				// The seek bar starts at the current hands value, and SeekBar clamps it to its own
				// maximum.
				up.handsSeekBar.setProgress(Integer.parseInt(hands));
				up.handsEdit.setOnClickListener(new SetUpClearClickListener(up));
				addbtn.setOnClickListener(new SetUpIncreaseClickListener(up));
				decbtn.setOnClickListener(new SetUpDecreaseClickListener(up));
				up.handsSeekBar.setOnSeekBarChangeListener(new SetUpSeekBarChangeListener(up));
				((Button) popupLayout.findViewById(R.id.dbtn_ok)).setOnClickListener(new SetUpConfirmClickListener(up, index, pw));
				((Button) popupLayout.findViewById(R.id.dbtn_cancel)).setOnClickListener(new SetUpDismissClickListener(up, pw));
				break;
			}
			default:
				break;
		}
	}
	
	/* 保存设置，设置未更改时返回false */
	static boolean saveSettings(JTradeSetUp up) {
		boolean saved = false;
		// Arrays.equals compares element by element, so editing a value and then editing it back
		// counts as unchanged and returns false.
		if (Arrays.equals(up.settings, up.originalSettings)) {
			ActivityBridge.sendMessage("未更改设置");
		} else {
			// The first two values go to static TradeConfig fields and the last two to
			// tradeClient.settings, and only that settings object has save() called on it.
			TradeConfig.riskNoMoreHint = up.settings[0];
			TradeConfig.settleNoMoreHint = up.settings[1];
			TradeConfig.tradeClient.settings.conTrade = up.settings[2];
			TradeConfig.tradeClient.settings.entrustNumber = up.settings[3];
			TradeConfig.tradeClient.settings.save();
			// The market view's default hands text is updated as a string, and originalSettings is
			// left unchanged, so a second save in the same visit still compares against the entry
			// values.
			JMarketView.currentInstance.dataHelper.defaultHandsText = String.valueOf(TradeConfig.tradeClient.settings.entrustNumber);
			ActivityBridge.sendMessage("保存成功");
			saved = true;
		}
		return saved;
	}
	
	/* 含有本类所关心的request id的事件 */
	@Override
	public final void onStep(int status) {
		// Status 34848 shows the offline dialog; 34837 and 34849 open the login page with
		// statusMessage and close this screen.
		switch (status) {
			case 34848:
				TradeDialogs.showOfflineDialog(JTradeSetUp.this);
				break;
			case 34837:
			case 34849:
				JMarketView.currentInstance.openPageWithContent(JTradeLogin.class, "", statusMessage, -100);
				finish();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// handsEdit is null until the hands popup has been opened once; when it exists, its focus
		// is cleared and the soft keyboard hidden before the configuration change.
		if(handsEdit != null){
			handsEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(handsEdit.getWindowToken(), 0);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tradesetup);
		setTitle("委托设置");

		displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        minScreenSide = (displayMetrics.widthPixels < displayMetrics.heightPixels ? 
        						displayMetrics.widthPixels : displayMetrics.heightPixels);
        
		activeInstance = this;
		TradeConfig.activeRequestId = 14;
		
		//初始化settings列表，里面均为设置参数的最新值
		settings = new int[4];
		// originalSettings is a separate array filled from the same sources; if it were the same
		// array as settings, every edit would change both and saveSettings would always report no
		// change.
		originalSettings = new int[4];
		settings[0] = TradeConfig.riskNoMoreHint;
		settings[1] = TradeConfig.settleNoMoreHint;
		settings[2] = TradeConfig.tradeClient.settings.conTrade;
		settings[3] = TradeConfig.tradeClient.settings.entrustNumber;
		/*originalSettings列表中的数值不再变*/
		originalSettings[0] = TradeConfig.riskNoMoreHint;
		originalSettings[1] = TradeConfig.settleNoMoreHint;
		originalSettings[2] = TradeConfig.tradeClient.settings.conTrade;
		originalSettings[3] = TradeConfig.tradeClient.settings.entrustNumber;
		//列表内容左边为标题,下面为解释性文字,下面两个类似
		itemList = new ArrayList();
		// Builds rows the same way updateItem does, so the initial list and later updates show
		// values in the same form.
		final int count = itemTitles.length;
		for (int i = 0; i < count; ++i) {
			final int[] tmpSettings = settings;
			itemMap = new HashMap();
			itemMap.put("ItemTitle", itemTitles[i]);
			itemMap.put("ItemExplain", itemExplains[i]);
			if(i == 3){
				itemMap.put("ItemText", tmpSettings[i]);
			} else{
				itemMap.put("ItemText", itemOptions[i][tmpSettings[i]]);
			}
			itemMap.put("ItemImage", R.drawable.arraw_right);
			
			/* 把一条属性的描述信息添加到列表中 */
			itemList.add(itemMap);
						
		}
		
		listView = (ListView) findViewById(R.id.m_dlstview);
		// The key array and the view-id array are matched by position: ItemTitle goes to dtitle,
		// ItemExplain to dinfo, ItemText to dtview and ItemImage to dimgview.
		listAdapter = new SimpleAdapter(this, itemList,
				R.layout.deal_list,
				new String[] {"ItemTitle", "ItemExplain", "ItemText", "ItemImage" },
				new int[] {R.id.dtitle,R.id.dinfo, R.id.dtview, R.id.dimgview });
		
		listView = (ListView) findViewById(R.id.m_dlstview);
		listView.setAdapter(listAdapter);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new SetUpItemClickListener(this));
		
		//返回
		Button backbtn = (Button) findViewById(R.id.btnTradeSetUpBack);
		backbtn.setOnClickListener(new SetUpOrderOpenListener(this));
		
		Button savebtn = (Button) findViewById(R.id.btnTradeSetUpSave);
		savebtn.setOnClickListener(new SetUpSaveListener(this));
		// Called here and again in onRestart, so the service is notified both on first creation
		// and on each return to this screen.
		SuspendService.instance.notifyActivity(JTradeSetUp.class);

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the order screen instead of the default back behaviour, and returning true
		// consumes the key.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			startActivityAndFinish(JTradeOrder.class);	
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SuspendService.instance.notifyActivity(JTradeSetUp.class);
	}
}
