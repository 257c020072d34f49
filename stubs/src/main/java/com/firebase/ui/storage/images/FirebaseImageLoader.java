// Stand-in for FirebaseImageLoader (FirebaseUI Storage's Glide model loader for StorageReference): streams the
// file stored by the Firebase Storage stand-in to Glide. Register it in the app's Glide module:
// registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory()).
package com.firebase.ui.storage.images;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(new ObjectKey(reference.getPath()), new StorageFetcher(reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    private static class StorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;

        StorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Blocks until the whole file is read into memory, with no size cap, where
                // FirebaseUI streams the download.
                callback.onDataReady(new ByteArrayInputStream(Tasks.await(reference.getBytes(Long.MAX_VALUE))));
            } catch (ExecutionException e) {
                callback.onLoadFailed(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            } catch (InterruptedException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // FirebaseUI reports REMOTE, and LOCAL changes how Glide's automatic disk cache
            // strategy treats these images.
            return DataSource.LOCAL;
        }
    }
}
