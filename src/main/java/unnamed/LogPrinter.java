package unnamed;

import android.util.Log;

import com.kotlin.core.config.ProxyConfig;

public class LogPrinter {

    /** Logs only when the SDK's debug setting is on. */
    public static void print(String message) {
        if (ProxyConfig.instance().isDebug()) {
            Log.d("LuckSdk", message);
        }
    }
}
