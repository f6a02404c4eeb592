// Stand-in for PRDownloader's Progress: bytes so far (`a`, currentBytes) and the total (`b`,
// totalBytes), both held by the shrunk twin com.a.i.
package com.downloader;

public class Progress extends com.a.i {

    Progress(long currentBytes, long totalBytes) {
        super(currentBytes, totalBytes);
    }
}
