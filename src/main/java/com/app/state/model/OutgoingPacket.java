package com.app.state.model;

import com.net.OutgoingRequest;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One auth request: header then body.
 */
public final class OutgoingPacket implements OutgoingRequest {
    public MessageHeader header;
    public byte[] body;

    @Override
    public final byte[] toBytes() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            header.write(out);
            out.write(body);
        } catch (IOException e) {
            // a byte array stream does not fail
        }
        return bytes.toByteArray();
    }
}
