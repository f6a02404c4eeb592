// Stand-in for PRDownloader's OnDownloadListener under its shrunk name `c_2`.
package com.a;

import com.downloader.Error;
import com.downloader.OnDownloadListener;

public interface c_2 extends OnDownloadListener {

    /** onDownloadComplete. */
    void a();

    /** onError. */
    void a(a_2 error);

    @Override
    default void onDownloadComplete() {
        a();
    }

    @Override
    default void onError(Error error) {
        a(error);
    }
}
