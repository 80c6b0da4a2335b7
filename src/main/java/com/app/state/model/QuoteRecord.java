package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One instrument, 27 bytes on the wire: key (10); byte[16] name (UTF-8, 0-padded); byte decimals.
 * The key is one object reached as key, stock and contract; the name array is reached as name,
 * nameId and nameChars.
 */
public final class QuoteRecord {
    public final StockKey key = new StockKey();
    public final StockKey stock = key;
    public final StockKey contract = key;
    public final byte[] name = new byte[16];
    public final byte[] nameId = name;
    public final byte[] nameChars = name;
    public final byte[] alias = name;
    public byte decimals;
    public byte precision;

    public final void copyFrom(QuoteRecord other) {
        key.copyFrom(other.key);
        System.arraycopy(other.name, 0, name, 0, name.length);
        decimals = precision = other.decimals;
    }

    public final boolean sameAs(QuoteRecord other) {
        return other != null && key.sameAs(other.key);
    }

    public final void read(DataInputStream in) {
        key.read(in);
        try {
            in.readFully(name);
            decimals = precision = in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        StockRegistry.getInstance().remember(this);
    }
}
