// Stand-in for PRDownloader's OnCancelListener under its shrunk name `b_2`. Never called.
package com.a;

import com.downloader.OnCancelListener;

public interface b_2 extends OnCancelListener {
}
