/*
 * Keeps each constructor argument and setter value in a public field, so they can be read back
 * afterwards.
 */
package unnamed;

/** Stand-in for the ad-attribution SDK's config (not served): keeps what LuckSdk.initTt sets. */
public class UserConfig {

    public final String appId;
    public final String channel;
    public int coppa;
    public boolean supportMultiProcess;
    public boolean paid;
    public boolean openDebugLog;
    public boolean supportTcp;

    public UserConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setCoppa(int coppa) {
        this.coppa = coppa;
    }

    public void setSupportMultiProcess(boolean supportMultiProcess) {
        this.supportMultiProcess = supportMultiProcess;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setOpenDebugLog(boolean openDebugLog) {
        this.openDebugLog = openDebugLog;
    }

    public void setSupportTcp(boolean supportTcp) {
        this.supportTcp = supportTcp;
    }
}
