package com.app.state.model;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Quote-server frame header, 15 bytes: byte version; int length (header included); short command;
 * short sub; int altLength; short reserved. The command part is one object reached as head, info
 * and command; its fields carry the names each reader uses.
 */
public final class PacketHeader {
    public int length;
    public int altLength;
    public final Command head = new Command();
    public final Command info = head;
    public final Command command = head;

    public static final class Command {
        public int command;
        public int type;
        public int code;
        public int subCommand;
        public int subType;
        public int flag;

        final void set(int cmd, int sub) {
            command = type = code = cmd;
            subCommand = subType = flag = sub;
        }
    }

    public final void read(DataInputStream in) throws IOException {
        in.readByte();
        length = in.readInt();
        int cmd = in.readShort() & 0xffff;
        int sub = in.readShort() & 0xffff;
        head.set(cmd, sub);
        altLength = in.readInt();
        in.readShort();
    }

    /** Builds a frame: this header, with length = 15 + body, then the body. */
    public static byte[] frame(int command, int sub, byte[] body) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(0);
            out.writeInt(15 + body.length);
            out.writeShort(command);
            out.writeShort(sub);
            out.writeInt(0);
            out.writeShort(0);
            out.write(body);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }
}
