// Stand-in for the colour picker library's OnColorSelectedListener.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
