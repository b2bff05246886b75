/*
 * Decodes byte strings that were Base64-encoded and XOR-masked with a key read from the raw
 * resource press, and reads raw resources into byte arrays. init must run before decode so the key
 * comes from the resource rather than the default literal. decode removes the Base64 layer, XORs
 * the bytes with the repeating key starting at an offset, and keeps the first half of the result
 * as UTF-8 text.
 */
package com.privavio.catfaceimage.core.base.util;

import android.content.Context;
import android.util.Base64;

import com.privavio.catfaceimage.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ResourceCipher {
    public static String key = "11111";

    public static void init(Context context) {
        // If the resource cannot be read, the key becomes null, and later decode calls throw when
        // xorCipher reads its bytes.
        key = readKey(context);
    }

    public static String decode(byte cipherBytes[]) {
        byte depineBytes[] = Base64.decode(cipherBytes, Base64.DEFAULT);
        byte buffer[] = xorCipher(depineBytes, key);
        // Keeps only the first half, rounding down; for example, 10 decoded bytes give a 5-byte
        // string.
        byte finalBuffer[] = new byte[buffer.length / 2];
        for (int i = 0; i < finalBuffer.length; i++) {
            finalBuffer[i] = buffer[i];
        }
        String plain = null;
        try {
            plain = new String(finalBuffer, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return plain;
    }

    public static byte[] xorCipher(byte depineBytes[], String key) {
        byte result[] = new byte[depineBytes.length];
        byte keyByte[] = key.getBytes();
        // The key index starts at the data length modulo the key length and wraps to 0. With a
        // 5-byte key and 12 data bytes, byte 0 uses key byte 2 and byte 3 uses key byte 0. XOR is
        // its own inverse, so the same call masks and unmasks. An empty key makes the modulo throw
        // ArithmeticException.
        int startIndex = depineBytes.length % new String(key.getBytes()).getBytes().length;
        for (int i = 0; i < depineBytes.length; i++) {
            result[i] = (byte) (depineBytes[i] ^ keyByte[startIndex]);
            startIndex++;
            if (startIndex >= new String(key.getBytes()).getBytes().length) {
                startIndex = 0;
            }
        }
        return result;
    }

    public static byte[] readSoundBytes(Context context) {
        byte buffer[] = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.sound);
            // The buffer is sized from available() and filled by a single read. Any exception
            // makes the method return null.
            buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
        } catch (Exception e) {
            buffer = null;
        }
        return buffer;
    }

    private static String toUtf8String(byte[] srcBuffer) {
        // This fallback is returned only if the UTF-8 conversion throws.
        String plainText = "1";
        try {
            plainText = new String(srcBuffer, "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return plainText;
    }

    public static String readKey(Context context) {
        String pressKey = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.press);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            // The key is the resource's whole content decoded as UTF-8, including any trailing
            // newline. Any read failure leaves the result null.
            pressKey = toUtf8String(buffer);
        } catch (Exception e) {

        }
        return pressKey;
    }
}
