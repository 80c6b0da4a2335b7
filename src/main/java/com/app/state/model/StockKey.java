/*
 * Identifies a stock by market and an 8-byte code, read and written in the same 10-byte order.
 * copyFrom, setKey and setStock all copy into this object's own code array rather than sharing the
 * other's. sameAs and matches compare the market and all 8 code bytes, so padding bytes count.
 */
package com.app.state.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The 10-byte stock key: short market; byte[8] code (ASCII, 0-padded).
 */
public final class StockKey {
    public short market;
    public byte[] code = new byte[8];

    public final void copyFrom(StockKey other) {
        market = other.market;
        System.arraycopy(other.code, 0, code, 0, 8);
    }

    public final void setKey(StockKey other) {
        copyFrom(other);
    }

    public final void setStock(StockKey other) {
        copyFrom(other);
    }

    public final boolean sameAs(StockKey other) {
        return other != null && market == other.market && java.util.Arrays.equals(code, other.code);
    }

    public final boolean matches(StockKey other) {
        return sameAs(other);
    }

    public final void read(DataInputStream in) {
        try {
            market = in.readShort();
            // readFully fills all 8 bytes or throws, which surfaces as IllegalStateException.
            in.readFully(code);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeShort(market);
        out.write(code);
    }
}
