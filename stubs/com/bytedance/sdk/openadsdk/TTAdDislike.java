/*
 * Stand-in for the ByteDance ad SDK (not served by any registry here; an ad service is not
 * rebuilt): the dislike choice.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
