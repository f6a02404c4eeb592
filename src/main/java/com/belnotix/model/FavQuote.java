package com.belnotix.model;

import java.io.Serializable;

/**
 * A favourite quote as stored by DatabaseHelper. The field "id" is what queries match on.
 */
public class FavQuote implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String quote;
    private String author;

    public FavQuote(int id, String quote, String author) {
        this.id = id;
        this.quote = quote;
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }
}
