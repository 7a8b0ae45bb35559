/*
 * Parameters are form-encoded on the caller's thread, and each HTTP exchange then runs on a single
 * worker, so requests leave one at a time in the order they were queued. Only the acquire and
 * event paths use the answer; the two upload helpers ignore it. send turns every failure into
 * null, which matchAppAcquire treats as keeping the old data and reportEvent as no confirmation.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kotlin.core.callback.NetListener;
import com.kotlin.core.callback.SuccessCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.luck.core.sdk.LuckSdk;

/**
 * The SDK's requests to its server, whose address is the manifest meta-data LUCK_SERVER.
 * Requests run on one background thread; callbacks come back on the main thread.
 */
public class NetApi {

    /**
     * Paths appended to the LUCK_SERVER base with no separator, so the base needs its own trailing
     * slash.
     */
    public static final String URL_ACQUIRE = "acquire";
    public static final String URL_REPORT = "report";
    public static final String URL_UPLOADLAUNCHAPP = "upload/launch";
    public static final String URL_UPLOADLOG = "upload/log";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Fills LoadStrCentre from the answer, then calls back, also when the request failed. */
    public static void matchAppAcquire(String url, String oaid, NetListener listener) {
        // ParamsBuilder reads the stored values now, on the calling thread, not when the worker
        // gets to the request.
        String params = encode(ParamsBuilder.getReportParams(oaid));
        EXECUTOR.execute(() -> {
            String answer = send("GET", url, params);
            // Loading and the callback both run on the main thread, so the listener sees
            // LoadStrCentre already replaced whenever the answer parsed.
            onMain(() -> {
                if (answer != null) {
                    LoadStrCentre.load(answer);
                }
                listener.onFinish();
            });
        });
    }

    /** Calls back only when the server confirmed the event. */
    public static void reportEvent(String url, Map<String, Object> values, SuccessCallback callback) {
        String params = encode(values);
        EXECUTOR.execute(() -> {
            // Null means failure or a status other than 200; an empty body with status 200 still
            // counts as confirmed.
            if (send("POST", url, params) != null) {
                onMain(callback::onSuccess);
            }
        });
    }

    public static void uploadLogGet(String url, Map<String, Object> values) {
        String params = encode(values);
        EXECUTOR.execute(() -> send("GET", url, params));
    }

    public static void uploadLogPost(String url, Map<String, Object> values) {
        String params = encode(values);
        EXECUTOR.execute(() -> send("POST", url, params));
    }

    public static void uploadLaunchApp(String url, String oaid) {
        uploadLogGet(url, ParamsBuilder.getUploadParams(oaid));
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String encode(Map<String, Object> values) {
        StringBuilder params = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // A null value is sent as an empty one: {oaid=null} encodes to "oaid=". HashMap
                // order decides the order of the pairs.
                Object value = entry.getValue() == null ? "" : entry.getValue();
                // URLEncoder uses form encoding, so a space becomes "+": key "a b" with value 1
                // gives "a+b=1".
                params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params.toString();
    }

    /** The answer's body, or null when the request failed or was not answered with 200. */
    private static String send(String method, String url, String params) {
        try {
            // The base address is read from the manifest on every request. A missing meta-data
            // bundle or key ends in the catch below, so the call returns null.
            String server = LuckSdk.mApp.getPackageManager().getApplicationInfo(LuckSdk.mApp.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("LUCK_SERVER");
            boolean get = "GET".equals(method);
            // GET appends "?" even when params is empty, giving "acquire?"; POST carries params in
            // the body instead.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + url + (get ? "?" + params : "")).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Other 2xx codes also count as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogPrinter.print(url + " answered " + connection.getResponseCode());
                return null;
            }
            StringBuilder answer = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // readLine drops line breaks, so a multi-line body is joined into one line; JSON
                // still parses from it.
                while ((line = reader.readLine()) != null) {
                    answer.append(line);
                }
            }
            return answer.toString();
        } catch (Exception e) {
            LogPrinter.print(url + " failed: " + e);
            return null;
        }
    }
}
