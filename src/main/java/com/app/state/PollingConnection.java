/*
 * Runs one polling quote link on its own thread and hands each complete packet to the
 * MarketSession. start() copies the server list out of ConfigItems, publishes the server names in
 * TradeConfig.codeList, and starts a worker that calls configure() then connect(). restart()
 * starts another worker with retry set and the next TradeConfig.selectedIndex. A watchdog Timer is
 * reset on every readPacket() call. If it fires, TimeoutTask disconnects and calls
 * onDisconnected(), which stops polling on the session and clears its loggedIn flag.
 */
package com.app.state;

import com.app.state.protocol.ConfigItem;
import com.app.state.model.PacketHeader;
import com.net.QuoteConnectionBase;
import com.net.OutgoingRequest;
import com.brilaria.util.TradeConfig;
import com.elrivia.view.ActivityBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Timer;

public final class PollingConnection extends QuoteConnectionBase implements Runnable {
    private Thread worker;
    private String[] labels;
    private String[] addresses;
    private String[] serverNames;
    private OutgoingRequest firstRequest;
    /**
     * Guarded by the synchronized timeout methods, because readPacket() on the worker thread and
     * onDisconnected() from the timer thread both replace or clear it.
     */
    private Timer timer;
    private MarketSession manager;
    private TimeoutTask timeoutTask;
    public boolean retry;
    /** Silence allowed before the link is dropped. */
    static long timeoutMillis = 1000 * 120;

    public PollingConnection(MarketSession session) {
        super();
        manager = null;
        retry = false;
        manager = session;
    }

    // Drops the connection when no packet arrives within two minutes
    private synchronized void startTimeout() {
        // Cancelling first keeps at most one watchdog Timer alive; each Timer owns a background
        // thread, and a leftover one would fire a stale disconnect.
        this.cancelTimeout();
        timer = new Timer();
        timeoutTask = new TimeoutTask(this);
        timer.schedule(timeoutTask, timeoutMillis);
    }

    private synchronized void cancelTimeout() {
        if(timer != null) {
            // Timer.cancel() drops the pending task and ends the timer thread; it may also be
            // called from TimeoutTask while that task runs on the same timer.
            timer.cancel();
            timer = null;
            timeoutTask = null;
        }
    }

    @Override
    public final void onDisconnected() {
        // Cancelled before any other step so the watchdog cannot fire into a link that is already
        // being torn down.
        this.cancelTimeout();
        ActivityBridge.sendCommand(1365);
        ActivityBridge.sendCommand(87);
        manager.stopPolling();
        this.disconnect();
        ActivityBridge.sendCommand(81);
        manager.loggedIn = false;
    }

    @Override
    public final void onMessage(String message, int code) {
        ActivityBridge.sendMessageWithCode(message, code);
    }

    public final void start(ConfigItem[] items, OutgoingRequest request, int connectMode) {
        // A null list does nothing: no field changes and no thread starts.
        if(items != null) {
            int count = items.length;
            this.labels = new String[count];
            this.addresses = new String[count];
            this.serverNames = new String[count];
            int index = 0;
            while(index < items.length) {
                this.labels[index] = items[index].name;
                this.addresses[index] = items[index].address;
                this.serverNames[index] = items[index].serverName;
                ++index;
            }

            firstRequest = request;
            mode = connectMode;
            // getServerNames() returns this static list, so it reflects the latest start() call
            // made by any instance.
            TradeConfig.codeList = this.serverNames;
            // retry false marks a first connect; restart() passes true to configure() instead.
            this.retry = false;
            worker = null;
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    public final boolean readPacket(DataInputStream stream) {
        int length;
        int received;
        byte[] body;
        boolean result = false;
        this.cancelTimeout();
        // Every call, whether or not a packet follows, pushes the deadline out by another
        // timeoutMillis.
        this.startTimeout();
        PacketHeader header = new PacketHeader();
        try {
            header.read(stream);
            // The body length is the header's length field minus 15: a header length of 115 leaves
            // 100 body bytes, read in chunks of at most 4096.
            length = header.length - 15;
            ++receivedCount;
            // A negative body length returns false after the packet has been counted, and nothing
            // is passed to the session.
            if(length < 0) {
                return result;
            }

            // Grow the body as data arrives instead of trusting the announced length up front
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 4096));
            byte[] chunk = new byte[Math.min(length, 4096)];
            received = 0;
            while(received < length) {
                int count = stream.read(chunk, 0, Math.min(chunk.length, length - received));
                // End of stream leaves received short of length, and the partial body is then
                // dropped.
                if(count == -1) {
                    break;
                }

                if(count <= 0) {
                    continue;
                }

                buffer.write(chunk, 0, count);
                received += count;
            }

            body = buffer.toByteArray();
        }
        catch(Exception e) {
            return result;
        }

        // Only a complete body reaches handlePacket(); a short body is discarded, yet the method
        // still returns true.
        if(received == length) {
            packetLength = length;
            this.manager.handlePacket(body, header);
            // If stopped is set once the session has handled the packet, false is returned.
            if(stopped) {
                return result;
            }
        }

        return true;
    }

    @Override
    public final String[] getServerNames() {
        return TradeConfig.codeList;
    }

    /**
     * Reuses the labels, addresses, mode and first request from the last start(), now with retry
     * true, on a new worker thread.
     */
    public final void restart() {
        ActivityBridge.sendCommand(86);
        ++TradeConfig.selectedIndex;
        ++restartCount;
        this.retry = true;
        worker = null;
        worker = new Thread(this);
        worker.start();
    }

    @Override
    public final void run() {
        this.startTimeout();
        // maxRetries is set to 1 before configure() on every run, whether first start or restart.
        TradeConfig.maxRetries = 1;
        this.configure(this.labels, this.addresses, this.mode, false, false, this.retry);
        this.connect(this.firstRequest);
        // The link has ended (also by disconnect()): no timeout may fire for it later.
        this.cancelTimeout();
    }
}
