package com.belnotix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of quotes from the server: status "1" with quotes, or status "0" with message.
 */
public class QuotesResponse {

    public String status;
    public String message;
    public ArrayList<Quote> quotes;

    /**
     * Serializable, because lists of quotes are passed between screens in intents.
     */
    public static class Quote implements Serializable {
        public int id;
        public String text;
        public String author;
    }
}
