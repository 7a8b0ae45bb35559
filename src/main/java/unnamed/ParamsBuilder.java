/*
 * Reads app_source, app_channel and app_theme back from DoConfig on each call and adds the given
 * oaid. A value that was never stored arrives as null, which NetApi.encode sends as empty. Upload
 * parameters have the same content as report parameters.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The common request parameters: the values that ProxyConfig.setValues stored, and the oaid. */
public class ParamsBuilder {

    public static Map<String, Object> getReportParams(String oaid) {
        Map<String, Object> values = new HashMap<>();
        values.put("app_source", DoConfig.getString("app_source"));
        values.put("app_channel", DoConfig.getString("app_channel"));
        values.put("app_theme", DoConfig.getString("app_theme"));
        values.put("oaid", oaid);
        return values;
    }

    public static Map<String, Object> getUploadParams(String oaid) {
        return getReportParams(oaid);
    }
}
