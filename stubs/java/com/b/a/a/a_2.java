// Stand-in for the colour picker library's ColorPickerClickListener under its shrunk name `a_2`.
package com.b.a.a;

import android.content.DialogInterface;

public interface a_2 {

    /** onClick(dialog, selectedColor, allColors). */
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
