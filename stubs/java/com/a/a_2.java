// Stand-in for PRDownloader's Error under its shrunk name `a_2`.
package com.a;

public class a_2 {
}
