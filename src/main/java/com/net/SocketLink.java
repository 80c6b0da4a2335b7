/*
 * Every link runs through the same order: open() picks a server and stores its socket, send()
 * writes requests, and readLoop() hands the input to readPacket until it stops. open(), send() and
 * close() share the socket and its output stream under the object's lock. Any call may set
 * cancelled to end the loops early. Traffic figures go to the statistics object of
 * TradeConfig.tradeClient and are skipped while that client is null.
 */
package com.net;

import com.app.state.GprsStatsPrefs;
import com.brilaria.util.TradeConfig;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The socket under both connection classes: tries each server in turn, writes requests, and hands
 * the input stream to readPacket until it returns false or the link is closed. Bytes and packets
 * are counted into the traffic statistics.
 */
abstract class SocketLink {
    /**
     * Milliseconds allowed for each server attempt, so a list of silent hosts takes this long per
     * host before open() gives up.
     */
    static int connectTimeout = 10000;

    private Socket socket;
    private OutputStream out;
    /**
     * Volatile so that a close from another thread stops the server loop in open() and the read
     * loop. open() clears it, so a cancel only holds once open() has started.
     */
    volatile boolean cancelled;

    public abstract boolean readPacket(DataInputStream stream);

    public abstract String[] getServerNames();

    /** Connects to the first of hosts[i]:ports[i] that answers; ports[i] null means "host:port" in hosts[i]. */
    final boolean open(String[] hosts, String[] ports, String[] names) {
        // A link still open from an earlier call is released before any new attempt.
        close();
        cancelled = false;
        if (hosts == null) {
            return false;
        }
        for (int i = 0; i < hosts.length && !cancelled; i++) {
            String host = hosts[i];
            int port;
            try {
                if (ports != null && i < ports.length && ports[i] != null) {
                    port = Integer.parseInt(ports[i].trim());
                } else {
                    int colon = host.lastIndexOf(':');
                    port = Integer.parseInt(host.substring(colon + 1).trim());
                    host = host.substring(0, colon);
                }
                String name = names != null && i < names.length ? names[i] : host;
                onMessage("正在连接" + name + "...", 49);
                Socket s = new Socket();
                s.connect(new InetSocketAddress(host.trim(), port), connectTimeout);
                // Both fields change together under the lock send() and close() take, so send()
                // never finds one without the other.
                synchronized (this) {
                    socket = s;
                    out = s.getOutputStream();
                }
                return true;
            } catch (Exception e) {
                // next server
            }
        }
        return false;
    }

    /** Reads packets until readPacket returns false or the socket is closed. */
    final void readLoop() {
        // A local copy, since close() from another thread may null the field while the loop runs.
        Socket s = socket;
        if (s == null) {
            return;
        }
        try {
            DataInputStream in = new DataInputStream(new CountingStream(s.getInputStream()));
            // Bytes are counted by the stream itself; here only whole packets that readPacket
            // accepted are counted.
            while (!cancelled && readPacket(in)) {
                countPacket(false);
            }
        } catch (Exception e) {
            // connection gone, or a packet no reader could take
        }
        GprsStatsPrefs stats = stats();
        // Only a link that ended on its own counts as a disconnection, not one closed through
        // cancel.
        if (stats != null && !cancelled) {
            stats.disconnectionCount++;
        }
        close();
    }

    public final synchronized boolean send(byte[] data, int offset) {
        if (out == null || data == null) {
            return false;
        }
        try {
            // Writes from offset to the end of the array, and the same length goes into the
            // statistics: offset 2 of 20 bytes sends and counts 18.
            out.write(data, offset, data.length - offset);
            out.flush();
            GprsStatsPrefs stats = stats();
            if (stats != null) {
                stats.sendGprsCount += data.length - offset;
            }
            countPacket(true);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    final synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        socket = null;
        out = null;
    }

    void onMessage(String text, int code) {
    }

    private static GprsStatsPrefs stats() {
        return TradeConfig.tradeClient == null ? null : TradeConfig.tradeClient.statistics;
    }

    private static void countPacket(boolean sent) {
        GprsStatsPrefs stats = stats();
        if (stats != null) {
            if (sent) {
                stats.sendDataCount++;
            } else {
                stats.receiveDataCount++;
            }
        }
    }

    /** Counts the bytes received. */
    private static final class CountingStream extends BufferedInputStream {
        CountingStream(java.io.InputStream in) {
            super(in);
        }

        @Override
        public synchronized int read() throws IOException {
            int b = super.read();
            // The end-of-stream value -1 adds nothing.
            if (b >= 0) {
                add(1);
            }
            return b;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                add(n);
            }
            return n;
        }

        private static void add(int n) {
            GprsStatsPrefs stats = stats();
            if (stats != null) {
                stats.receiveGprsCount += n;
            }
        }
    }
}
