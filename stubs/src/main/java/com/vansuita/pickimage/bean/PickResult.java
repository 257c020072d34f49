// Stand-in for PickResult (the PickImage library, com.vansuita.pickimage): the picked image's Uri and path, or
// the error.
package com.vansuita.pickimage.bean;

import android.net.Uri;

public class PickResult {
    private final Uri uri;
    private final String path;
    private final Exception error;

    public PickResult(Uri uri, String path, Exception error) {
        this.uri = uri;
        this.path = path;
        this.error = error;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    /** Null when an image was picked. */
    public Exception getError() {
        return error;
    }
}
