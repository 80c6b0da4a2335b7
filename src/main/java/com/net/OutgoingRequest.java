package com.net;

/**
 * One outgoing request: the bytes a connection writes when it sends it.
 */
public interface OutgoingRequest {
    byte[] toBytes();
}
