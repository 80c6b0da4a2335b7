/*
 * Reads bid or ask levels in wire order: readAll allocates count new Level objects and fills each
 * with a float price and an int volume widened to long.
 */
package com.app.state.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One bid or ask level, 8 bytes: float price; int volume.
 */
public final class Level {
    public float price;
    public long volume;

    static Level[] readAll(DataInputStream in, int count) throws IOException {
        Level[] levels = new Level[count];
        for (int i = 0; i < count; i++) {
            levels[i] = new Level();
            levels[i].price = in.readFloat();
            levels[i].volume = in.readInt();
        }
        return levels;
    }
}
