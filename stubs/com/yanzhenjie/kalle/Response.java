/*
 * Replacement for the Kalle HTTP client (not served by any registry here): an HTTP response.
 */
package com.yanzhenjie.kalle;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Response {

    private final int code;
    private final Map<String, List<String>> headers;
    private final Body body;

    public Response(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = new Body(body);
    }

    public int code() {
        return code;
    }

    public Map<String, List<String>> headers() {
        return headers;
    }

    public Body body() {
        return body;
    }

    public static final class Body {
        private final byte[] bytes;

        Body(byte[] bytes) {
            this.bytes = bytes;
        }

        public String string() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
