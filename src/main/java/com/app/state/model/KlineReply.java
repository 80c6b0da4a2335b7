package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Head of a K-line reply (150), 17 bytes: key (10); short type (the requested K-line type);
 * int count; byte direction.
 */
public final class KlineReply {
    public final StockKey target = new StockKey();
    public int type;
    public int count;
    public byte direction;

    public final void read(DataInputStream in) {
        try {
            target.read(in);
            type = in.readShort();
            count = in.readInt();
            direction = in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
