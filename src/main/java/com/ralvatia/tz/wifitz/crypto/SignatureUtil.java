package com.ralvatia.tz.wifitz.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Signs request values for the server: AES of the text, in hex.
 */
public class SignatureUtil {
    private static final byte[] key = "wifitz-sign-key!".getBytes(StandardCharsets.UTF_8);

    public static String sign(String text) throws Exception {
        byte[] cipher = AesCipher.encrypt(text.getBytes(StandardCharsets.UTF_8), key);
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
