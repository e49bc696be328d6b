package com.talrirex.uis.userGroup;

/** A tap or long press on a list item, given the item. */
public interface AdapterClick {
    void click(Object object);
}
