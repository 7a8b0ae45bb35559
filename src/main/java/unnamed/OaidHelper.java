package unnamed;

import com.kotlin.core.callback.StringCallback;

import app.luck.core.sdk.LuckSdk;

public class OaidHelper {

    /** Asks the phone's OAID service; a found id is stored under "oaid". Calls back once, with "" when there is none. */
    public static void getOaid(StringCallback callback) {
        String oaid = OaidService.getOaid(LuckSdk.mApp);
        if (DoValue.isNotEmptyOrNull(oaid)) {
            DoConfig.set("oaid", oaid);
        }
        callback.onResult(oaid == null ? "" : oaid);
    }
}
