/*
 * Stand-in for the QQ SDK (not served by any registry here; sign-in is not rebuilt): a request's
 * error.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;
    public String errorDetail;

    public UiError(String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
