package com.util.codec;

import java.io.UnsupportedEncodingException;

/**
 * URL-encodes text (form encoding: letters, digits and "-_.*" kept, space as '+', other bytes as %XX).
 */
public class UrlEncoder {

    private final StringBuffer result = new StringBuffer();

    public UrlEncoder() {
    }

    public UrlEncoder(String text) {
        write(text);
    }

    /** Appends the text encoded from its bytes in the given charset. */
    public void write(String text, String charset) throws UnsupportedEncodingException {
        append(text.getBytes(charset));
    }

    /** Appends the text encoded from its bytes in the default charset. */
    public void write(String text) {
        append(text.getBytes());
    }

    public String getResult() {
        return result.toString();
    }

    private void append(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '_' || c == '.' || c == '*') {
                result.append((char) c);
            } else if (c == ' ') {
                result.append('+');
            } else {
                result.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
            }
        }
    }
}
