/*
 * Axis-aligned rectangle whose four float edges may be stored in either order. Width, height and
 * contains work from absolute differences or min/max, so they give the same result before and
 * after normalize. normalize swaps the edges in place so that left <= right and top <= bottom.
 */
package com.brilaria.util;

public final class Bounds {
    public float left = 0.0f;
    public float top = 0.0f;
    public float right = 0.0f;
    public float bottom = 0.0f;

    public Bounds(float _left, float _top, float _right, float _bottom) {
        left = _left;
        top = _top;
        right = _right;
        bottom = _bottom;
    }

    public Bounds(Bounds other) {
        left = other.left;
        top = other.top;
        right = other.right;
        bottom = other.bottom;
    }

    public final float getWidth() {
        return Math.abs(right - left);
    }

    public final void set(float _left, float _top, float _right, float _bottom) {
        left = _left;
        top = _top;
        right = _right;
        bottom = _bottom;
    }

    /**
     * Edges count as inside: for bounds (10, 0, 0, 5), point (10, 5) sits on both maxima and
     * returns true.
     */
    public final boolean contains(FloatPoint point) {
        float min = Math.min(left, right);
        float max = Math.max(left, right);
        if (point.x < min || point.x > max) {
            return false;
        }
        min = Math.min(top, bottom);
        max = Math.max(top, bottom);
        if (point.y < min || point.y > max) {
            return false;
        }
        else {
            return true;
        }
    }

    public final float getHeight() {
        return Math.abs(bottom - top);
    }

    /**
     * This changes the fields in place, so a caller that needs the original edge order must copy
     * it first with Bounds(Bounds).
     */
    public final void normalize() {
        if (right < left) {
        	float oldLeft = left;
            left = right;
            right = oldLeft;
        }
        if (bottom < top) {
        	float oldTop = top;
            top = bottom;
            bottom = oldTop;
        }
    }
}
