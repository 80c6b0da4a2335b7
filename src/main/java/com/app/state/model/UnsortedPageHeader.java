package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 9-byte header of an unsorted list page (0x34): byte version; byte status; int rawSize (total
 * rows); short dataKind; byte reserved.
 */
public final class UnsortedPageHeader {
    public int rawSize;
    public int dataKind;

    public final void read(DataInputStream in) {
        try {
            in.readByte();
            in.readByte();
            rawSize = in.readInt();
            dataKind = in.readShort();
            in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
