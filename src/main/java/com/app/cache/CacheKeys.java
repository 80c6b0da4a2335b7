package com.app.cache;

/**
 * Cache keys are "market|codeKey".
 */
public final class CacheKeys {
    public static String make(short market, String codeKey) {
        return market + "|" + codeKey;
    }

    /** Gives {market, codeKey}, or null when the text is no cache key. */
    public static String[] split(String key) {
        int bar = key == null ? -1 : key.indexOf('|');
        return bar < 0 ? null : new String[] {key.substring(0, bar), key.substring(bar + 1)};
    }
}
