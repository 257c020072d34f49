// Stand-in for UploadTask (Firebase Cloud Storage): writes the stream into the FirebaseStorage stand-in's folder
// on a worker thread, reporting progress and then success (with the stored object's metadata) or failure to its
// listeners on the main thread, as the real one does.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Not a Task or StorageTask here, so there is no pause, resume, cancel or continuation as on
 * Firebase's UploadTask.
 */
public class UploadTask {
    private static final int CHUNK_SIZE = 256 * 1024;

    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    UploadTask(final StorageReference reference, final InputStream stream) {
        new Thread(() -> upload(reference, stream), "storage-upload").start();
    }

    private void upload(StorageReference reference, InputStream stream) {
        File file = reference.file();
        File part = new File(file.getPath() + ".part");
        long transferred = 0;
        try (InputStream in = stream) {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[CHUNK_SIZE];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    transferred += read;
                    // the size of a stream is known only at its end
                    reportProgress(new TaskSnapshot(transferred, -1, null));
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("Cannot store " + reference.getPath());
            }
            TaskSnapshot done = new TaskSnapshot(transferred, transferred, new StorageMetadata(reference.getPath()));
            reportProgress(done);
            completion.setResult(done);
        } catch (IOException e) {
            part.delete();
            // Fails with the IOException itself, where Firebase wraps failures in
            // StorageException.
            completion.setException(e);
        }
    }

    private void reportProgress(final TaskSnapshot snapshot) {
        mainHandler.post(() -> {
            for (OnProgressListener<? super TaskSnapshot> listener : progressListeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        progressListeners.add(listener);
        return this;
    }

    /** Nothing pauses an upload here (there is no pause()), so paused listeners are never called. */
    public UploadTask addOnPausedListener(OnPausedListener<? super TaskSnapshot> listener) {
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        completion.getTask().addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        completion.getTask().addOnSuccessListener(listener);
        return this;
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;
        private final StorageMetadata metadata;

        TaskSnapshot(long bytesTransferred, long totalByteCount, StorageMetadata metadata) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
            this.metadata = metadata;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }

        /** The stored object's metadata; null until the upload has succeeded. */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
