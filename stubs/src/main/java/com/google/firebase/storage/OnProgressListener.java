// Stand-in for OnProgressListener (Firebase Cloud Storage): told of an UploadTask's progress.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
