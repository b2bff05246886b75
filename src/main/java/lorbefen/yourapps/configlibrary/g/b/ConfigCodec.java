/*
 * Wraps AesCipher. encode encrypts, then makes the Base64 URL-safe by swapping + for - and / for
 * _. decode swaps them back before decrypting.
 */
package lorbefen.yourapps.configlibrary.g.b;

import java.io.UnsupportedEncodingException;

public class ConfigCodec {

	public static String encode(String config) throws Exception, UnsupportedEncodingException {
		AesCipher aesCipher = new AesCipher();
		String enc = aesCipher.encrypt(config);

		enc = enc.replace('+', '-');
		enc = enc.replace('/', '_');

		return enc;
	}
	
	public static String decode(String data) throws Exception {
		AesCipher aesCipher = new AesCipher();
		String enc = data.replace('-', '+');
		enc = enc.replace('_', '/');
		return aesCipher.decrypt(enc);
	}
}
