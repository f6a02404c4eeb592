// Stand-in for PRDownloader's OnStartOrResumeListener under its shrunk name `f_2`.
package com.a;

import com.downloader.OnStartOrResumeListener;

public interface f_2 extends OnStartOrResumeListener {

    /** onStartOrResume. */
    void a();

    @Override
    default void onStartOrResume() {
        a();
    }
}
