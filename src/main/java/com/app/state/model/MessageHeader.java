/*
 * Reads and writes the 8-byte auth frame header with the same field order and widths. length
 * counts only the body, so a full frame is 8 + length bytes.
 */
package com.app.state.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Auth-server frame header, 8 bytes: int length (body only); short command; short flags.
 */
public final class MessageHeader {
    public int length;
    public int command;
    public int flags;

    public final void read(DataInputStream in) throws IOException {
        length = in.readInt();
        command = in.readShort();
        flags = in.readShort();
    }

    public final void write(DataOutputStream out) throws IOException {
        out.writeInt(length);
        out.writeShort(command);
        out.writeShort(flags);
    }
}
