/*
 * Replacement for the Kalle HTTP client (not served by any registry here): downloads a URL into a
 * file on a background thread, reporting start, progress, the file's path and the end.
 */
package com.yanzhenjie.kalle.download;

import com.yanzhenjie.kalle.Kalle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class Download {

    public interface ProgressBar {
        /**
         * @param progress  percent done, or 0 while the size is unknown
         * @param byteCount bytes written so far
         * @param speed     bytes per second
         */
        void onProgress(int progress, long byteCount, long speed);
    }

    private final String url;
    private String directory;
    private String fileName;
    private ProgressBar progressBar;

    public Download(String url) {
        this.url = url;
    }

    public Download directory(String directory) {
        this.directory = directory;
        return this;
    }

    public Download fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public Download onProgress(ProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    /**
     * In this stub, perform returns nothing to cancel with, and onCancel is never called; Kalle's
     * perform instead hands back a Canceller that stops the download and reports onCancel.
     */
    public void perform(final Callback callback) {
        Kalle.execute(() -> {
            Kalle.deliver(callback::onStart);
            try {
                final String path = download();
                Kalle.deliver(() -> callback.onFinish(path));
            } catch (final Exception e) {
                Kalle.deliver(() -> callback.onException(e));
            }
            Kalle.deliver(callback::onEnd);
        });
    }

    private String download() throws IOException {
        HttpURLConnection connection = Kalle.connect("GET", url, null, null);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File dir = new File(directory);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            String name = fileName != null ? fileName : url.substring(url.lastIndexOf('/') + 1);
            File file = new File(dir, name);
            long total = connection.getContentLengthLong();
            long start = System.currentTimeMillis();
            long written = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    int progress = total > 0 ? (int) (written * 100 / total) : 0;
                    if (progress != lastProgress && progressBar != null) {
                        lastProgress = progress;
                        final long bytes = written;
                        final long speed = bytes * 1000 / Math.max(1, System.currentTimeMillis() - start);
                        Kalle.deliver(() -> progressBar.onProgress(progress, bytes, speed));
                    }
                }
            }
            Kalle.finish(url, connection);
            return file.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }
}
