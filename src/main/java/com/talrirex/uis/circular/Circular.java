package com.talrirex.uis.circular;

/**
 * A circular (or diary, homework, notice ...) item.
 */
public class Circular {
    private long id;
    private String createdDate;

    public long getId() {
        return id;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
