package com.brilaria.bridge;

import java.util.TimerTask;

/**
 * Scheduled on TradeConnection.timer after every reply: once the link has been quiet for the
 * delay, it sends the trade heartbeat (function 99).
 */
final class HeartbeatTask extends TimerTask {
	private final TradeConnection connection;

	HeartbeatTask(TradeConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		connection.client.sendHeartbeat();
	}
}
