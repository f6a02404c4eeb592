package com.belnotix.model;

import java.util.ArrayList;

/**
 * A page of image categories: status "1" with data, or status "0" with message.
 */
public class QuoteResponse2 {

    public String status;
    public String message;
    public ArrayList<ImageCategory> data;

    public static class ImageCategory {
        public String id;
        public String name;
        public String imageUrl;
    }
}
