package unnamed;

import android.content.Context;

/**
 * Stand-in for the phone's OAID service, for this machine: answers the id set for the stand-in
 * device in the system property device.oaid, "" where none is set.
 */
public class OaidService {

    public static String getOaid(Context context) {
        return System.getProperty("device.oaid", "");
    }
}
