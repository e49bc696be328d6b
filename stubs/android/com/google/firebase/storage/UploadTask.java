// Stand-in for firebase-storage's com.google.firebase.storage.UploadTask (not served): a finished upload whose listeners run on the main thread.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class UploadTask {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TaskSnapshot snapshot;
    private final Exception error;

    UploadTask(TaskSnapshot snapshot, Exception error) {
        this.snapshot = snapshot;
        this.error = error;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        main.post(() -> {
            if (error == null) listener.onSuccess(snapshot);
        });
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        main.post(() -> {
            if (error != null) listener.onFailure(error);
        });
        return this;
    }

    /** The bytes are already stored when the task exists, so there is nothing left to cancel. */
    public boolean cancel() {
        return false;
    }

    public static class TaskSnapshot {
        private final Uri uri;

        TaskSnapshot(Uri uri) {
            this.uri = uri;
        }

        /** The file: Uri of the stored object. */
        public Uri getUploadSessionUri() {
            return uri;
        }
    }
}
