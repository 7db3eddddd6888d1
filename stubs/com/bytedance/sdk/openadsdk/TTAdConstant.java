/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt): how an ad acts when clicked.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
