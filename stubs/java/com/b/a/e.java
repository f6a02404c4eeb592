// Stand-in for the colour picker library's OnColorSelectedListener under its shrunk name `e`.
package com.b.a;

public interface e {

    /** onColorSelected. */
    void a(int selectedColor);
}
