// Stand-in for PRDownloader's OnCancelListener. Downloads are never cancelled, so it has nothing
// to call.
package com.downloader;

public interface OnCancelListener {
}
