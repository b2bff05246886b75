/*
 * Helpers that decrypt URL-safe Base64 ciphertext through AesDecryptor and compute a 32-digit
 * lowercase MD5 hex string.
 */
package com.privavio.catfaceimage.core.base.util;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {
    public static String decrypt(String content) throws Exception {
        AesDecryptor decryptor = new AesDecryptor();
        // Maps the URL-safe Base64 alphabet back to the standard one ('-' to '+', '_' to '/') so
        // Base64.DEFAULT can read it. A null content throws here, before any decryption.
        content = content.replace('-', '+');
        content = content.replace('_', '/');
        return decryptor.decrypt(content);
    }


    public static String md5(String text) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        messageDigest.update(text.getBytes(Charset.forName("UTF-8")));
        // Signum 1 keeps the number positive, but toString(16) drops leading zero digits. For
        // example, a digest whose first byte is 0x0a gives 31 digits, and the loop below pads it
        // back to 32.
        String hex = new BigInteger(1, messageDigest.digest()).toString(16);

        StringBuilder md5Text = new StringBuilder(hex);

        // left-pad with zeros to 32 hex digits
        for (; md5Text.length() < 32; md5Text.insert(0, "0")) {

        }

        return md5Text.toString();
    }
}
