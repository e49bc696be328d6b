package com.talrirex.uis;

import android.app.Application;

import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: sets up the object store and the image loader, and gives static code a
 * context.
 */
public class App extends Application {
    private static App instance;
    public static String selectedDate = "Today";

    public static App instance() {
        return instance;
    }

    public static Realm getRealmInstance() {
        return Realm.getDefaultInstance();
    }

    public static void setSelectedDateToday() {
        selectedDate = "Today";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .build());
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Set by an earlier Application in this process (the test host starts one per test).
        }
    }
}
