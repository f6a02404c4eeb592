package com.belnotix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of picture quotes of one image category: status "1" with images, or status "0" with
 * message.
 */
public class QuoteResponse {

    public String status;
    public String message;
    public ArrayList<ImageItem> images;

    /**
     * Serializable, because lists of images are passed between screens in intents.
     */
    public static class ImageItem implements Serializable {
        public int id;
        public String imageUrl;
        public String categoryId;
    }
}
