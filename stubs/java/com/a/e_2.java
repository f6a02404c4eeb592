// Stand-in for PRDownloader's OnProgressListener under its shrunk name `e_2`.
package com.a;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public interface e_2 extends OnProgressListener {

    /** onProgress. */
    void a(i progress);

    @Override
    default void onProgress(Progress progress) {
        a(progress);
    }
}
