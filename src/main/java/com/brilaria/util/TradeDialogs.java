package com.brilaria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zscfandroid_minfujinye.R;

/**
 * Dialog and toast helpers for the trade screens.
 */
public final class TradeDialogs {

    private static Context cachedContext = null;

    /**
     * Show an offline dialog prompting the user to reconnect
     * or exit trading.
     */
    public static void showOfflineDialog(Context context) {
        // Not cancelable, so Back cannot dismiss it and the user must pick reconnect or exit.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("您目前已断线，点击重连将保持当前状态重新连接网络，请稍后！")
                .setNegativeButton("退出交易", new ExitTradeClickListener())
                .setPositiveButton("重连", new OfflineReconnectListener())
                .setCancelable(false)
                .show();
    }

    /**
     * Show a disconnect dialog prompting the user to reconnect
     * or exit.
     */
    public static void showDisconnectDialog(Context context) {
        // Same pattern as the offline dialog, but the buttons lead to the quote-server reconnect
        // and disconnect-exit listeners.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("您目前已与行情服务器断开连接，点击重连将保持当前状态重新连接网络，请稍后！")
                .setNegativeButton("退出", new DisconnectExitListener())
                .setPositiveButton("重连", new ReconnectClickListener())
                .setCancelable(false)
                .show();
    }

    /**
     * Show a server message dialog with a confirm button.
     *
     * @param context the activity context
     * @param message the server message text
     */
    public static void showServerMessage(Context context, String message) {
        // Cancelable by default, so Back closes it without running ServerMessageListener.
        new AlertDialog.Builder(context)
                .setIcon(null)
                .setTitle("交易服务器提示")
                .setMessage(message)
                .setNegativeButton("确定", new ServerMessageListener())
                .show();
    }

    /**
     * Show a connection error dialog. The message depends on whether
     * a connection had been established.
     */
    public static void showConnectionError(Context context) {
        // When connected is false, no link was ever made, so the user gets a network-settings
        // hint. When it is true, an established link dropped, so the user gets the list of causes
        // and is asked to log in again.
        String message = !TradeConfig.connected
                ? "不能正常连接，请检查网络设置！"
                : "通讯中断，可能原因：\n1、网络设置不正确\n2、网络信号不好\n3、登录用户名或密码错误\n4、服务器连接已满。\n请重新登录！";
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNegativeButton("退出", new DisconnectExitListener())
                .show();
    }

    /**
     * Show a toast message positioned near the top of the screen.
     *
     * @param context the activity context
     * @param message the message text to display
     */
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Placed 200 pixels below the top edge rather than at the default bottom position.
        toast.setGravity(Gravity.TOP, 0, 200);
        toast.show();
    }

    /**
     * Show the "kicked off" dialog informing the user they have been
     * logged out and must log in again.
     */
    public static void showKickedDialog(Context context) {
        // Only a positive button is set and the dialog stays cancelable, so Back skips
        // the exit listener.
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("您目前已被踢线，请重新登录！")
                .setPositiveButton("确定", new DisconnectExitListener())
                .show();
    }
}
