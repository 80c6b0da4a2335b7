package com.net;

/**
 * Base of the auth connection: start() records the servers, dispatch() connects, sends one request
 * and reads replies until the link ends; onFinished() follows unless the link was cancelled.
 */
public abstract class ConnectionBase extends SocketLink {
    public String[] labels;
    public int packetCount;
    public int bodySize;
    private String[] hosts;
    private String[] ports;

    public abstract void onFinished();

    public abstract void showMessage(String text, int code);

    public final void start(String[] hosts, String[] ports, String[] labels, boolean a, boolean b, boolean c) {
        this.hosts = hosts;
        this.ports = ports;
        if (labels != null) {
            this.labels = labels;
        }
    }

    public final void dispatch(OutgoingRequest request) {
        String[] names = labels != null ? labels : getServerNames();
        if (open(hosts, ports, names) && request != null && send(request.toBytes(), 0)) {
            readLoop();
        }
        close();
        if (!cancelled) {
            onFinished();
        }
    }

    /** Drops the current socket; the next login or token request connects again. */
    public final void restart() {
        close();
    }

    /** Ends the link without reporting a failure. */
    public final void cancel() {
        cancelled = true;
        close();
    }

    /** The auth connection's progress goes to the login screen's status line (1365). */
    @Override
    final void onMessage(String text, int code) {
        showMessage(text, 1365);
    }
}
