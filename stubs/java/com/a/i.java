// Stand-in for PRDownloader's Progress under its shrunk name `i`: `a` bytes so far, `b` total bytes.
package com.a;

public class i {

    public final long a;
    public final long b;

    protected i(long currentBytes, long totalBytes) {
        a = currentBytes;
        b = totalBytes;
    }
}
