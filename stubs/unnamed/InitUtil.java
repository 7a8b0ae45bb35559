package unnamed;

import android.content.Context;

/** Stand-in for the ad-attribution SDK's entry (not served): records the config it was given. */
public class InitUtil {

    private static final InitUtil INSTANCE = new InitUtil();
    public static boolean encryptAndCompress;
    public static UserConfig config;

    public static InitUtil getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean encryptAndCompress) {
        InitUtil.encryptAndCompress = encryptAndCompress;
    }

    public static void init(Context context, UserConfig config) {
        InitUtil.config = config;
    }
}
