/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a small working HTTP
 * client over HttpURLConnection with only the members that this library calls.
 */
package com.yanzhenjie.kalle;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.simple.SimpleRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Kalle {

    private static final int TIMEOUT = 10000;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Kalle");
        thread.setDaemon(true);
        return thread;
    });
    private static KalleConfig sConfig;

    private Kalle() {
    }

    public static void setConfig(KalleConfig config) {
        sConfig = config;
    }

    public static KalleConfig getConfig() {
        if (sConfig == null) {
            sConfig = KalleConfig.newBuilder().build();
        }
        return sConfig;
    }

    public static SimpleRequest post(String url) {
        return new SimpleRequest("POST", url);
    }

    public static SimpleRequest get(String url) {
        return new SimpleRequest("GET", url);
    }

    /**
     * Runs a request's work on a background thread.
     */
    public static void execute(Runnable work) {
        EXECUTOR.execute(work);
    }

    /**
     * Hands a result to the main thread, where callbacks run.
     */
    public static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    /**
     * Opens a connection with the config's headers and cookies, writes the body if there is one,
     * and waits for the status line. The caller reads the response and calls {@link #finish}.
     */
    public static HttpURLConnection connect(String method, String url, String contentType, byte[] body)
            throws IOException {
        KalleConfig config = getConfig();
        if (config.getNetwork() != null && !config.getNetwork().isAvailable()) {
            throw new IOException("Network is unavailable");
        }
        log(method + " " + url + (body == null ? "" : " " + new String(body, "UTF-8")));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (config.getCookieStore() != null) {
            Map<String, List<String>> cookies = config.getCookieStore()
                    .get(URI.create(url), Collections.<String, List<String>>emptyMap());
            for (Map.Entry<String, List<String>> cookie : cookies.entrySet()) {
                for (String value : cookie.getValue()) {
                    connection.addRequestProperty(cookie.getKey(), value);
                }
            }
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        connection.getResponseCode();
        return connection;
    }

    /**
     * Keeps the response's cookies and logs its status.
     */
    public static void finish(String url, HttpURLConnection connection) throws IOException {
        KalleConfig config = getConfig();
        if (config.getCookieStore() != null) {
            config.getCookieStore().put(URI.create(url), connection.getHeaderFields());
        }
        log(connection.getResponseCode() + " " + url);
    }

    private static void log(String message) {
        for (LoggerInterceptor interceptor : getConfig().getInterceptors()) {
            interceptor.log(message);
        }
    }

    public static final class Download {

        private Download() {
        }

        public static com.yanzhenjie.kalle.download.Download get(String url) {
            return new com.yanzhenjie.kalle.download.Download(url);
        }
    }
}
