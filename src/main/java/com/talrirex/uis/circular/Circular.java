package com.talrirex.uis.circular;

/**
 * A circular (or diary, homework, notice ...) item.
 */
public class Circular {
    private long id;

    public long getId() {
        return id;
    }
}
