/*
 * Static holder for the API base URL, a flag that AdLoader reads, and an AES key and IV built from
 * SecretKeys.
 */
package lorbefen.yourapps.configlibrary.api;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lorbefen.yourapps.configlibrary.keys.SecretKeys;

public class ApiConfig {
    public static String baseUrl = "http://api.adconfig.example/";
    /**
     * Built once, when ApiConfig is first loaded, from whatever SecretKeys holds at that moment;
     * later changes to SecretKeys do not reach these specs.
     */
    public static final IvParameterSpec ivSpec = new IvParameterSpec(SecretKeys.publicIvKey.getBytes());
    public static final SecretKeySpec aesKeySpec = new SecretKeySpec(SecretKeys.privateKey.getBytes(), "AES");
    public static boolean enabled = false;
}
