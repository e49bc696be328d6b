/*
 * A lazily created single instance that reads the theme's primary color from resources on each
 * call, using the application context.
 */
package com.talrirex.uis.utils;

import androidx.core.content.ContextCompat;

import com.talrirex.uis.App;
import com.talrirex.uis.R;

public class MyStyle {
    private static MyStyle instance;

    public static MyStyle getInstance() {
        if (instance == null) {
            instance = new MyStyle();
        }
        return instance;
    }

    public int getPrimaryColor() {
        return ContextCompat.getColor(App.instance(), R.color.theme_primary);
    }
}
