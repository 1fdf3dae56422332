/*
 * Serializable tag with an id, a name and a custom flag; id and name have getters and setters,
 * while custom can only be set.
 */
package com.peltavan.bean;

import java.io.Serializable;

/**
 * A label the user can put on a picture.
 */
public class ImageTag implements Serializable {
    private int id;
    private String name;
    private boolean custom;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
