package com.util;

import android.util.Base64;

/**
 * Byte arrays kept as preference strings (Base64). A null array is stored as "", and "" or null
 * reads back as an empty array, never null.
 */
public final class ByteCodec {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
