package com.brilaria.bridge;

import com.elrivia.view.ActivityBridge;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP link to the trade server. Framing, both ways: a 4-byte big-endian body length, then the
 * body (UTF-8 text built by RequestBuilder). connect, send and close return at once: the socket
 * work runs on one writer thread in call order, and a reader thread hands each whole reply to
 * TradeClient.onDataReceived. A link that fails or drops is reported once per connect with code
 * 34848 (34837 with a message while a login is pending), unless state is 1.
 */
public final class TradeConnection {
	/** True after a connect that followed an earlier successful one. */
	public boolean reconnected = false;
	/** Set by the login screen; cleared by TradeClient once the login is accepted. */
	public boolean loginPending = false;
	public Timer timer = null;
	public TimerTask timeoutTask = null;
	/** 1 = closing on purpose (exit): a lost link is not reported. connect sets it back to 0. */
	public int state = 0;

	final TradeClient client;
	private final ExecutorService writer;
	private Socket socket = null;
	private DataOutputStream out = null;
	private boolean everConnected = false;
	private boolean reported = false;
	/** Counts connects and closes, so a connect that finishes after a close is dropped. */
	private int generation = 0;

	public TradeConnection(TradeClient client) {
		this.client = client;
		writer = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "trade-writer");
			t.setDaemon(true);
			return t;
		});
	}

	/** Connects to host:port (the chosen trade server entry) on the writer thread. */
	public final void connect(final String host, final String port) {
		state = 0;
		final int g;
		synchronized (this) {
			g = ++generation;
		}
		writer.execute(() -> open(host, port, g));
	}

	/** Sends the login request (function 200) once connected. */
	public final void login(String account, String password) {
		client.login(account, password);
	}

	public final void send(String request) {
		final byte[] body = request.getBytes(StandardCharsets.UTF_8);
		writer.execute(() -> write(body));
	}

	/** Drops the link without reporting it and stops the heartbeat. */
	public final void close() {
		Socket s;
		synchronized (this) {
			generation++;
			s = socket;
			socket = null;
			out = null;
		}
		stopTimer();
		closeQuietly(s);
	}

	/** Leaves trading: closes the link and reports nothing more until the next connect. */
	public final void disconnect() {
		state = 1;
		loginPending = false;
		close();
	}

	private void open(String host, String port, int g) {
		synchronized (this) {
			reported = false;
		}
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), 10000);
			synchronized (this) {
				if (g != generation) {
					closeQuietly(s);
					return;
				}
				socket = s;
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
		} catch (Exception e) {
			closeQuietly(s);
			synchronized (this) {
				if (g != generation)
					return;
			}
			lost(null);
			return;
		}
		reconnected = everConnected;
		everConnected = true;
		client.receiving = true;
		Thread reader = new Thread(() -> read(s), "trade-reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void read(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				int length = in.readInt();
				if (length < 0 || length > (16 << 20))
					throw new IOException("bad frame length " + length);
				byte[] body = new byte[length];
				in.readFully(body);
				try {
					client.onDataReceived(body);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			lost(s);
		}
	}

	private void write(byte[] body) {
		Socket s;
		DataOutputStream o;
		synchronized (this) {
			s = socket;
			o = out;
		}
		if (o == null) {
			lost(null);
			return;
		}
		try {
			o.writeInt(body.length);
			o.write(body);
			o.flush();
		} catch (IOException e) {
			lost(s);
		}
	}

	/** s is the socket that failed (null: none was open). Reports at most once per connect. */
	private void lost(Socket s) {
		synchronized (this) {
			if (s != null && s != socket)
				return;
			socket = null;
			out = null;
			if (reported || state == 1)
				return;
			reported = true;
		}
		stopTimer();
		closeQuietly(s);
		if (loginPending)
			ActivityBridge.sendMessageWithCode("连接交易服务器失败，请检查网络设置！", 34837);
		else
			ActivityBridge.sendCommand(34848);
	}

	private synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
			timeoutTask = null;
		}
	}

	private static void closeQuietly(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
