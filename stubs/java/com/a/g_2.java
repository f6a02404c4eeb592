// Stand-in for PRDownloader under its shrunk name `g_2`.
package com.a;

import com.downloader.DownloadRequest;
import com.downloader.PRDownloader;

public class g_2 extends PRDownloader {

    /** download(url, dirPath, fileName). */
    public static DownloadRequest a(String url, String dirPath, String fileName) {
        return download(url, dirPath, fileName);
    }
}
