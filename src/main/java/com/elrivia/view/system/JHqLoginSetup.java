/*
 * Lets the user turn the login risk hint on or off. The stored serSel value sets the checkbox and
 * TradeConfig.riskAccepted, and the back key writes the choice back and closes the screen.
 */
package com.elrivia.view.system;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.app.state.ServiceHub;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;
import com.elrivia.view.ActivityInterface;
import com.zscfandroid_minfujinye.R;

/**
 * 行情登陆设置
 *
 */
public class JHqLoginSetup extends ActivityInterface{

	private CheckBox noHintCheckBox;
	private ServiceHub settings = null;
	private int choice = 1;
	
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.layout_hploginsetup); 
		
		noHintCheckBox = (CheckBox)findViewById(R.id.cbnothint);		
		settings = TradeConfig.tradeClient;
		settings.rules.load();
		// Only 0 counts as checked; any other stored value shows the box unchecked.
		if(settings.rules.serSel == 0) {
			TradeConfig.riskAccepted = true;
			noHintCheckBox.setChecked(true);
		} else {
			TradeConfig.riskAccepted = false;
			noHintCheckBox.setChecked(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {	
			
			if(noHintCheckBox.isChecked()) {			
				choice = 0;
				TradeConfig.riskAccepted = true;
			} else {
				choice = 1;
				TradeConfig.riskAccepted = false;
			}			
			// The message only reports whether the value changed: stored 1 with the box checked
			// gives choice 0 and 已保存. The rules are saved either way.
			if (choice == settings.rules.serSel) {
				ActivityBridge.sendMessage("未更改设置");
			} else {
				ActivityBridge.sendMessage("已保存");
			}
			settings.rules.serSel = choice;
			settings.rules.save();
			finish();	
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
