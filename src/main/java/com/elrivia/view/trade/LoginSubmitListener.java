/*
 * Reads the login form, checks it, and starts a login on the shared market session. The spinner
 * position indexes two parallel session arrays for the server entry and code. Empty or
 * space-containing credentials stop with a message; otherwise loginPending is set, the arguments
 * stored, and a request submitted only when the session is not yet logged in.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.ActivityBridge;
import com.elrivia.view.market.JMarketView;

final class LoginSubmitListener implements View.OnClickListener {
    private JTradeLogin login;

    LoginSubmitListener(JTradeLogin login) {
        this.login = login;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        String nameStr = this.login.username.getText().toString();
        String pwdStr = this.login.userpwd.getText().toString();
        int serverIndex = this.login.serverSpinner.getSelectedItemPosition();
        // serverIndex must be valid in both recordTypes and recordCodes; a spinner with nothing
        // selected returns -1 and the lookup throws.
        String serverEntry = JMarketView.currentInstance.quoteView.marketSession.recordTypes[serverIndex];
        String serverCode = JMarketView.currentInstance.quoteView.marketSession.recordCodes[serverIndex];
        // Order is name, password, save flag, server index, entry, code; the save flag is "0" when
        // autosave is checked and "1" otherwise.
        String[] args = {nameStr, pwdStr, String.valueOf(this.login.autosaveCheck.isChecked() ? 0 : 1), String.valueOf(serverIndex), serverEntry, serverCode};
        if (args[0].equals("") || args[1].equals("")) {
            ActivityBridge.sendMessage("帐号或密码不能为空！");
        } else if (nameStr.contains(" ") || pwdStr.contains(" ")) {
            ActivityBridge.sendMessageWithCode("您的客户号/密码不正确", 34840);
        } else {
            JMarketView.currentInstance.dataHelper.connection.loginPending = true;
            JMarketView.currentInstance.dataHelper.setLoginArgs(args);
            // When already logged in, the flag and arguments are still updated but no new request
            // is submitted.
            if (!JMarketView.currentInstance.quoteView.marketSession.loggedIn) {
                JMarketView.currentInstance.quoteView.marketSession.loginRequest.submit();
            }
            this.login.statusbar.setText("正在验证帐号密码... ");
            this.login.cancelbtn.setVisibility(View.VISIBLE);
            this.login.loginbtn.setVisibility(View.GONE);
        }
    }
}
