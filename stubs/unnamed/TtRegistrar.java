package unnamed;

import android.app.Application;

/** Stand-in for the ad-attribution SDK's registrar (not served): records what was registered. */
public class TtRegistrar {

    private static final TtRegistrar INSTANCE = new TtRegistrar();
    public Application application;
    public Object registered;

    public static TtRegistrar getInstance() {
        return INSTANCE;
    }

    public void register(Application application, Object registered) {
        this.application = application;
        this.registered = registered;
    }
}
