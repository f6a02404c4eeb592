// Stand-in for PRDownloader's OnPauseListener under its shrunk name `d_2`. Never called.
package com.a;

import com.downloader.OnPauseListener;

public interface d_2 extends OnPauseListener {

    /** onPause. */
    void a();

    @Override
    default void onPause() {
        a();
    }
}
