/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt): a reason the user may give for disliking an ad.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
