package com.net;

/**
 * Base of the quote connection: configure() records the servers, connect() opens the link, sends
 * the first request and reads packets until the link ends; onDisconnected() follows unless
 * disconnect() ended it.
 */
public abstract class QuoteConnectionBase extends SocketLink {
    public int mode;
    public int receivedCount;
    public int packetLength;
    public boolean stopped;
    public int restartCount;
    private String[] labels;
    private String[] addresses;

    public abstract void onDisconnected();

    public abstract void onMessage(String text, int code);

    public final void configure(String[] labels, String[] addresses, int mode, boolean a, boolean b, boolean retry) {
        this.labels = labels;
        this.addresses = addresses;
        this.mode = mode;
    }

    public final void connect(OutgoingRequest first) {
        stopped = false;
        if (open(addresses, null, labels) && (first == null || send(first.toBytes(), 0))) {
            readLoop();
        }
        close();
        if (!cancelled && !stopped) {
            onDisconnected();
        }
    }

    public final void disconnect() {
        stopped = true;
        cancelled = true;
        close();
    }
}
