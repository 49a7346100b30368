package com.drateno.sdk.kit;

public class SignatureUtil {

    /**
     * Certificate bytes as upper-case hex pairs joined by dashes ("3A-0F-..."); empty for null.
     */
    public static String format(byte[] signature) {
        // Each byte gives two digits and a dash between, e.g. {0x3A, 0x0F} gives "3A-0F". An empty
        // array gives "".
        StringBuilder builder = new StringBuilder();
        if (signature == null) {
            return "";
        }
        for (byte b : signature) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }
}
