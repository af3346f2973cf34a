package com.zaltafen.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) on UTF-8 text with a 128-bit key taken from the MD5 of the key text.
 * Ciphertexts are written as lowercase hex. An encryption or digest that fails gives "", a
 * decryption that fails throws.
 */
public class Encryption {

    /**
     * Key used when the caller passes none.
     */
    private static final String KEY = "ENCRYPTION_KEY";

    public static String encrypt(String value) {
        return encrypt(value, KEY);
    }

    public static String encrypt(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            return toHex(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Accepts upper or lowercase hex, as produced by encrypt; a missing value, one that is not hex
     * or one not encrypted with the key throws.
     */
    public static String decrypt(String value, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        return new String(cipher.doFinal(fromHex(value)), StandardCharsets.UTF_8);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, 32 characters.
     */
    public static String md5(String value) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            return "";
        }
    }

    private static SecretKeySpec getKey(String key) throws Exception {
        // MD5 always gives 16 bytes, a valid 128-bit AES key whatever the length of the key text.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two digits per byte, negative bytes included: (byte) -1 gives "ff", so the text is
            // twice the byte count.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        // With an odd length the last character is dropped.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // A pair that is not hex throws NumberFormatException; values up to "ff" (255) wrap
            // into a signed byte.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
