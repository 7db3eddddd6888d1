/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a download's callback,
 * called on the main thread.
 */
package com.yanzhenjie.kalle.download;

public interface Callback {

    void onStart();

    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}
