/*
 * Replacement for the Kalle HTTP client (not served by any registry here): the cookie store.
 * Cookies are kept in memory for the life of the process.
 */
package com.yanzhenjie.kalle.cookie;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

public final class DBCookieStore extends CookieManager {

    private DBCookieStore() {
        super(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        public DBCookieStore build() {
            return new DBCookieStore();
        }
    }
}
