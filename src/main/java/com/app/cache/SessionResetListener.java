package com.app.cache;

/**
 * Something holding per-market cached quotes that must be dropped when that market's session
 * starts.
 */
public interface SessionResetListener {
    void reset();
}
