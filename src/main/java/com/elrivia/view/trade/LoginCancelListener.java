/*
 * Cancels a pending login: the status bar shows the cancel text, the cancel button is hidden and
 * the login button shown again.
 */
package com.elrivia.view.trade;

import android.view.View;

import com.elrivia.view.market.JMarketView;

final class LoginCancelListener implements View.OnClickListener {
    private JTradeLogin login;

    LoginCancelListener(JTradeLogin login) {
        this.login = login;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.login.statusbar.setText("取消登录");
        this.login.cancelbtn.setVisibility(View.GONE);
        this.login.loginbtn.setVisibility(View.VISIBLE);
        // Only the shared loginPending flag is cleared here; nothing is sent to withdraw a
        // request.
        JMarketView.currentInstance.dataHelper.connection.loginPending = false;
    }
}
