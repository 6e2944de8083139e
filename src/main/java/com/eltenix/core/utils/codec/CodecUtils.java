package com.eltenix.core.utils.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class CodecUtils {
    private CodecUtils() {
    }

    /**
     * URL-encodes value in the given charset; an unknown charset is an IllegalArgumentException.
     */
    public static String encode(String value, String charset) {
        // Form encoding: a space becomes "+", not "%20". A null value throws.
        try {
            return URLEncoder.encode(value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
