// Stand-in for OnPausedListener (Firebase Cloud Storage): told when an UploadTask is paused.
package com.google.firebase.storage;

public interface OnPausedListener<ProgressT> {
    void onPaused(ProgressT snapshot);
}
