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

    public final boolean contains(FloatPoint point) {
        float f = Math.min(left, right);
        float f1 = Math.max(left, right);
        if (point.x < f || point.x > f1) {
            return false;
        }
        f = Math.min(top, bottom);
        f1 = Math.max(top, bottom);
        if (point.y < f || point.y > f1) {
            return false;
        }
        else {
            return true;
        }
    }

    public final float getHeight() {
        return Math.abs(bottom - top);
    }

    public final void normalize() {
        if (right < left) {
        	float f = left;
            left = right;
            right = f;
        }
        if (bottom < top) {
        	float f1 = top;
            top = bottom;
            bottom = f1;
        }
    }
}
