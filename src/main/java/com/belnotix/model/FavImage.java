package com.belnotix.model;

import java.io.Serializable;

/**
 * A favourite picture quote as stored by DatabaseHelper. The field "id" is what queries match on.
 */
public class FavImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String imageUrl;

    public FavImage(int id, String imageUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
