/*
 * XORs bytes with a repeating key. decodeToString unwraps Base64 input with a fixed key and keeps
 * only the first half of the result as UTF-8 text.
 */
package lorbefen.yourapps.configlibrary.g.b;

import android.util.Base64;

import lorbefen.yourapps.configlibrary.keys.SecretKeys;

import java.io.UnsupportedEncodingException;

public class XorCipher {

	public static byte[] xorWithKey(byte[] data, String key) {
		byte[] out = new byte[data.length];
		byte[] keyBytes = key.getBytes();
		// The key index starts at data length mod key length, not 0. For example, 10 data bytes
		// with a 4-byte key start at index 2 and cycle 2, 3, 0, 1.
		int pos = data.length % key.getBytes().length;
		
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ keyBytes[pos]);
			pos++;
			if (pos >= key.getBytes().length) {
				pos = 0;
			}
		}
		return out;
	}
	
	public static String decodeToString(byte[] base64) {
		byte[] chunk = Base64.decode(base64, Base64.DEFAULT);
		chunk = xorWithKey(chunk, "XOR_KEY_PLACEHOLDER".concat(SecretKeys.secondaryKey));
		
		// get real data
		byte[] decoded = new byte[chunk.length / 2];
		for(int i = 0; i < decoded.length; i++) {
			decoded[i] = chunk[i];
		}
		
		String jsonData = null;
		try {
			jsonData = new String(decoded, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
}
