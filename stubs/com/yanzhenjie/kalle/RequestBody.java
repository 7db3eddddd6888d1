/*
 * Replacement for the Kalle HTTP client (not served by any registry here): a request body.
 */
package com.yanzhenjie.kalle;

public interface RequestBody {

    String contentType();

    byte[] bytes();
}
