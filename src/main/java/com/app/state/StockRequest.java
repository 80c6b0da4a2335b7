package com.app.state;

import com.net.ProgressListener;

/**
 * What a list table keeps of its last request: the request itself and the quote connection it
 * went out on, so that a refresh can send it again.
 */
public abstract class StockRequest {
    public ProgressListener lastRequest;
    public PollingConnection connection;

    public static byte[] encode(ProgressListener request) {
        return request.toBytes();
    }
}
