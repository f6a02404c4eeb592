package com.belnotix.model;

import java.io.File;
import java.io.Serializable;

/**
 * An image saved on the device. Serializable, because lists of them are passed in intents.
 */
public class ImageItem implements Serializable {

    private final File file;

    public ImageItem(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
