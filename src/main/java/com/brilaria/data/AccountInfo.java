package com.brilaria.data;

import java.util.Vector;

/**
 * The logged-in trade account: fund account, password, client id, and one entry per exchange
 * account ({key = exchange_type, stock_account, exchange_name}).
 */
public final class AccountInfo {
	private String account = "";
	private String password = "";
	private String clientId = "";
	public Vector accounts = new Vector();

	public AccountInfo() {
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public final void addAccount(String key, String stockAccount, String exchangeName) {
		accounts.addElement(new String[] { key, stockAccount, exchangeName });
	}

	/**
	 * Returns {stock_account, exchange_name} of the exchange account stored under key. Never
	 * null: an unknown key gives {null, null}.
	 */
	public final String[] findAccount(String key) {
		for (int i = 0; i < accounts.size(); i++) {
			String[] entry = (String[]) accounts.elementAt(i);
			if (entry[0] != null && entry[0].equals(key))
				return new String[] { entry[1], entry[2] };
		}
		return new String[2];
	}
}
