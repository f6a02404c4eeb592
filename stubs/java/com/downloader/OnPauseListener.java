// Stand-in for PRDownloader's OnPauseListener. Downloads are never paused, so it is never called.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
