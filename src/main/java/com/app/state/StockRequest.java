package com.app.state;

import com.net.OutgoingRequest;

/**
 * What a list table keeps of its last request: the request itself and the quote connection it
 * went out on, so that a refresh can send it again.
 */
public abstract class StockRequest {
    public OutgoingRequest lastRequest;
    public PollingConnection connection;

    public static byte[] encode(OutgoingRequest request) {
        return request.toBytes();
    }
}
