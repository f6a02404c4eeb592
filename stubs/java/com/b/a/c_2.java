// Stand-in for the colour picker library's ColorPickerView under its shrunk name `c_2`; only its
// wheel type enum (WHEEL_TYPE, shrunk `a_2`) is used.
package com.b.a;

public class c_2 {

    public enum a_2 {
        FLOWER
    }
}
