// Stand-in for FirebaseStorage (Firebase Cloud Storage), which needs Google's servers and a FirebaseApp: the
// stored files are kept in a folder on this machine, the app's files dir "storage" unless the system property
// tatkalnow.storage.dir names another.
package com.google.firebase.storage;

import android.app.ActivityThread;

import java.io.File;

public class FirebaseStorage {
    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        String dir = System.getProperty("tatkalnow.storage.dir");
        return new FirebaseStorage(dir != null ? new File(dir)
                : new File(ActivityThread.currentApplication().getFilesDir(), "storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(root, "");
    }
}
