package lorbefen.yourapps.configlibrary.keys;

public class SecretKeys {
    //Defaults; the IV and private key are replaced in ConfigApplication.onCreate()
    public static String publicIvKey = "YOUR_IV_KEY_HERE";
    public static String privateKey = "YOUR_PRIVATE_KEY";
    public static String secondaryKey = "YOUR_SECRET_KEY_";
}
