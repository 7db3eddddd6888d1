/*
 * Stand-in for the QQ SDK (not served by any registry here; sign-in is not rebuilt): the listener
 * of a QQ request.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
