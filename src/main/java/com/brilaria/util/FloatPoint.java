/*
 * A mutable pair of float coordinates, read and written directly.
 */
package com.brilaria.util;

public final class FloatPoint {
    public float x;
    public float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
