package com.solrodor.updatelib.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The update protocol's encoding: AES-128 (ECB, PKCS5 padding) with the protocol's key, the cipher
 * text carried as Base64.
 */
public class AESUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * AES-128 needs exactly 16 key bytes. Any other length makes init fail, and both methods
     * return null.
     */
    private static final byte[] KEY = "sfupdate-aes-128".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns the Base64 cipher text of the UTF-8 text, or null if the cipher fails.
     */
    public static String encrypt128(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // PKCS5 padding always adds 1 to 16 bytes: 10 bytes of text become 16, and 16 become
            // 32 (44 Base64 characters). A null text ends in the catch.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the text of Base64 cipher text, or null if it is not valid cipher text for the key.
     */
    public static String decrypt128(String base64) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // trim drops surrounding whitespace, such as a trailing newline, which the basic
            // Base64 decoder rejects.
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
