package com.talrirex.uis.modals;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Country {
    private int id;
    private String countryName;

    public Country() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
