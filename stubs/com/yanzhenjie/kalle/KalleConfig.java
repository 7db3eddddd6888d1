/*
 * Replacement for the Kalle HTTP client (not served by any registry here): the client settings.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.BroadcastNetwork;
import com.yanzhenjie.kalle.connect.http.LoggerInterceptor;
import com.yanzhenjie.kalle.cookie.DBCookieStore;
import com.yanzhenjie.kalle.simple.Converter;
import com.yanzhenjie.kalle.simple.cache.DiskCacheStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class KalleConfig {

    private final Map<String, String> headers;
    private final DBCookieStore cookieStore;
    private final BroadcastNetwork network;
    private final List<LoggerInterceptor> interceptors;
    private final Converter converter;

    private KalleConfig(Builder builder) {
        headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        cookieStore = builder.cookieStore;
        network = builder.network;
        interceptors = Collections.unmodifiableList(new ArrayList<>(builder.interceptors));
        converter = builder.converter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public DBCookieStore getCookieStore() {
        return cookieStore;
    }

    public BroadcastNetwork getNetwork() {
        return network;
    }

    public List<LoggerInterceptor> getInterceptors() {
        return interceptors;
    }

    public Converter getConverter() {
        return converter;
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final List<LoggerInterceptor> interceptors = new ArrayList<>();
        private DBCookieStore cookieStore;
        private BroadcastNetwork network;
        private Converter converter;

        /**
         * Here a second value for the same key replaces the first, so each request gets one value
         * per name, whereas Kalle's own addHeader keeps both values.
         */
        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Builder cookieStore(DBCookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        /**
         * The requests here set no cache mode, so the store is not used.
         */
        public Builder cacheStore(DiskCacheStore cacheStore) {
            return this;
        }

        public Builder network(BroadcastNetwork network) {
            this.network = network;
            return this;
        }

        /**
         * Only a LoggerInterceptor is accepted, and the client calls nothing but its log method,
         * whereas Kalle's interceptors can change each request and response.
         */
        public Builder addInterceptor(LoggerInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder converter(Converter converter) {
            this.converter = converter;
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
