package com.belnotix.model;

import java.util.ArrayList;

/**
 * A page of background images for the quote editor: status "1" with images, or status "0" with
 * message.
 */
public class QuoteImages {

    public String status;
    public String message;
    public ArrayList<QuoteImageItem> images;

    public static class QuoteImageItem {
        public String imageUrl;
    }
}
