package com.app.state.auth;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The user's rights record, kept as the bytes it was read from, so that it is saved back unchanged.
 */
public final class RightsInfo {
    public byte[] data = new byte[0];

    /** Reads everything left in the stream. A broken stream keeps what was read up to there. */
    public final void read(DataInputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        try {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        data = out.toByteArray();
    }

    public final byte[] toBytes() {
        return data;
    }
}
