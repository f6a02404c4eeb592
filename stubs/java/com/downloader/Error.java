// Stand-in for PRDownloader's Error, passed to onError when a download fails.
package com.downloader;

public class Error {
}
