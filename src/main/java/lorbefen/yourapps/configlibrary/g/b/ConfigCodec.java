package lorbefen.yourapps.configlibrary.g.b;

import java.io.UnsupportedEncodingException;

public class ConfigCodec {

	public static String encode(String config) throws Exception, UnsupportedEncodingException {
		AesCipher ase_cipher = new AesCipher();
		String enc = ase_cipher.encrypt(config);

		enc = enc.replace('+', '-');
		enc = enc.replace('/', '_');

		return enc;
	}
	
	public static String decode(String data) throws Exception {
		AesCipher ase_cipher = new AesCipher();
		String enc = data.replace('-', '+');
		enc = enc.replace('_', '/');
		return ase_cipher.decrypt(enc);
	}
}
