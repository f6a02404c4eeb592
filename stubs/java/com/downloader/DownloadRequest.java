// Stand-in for PRDownloader's DownloadRequestBuilder and DownloadRequest in one class: start()
// fetches the URL with HttpURLConnection on a background thread into dirPath/fileName (through a
// ".temp" file, so a failed download leaves nothing under the final name) and calls the start,
// progress, complete and error listeners on the main thread. Pause and cancel are not supported.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

    private final String url, dirPath, fileName;
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** The builder's build(): builder and request are one object here. */
    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        startListener = listener;
        return this;
    }

    /** Never called back: downloads are not paused. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Never called back: downloads are not cancelled. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (startListener != null) {
            main.post(startListener::onStartOrResume);
        }
        new Thread(() -> {
            File temp = new File(dirPath, fileName + ".temp");
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // -1 when the server sends no length: then no progress is reported, since the
                // callers divide by the total.
                long total = connection.getContentLengthLong();
                temp.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    long done = 0, lastPercent = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Reported once per whole percent, so the main thread is not flooded.
                        if (progressListener != null && total > 0 && done * 100 / total != lastPercent) {
                            lastPercent = done * 100 / total;
                            final Progress progress = new Progress(done, total);
                            main.post(() -> progressListener.onProgress(progress));
                        }
                    }
                }
                if (!temp.renameTo(new File(dirPath, fileName))) {
                    throw new IOException("Cannot rename " + temp);
                }
                main.post(listener::onDownloadComplete);
            } catch (Exception e) {
                Log.w("DownloadRequest", "Download failed: " + url, e);
                temp.delete();
                main.post(() -> listener.onError(new Error()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }
}
