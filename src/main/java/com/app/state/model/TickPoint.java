package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One point of the minute series (152), 18 bytes: short minute (UTC minute of the day, may be
 * negative); float price; int volume; float openInterest; float average.
 */
public final class TickPoint {
    public short minute;
    public float price;
    public long volume;
    public float openInterest;
    public double average;

    public final void read(DataInputStream in) {
        try {
            minute = in.readShort();
            price = in.readFloat();
            volume = in.readInt();
            openInterest = in.readFloat();
            average = in.readFloat();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public final void copyFrom(TickPoint other) {
        minute = other.minute;
        price = other.price;
        volume = other.volume;
        openInterest = other.openInterest;
        average = other.average;
    }
}
