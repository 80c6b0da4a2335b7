package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One K-line bar as sent (150), 28 bytes: int time (packed); float open, high, low, close
 * (lastPrice), volume, openInterest (the amount for markets without open interest, which outgrows
 * an int).
 */
public final class RawCandle {
    public int time;
    public double open;
    public double high;
    public double low;
    public double lastPrice;
    public double volume;
    public long openInterest;

    public final void read(DataInputStream in) {
        try {
            time = in.readInt();
            open = in.readFloat();
            high = in.readFloat();
            low = in.readFloat();
            lastPrice = in.readFloat();
            volume = in.readFloat();
            openInterest = (long) in.readFloat();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
