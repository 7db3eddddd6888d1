/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a request's callback,
 * called on the main thread. A request that could not be sent arrives as a failed response whose
 * failed() gives the reason.
 */
package com.yanzhenjie.kalle.simple;

public abstract class SimpleCallback<S> {

    public abstract void onResponse(SimpleResponse<S, String> response);
}
