package com.belnotix.model;

/**
 * A quote category of the app's fixed list: the name shown, and the keyword the server files its
 * quotes under.
 */
public class QuoteCategory {

    private final String name;
    private final String keyword;

    public QuoteCategory(String name, String keyword) {
        this.name = name;
        this.keyword = keyword;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }
}
