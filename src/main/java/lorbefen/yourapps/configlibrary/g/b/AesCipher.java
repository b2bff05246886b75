/*
 * AES in CBC mode with no built-in padding, using ApiConfig's key and IV specs. encrypt pads text
 * with spaces to whole blocks, encrypts the UTF-8 bytes and returns Base64. decrypt reverses this
 * and trims the spaces. One Cipher instance is reinitialised on every call.
 */
package lorbefen.yourapps.configlibrary.g.b;

import android.util.Base64;

import lorbefen.yourapps.configlibrary.api.ApiConfig;

import javax.crypto.Cipher;

public class AesCipher {
    private Cipher cipher;

    public AesCipher() {
        // If getInstance fails, the field stays null. Each later call then throws inside its try,
        // and the error is rethrown as an Exception carrying the input text.
        try {
            this.cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (Exception ex) {

        }
    }

    // Encrypt function
    public String encrypt(String plainText) throws Exception {
        if (plainText == null || plainText.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] encrypted = null;

        try {
            cipher.init(Cipher.ENCRYPT_MODE, ApiConfig.aesKeySpec, ApiConfig.ivSpec);
            encrypted = cipher.doFinal(padToBlock(plainText).getBytes("UTF-8"));
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage() + " {" + plainText + "}");
        }
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    // Decrypt function
    public String decrypt(String encoded) throws Exception {
        if (encoded == null || encoded.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] decrypted = null;

        try {

            cipher.init(Cipher.DECRYPT_MODE, ApiConfig.aesKeySpec, ApiConfig.ivSpec);
            decrypted = cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage() + " {" + encoded + "}");
        }

        // trim removes the pad spaces, and also any leading or trailing whitespace of the original
        // text.
        return new String(decrypted, "UTF-8").trim();
    }

    // pads with spaces to a multiple of the 16-byte block size (NoPadding cipher)
    private static String padToBlock(String str) {
        int bs = 16;
        // A length of 20 adds 12 spaces, giving 32. A length of 32 adds a full 16, giving 48, so
        // at least one space is always added.
        int padding = bs - str.length() % bs;
        for (int i = 0; i < padding; i++) {
            str = str + " ";
        }
        return str;
    }

}
