/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a converted response,
 * holding either the succeed or the failed side. The converter also hands over the status, the
 * headers and whether it came from the cache; nothing here reads them.
 */
package com.yanzhenjie.kalle.simple;

import java.util.List;
import java.util.Map;

public final class SimpleResponse<S, F> {

    private final S succeed;
    private final F failed;

    private SimpleResponse(Builder<S, F> builder) {
        succeed = builder.succeed;
        failed = builder.failed;
    }

    public static <S, F> Builder<S, F> newBuilder() {
        return new Builder<>();
    }

    public boolean isSucceed() {
        return failed == null;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }

    public static final class Builder<S, F> {
        private S succeed;
        private F failed;

        public Builder<S, F> code(int code) {
            return this;
        }

        public Builder<S, F> headers(Map<String, List<String>> headers) {
            return this;
        }

        public Builder<S, F> fromCache(boolean fromCache) {
            return this;
        }

        public Builder<S, F> succeed(S succeed) {
            this.succeed = succeed;
            return this;
        }

        public Builder<S, F> failed(F failed) {
            this.failed = failed;
            return this;
        }

        public SimpleResponse<S, F> build() {
            return new SimpleResponse<>(this);
        }
    }
}
