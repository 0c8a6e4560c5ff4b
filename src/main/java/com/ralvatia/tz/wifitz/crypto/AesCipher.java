/*
 * Encrypts bytes with AES in ECB mode with PKCS5 padding through the standard javax.crypto Cipher,
 * using the raw key bytes directly as the AES key.
 */
package com.ralvatia.tz.wifitz.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *
 */
public abstract class AesCipher {
    /**
     * 创建AES的密钥Key
     */
    private static Key createKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    /**
     * 数据加密，加密算法为AES/ECB/PKCS5Padding。
     */
    public static byte[] encrypt(byte[] source, byte[] key) throws
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {
        Key akey = createKey(key);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, akey);
        // Padding always adds bytes: a 20-byte source gives 32 bytes, and a 16-byte source also
        // gives 32.
        byte[] result = cipher.doFinal(source);
        return result;
    }
}
