package com.belnotix.model;

/**
 * A frame of the quote editor, given by its drawable resource.
 */
public class FrameItem {

    private final int resId;

    public FrameItem(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
