// Stand-in for firebase-storage's com.google.firebase.storage.FirebaseStorage (not served): a bucket kept as a folder in the app's cache dir.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /** url is "gs://bucket"; the bucket's objects live under cacheDir/firebase-storage/bucket. */
    public static FirebaseStorage getInstance(String url) {
        File cache = ActivityThread.currentApplication().getCacheDir();
        return new FirebaseStorage(new File(new File(cache, "firebase-storage"), Uri.parse(url).getAuthority()));
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
