// Stand-in for StorageMetadata (Firebase Cloud Storage): the path of an object stored by the UploadTask stand-in.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String path;

    StorageMetadata(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
