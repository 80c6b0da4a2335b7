package com.app.state.model;

import java.io.UnsupportedEncodingException;

/**
 * Text request body: "Ty=type" then key=value pairs, separated by \u0001, in UTF-8.
 */
public final class RequestBuilder {
    private final StringBuffer text = new StringBuffer();

    public RequestBuilder(int type) {
        text.append("Ty=").append(type);
    }

    public final void put(String key, String value) {
        text.append('\u0001').append(key).append('=').append(value == null ? "" : value);
    }

    public final byte[] toBytes() {
        try {
            return text.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.toString().getBytes();
        }
    }
}
