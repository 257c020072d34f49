// Stand-in for StorageReference (Firebase Cloud Storage): a path in the FirebaseStorage stand-in's folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StorageReference {
    private final File root;
    /** The path below the root, without leading or trailing slashes ("" for the root). */
    private final String path;

    StorageReference(File root, String path) {
        this.root = root;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(root, (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    public String getPath() {
        return "/" + path;
    }

    /** Stores the stream's bytes at this path, replacing what was there, on a worker thread. */
    public UploadTask putStream(InputStream stream) {
        return new UploadTask(this, stream);
    }

    /** Succeeds, with the stored file's Uri, only when a file is stored at this path. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.<Uri>forException(new FileNotFoundException("Object does not exist at location " + getPath()));
    }

    /**
     * Reads synchronously into a completed Task, where Firebase downloads in the background;
     * failures are IOExceptions, not StorageException.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        File file = file();
        if (file.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IOException("Object at " + getPath() + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
            return Tasks.forResult(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    File file() {
        return new File(root, path);
    }
}
