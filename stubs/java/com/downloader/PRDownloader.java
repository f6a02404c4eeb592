// Stand-in for PRDownloader: download(url, dirPath, fileName) gives a request that fetches the
// URL over HTTP into dirPath/fileName on a background thread.
package com.downloader;

public class PRDownloader {

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
