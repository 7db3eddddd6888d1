/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a JSON request body.
 */
package com.yanzhenjie.kalle;

import java.nio.charset.Charset;

public class JsonBody implements RequestBody {

    private final String body;
    private final Charset charset;

    public JsonBody(String body, Charset charset) {
        this.body = body;
        this.charset = charset;
    }

    @Override
    public String contentType() {
        return "application/json; charset=" + charset.name();
    }

    @Override
    public byte[] bytes() {
        return body.getBytes(charset);
    }

    @Override
    public String toString() {
        return body;
    }
}
