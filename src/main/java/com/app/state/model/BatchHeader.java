package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 2-byte header of a 153 batch: byte dataKind (also read as format and type); byte count (unused).
 */
public final class BatchHeader {
    public byte dataKind;
    public byte format;
    public byte type;

    public final void read(DataInputStream in) {
        try {
            dataKind = format = type = in.readByte();
            in.readByte();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
