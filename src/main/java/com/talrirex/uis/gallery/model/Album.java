/*
 * Holds an album title with a list of SpotLightImages, which starts empty unless a list is
 * supplied.
 */
package com.talrirex.uis.gallery.model;

import com.talrirex.uis.circular.SpotLightImages;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String title;

    private List<SpotLightImages> images= new ArrayList<>();

    public Album(String title) {
        this.title = title;
    }

    public Album(String title, List<SpotLightImages> images) {
        this.title = title;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SpotLightImages> getImages() {
        return images;
    }

    public void setImages(List<SpotLightImages> images) {
        this.images = images;
    }

    /**
     * Appends to whichever list was stored last, so a list passed in through the constructor or
     * setImages is itself changed.
     */
    public void addImage(SpotLightImages images) {
        this.images.add(images);
    }
}
