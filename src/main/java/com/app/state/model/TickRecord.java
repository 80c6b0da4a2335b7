package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Two wire forms under one name.
 * A trade tick (151 records, the tick of a 251 push), 19 bytes: int time (packed); float price;
 * int volume; int position; byte side (2 = buy, 1 = sell); short reserved.
 * A quote record of a 153 batch: the layout of ListRecord (header, then the
 * basic or the extended body), read by read(in, dataKind, record).
 */
public final class TickRecord {
    public int time;
    public float price;
    public long volume;
    public long position;
    public byte side;

    public final ListRecord.Header header = new ListRecord.Header();
    public final ListRecord.BaseBody baseBody = new ListRecord.BaseBody();
    public final ListRecord.ExtendedBody extendedBody = new ListRecord.ExtendedBody();

    public final void read(DataInputStream in) {
        try {
            time = in.readInt();
            price = in.readFloat();
            volume = in.readInt();
            position = in.readInt();
            side = in.readByte();
            in.readShort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The 153 form: header, then the body its type names. */
    public final void read(DataInputStream in, byte dataKind, QuoteRecord record) {
        header.read(in);
        if (header.length > 0) {
            if (header.type == 0) {
                baseBody.read(in);
            } else {
                extendedBody.read(in);
            }
        }
    }

    public final void copyFrom(TickRecord other) {
        time = other.time;
        price = other.price;
        volume = other.volume;
        position = other.position;
        side = other.side;
    }
}
