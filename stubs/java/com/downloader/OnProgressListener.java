// Stand-in for PRDownloader's OnProgressListener, called on the main thread while a download of
// known length runs.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
