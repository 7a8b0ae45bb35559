/*
 * Shares one Gson instance behind a singleton; fromJsonList takes a reflection Type, so generic
 * collections parse with their element type.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final JsonUtil INSTANCE = new JsonUtil();
    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJsonList(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
