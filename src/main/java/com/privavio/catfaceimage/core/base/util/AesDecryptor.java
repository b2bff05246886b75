/*
 * Decrypts Base64 text using AES in CBC mode without padding, with a key and IV fixed when the
 * class loads. The plaintext is read as UTF-8 and trimmed.
 */
package com.privavio.catfaceimage.core.base.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static String ivText = "YOUR_AES_IV_HERE";
    public static String keyText = "YOUR_16_BYTE_KEY";
    /**
     * Both specs are built once, at class load, from the strings' default-charset bytes, so
     * reassigning ivText or keyText later has no effect. AES needs a 16-byte IV and a key of 16,
     * 24 or 32 bytes.
     */
    public final static IvParameterSpec ivSpec = new IvParameterSpec(ivText.getBytes());
    public final static SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
    private Cipher mCipher;

    public AesDecryptor() {
        try {
            // Without padding, the ciphertext must be a whole number of 16-byte blocks. If
            // getInstance throws, mCipher stays null and every later decrypt fails.
            mCipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception e) {
        }
    }

    public String decrypt(String encryptedText) throws Exception {
        if (encryptedText == null || encryptedText.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try {
            mCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

            decrypted = mCipher.doFinal(Base64.decode(encryptedText, Base64.DEFAULT));
        } catch (Exception e) {
            // Wraps any failure, including a null cipher or bad Base64, into one exception whose
            // message holds the cause and the input text.
            throw new Exception("[decrypt] " + e.getMessage() + " {" + encryptedText + "}");
        }

        // trim strips leading and trailing characters up to and including space, which also
        // removes zero bytes that filled out the last block.
        return new String(decrypted, "UTF-8").trim();
    }
}
