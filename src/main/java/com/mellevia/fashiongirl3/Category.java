package com.mellevia.fashiongirl3;

/**
 * A category of pieces, named as in the catalogue; one side of a conflict.
 */
public class Category {
    /**
     * Null until setName is called.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
