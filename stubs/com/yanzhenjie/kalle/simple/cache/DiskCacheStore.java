/*
 * Replacement for the Kalle HTTP client (not served by any registry here): the response cache's
 * folder. The requests here set no cache mode, so nothing is read from or written to it.
 */
package com.yanzhenjie.kalle.simple.cache;

import java.io.File;

public final class DiskCacheStore {

    private DiskCacheStore(File directory) {
        directory.mkdirs();
    }

    public static Builder newBuilder(String directory) {
        return new Builder(directory);
    }

    public static final class Builder {
        private final String directory;

        private Builder(String directory) {
            this.directory = directory;
        }

        public DiskCacheStore build() {
            return new DiskCacheStore(new File(directory));
        }
    }
}
