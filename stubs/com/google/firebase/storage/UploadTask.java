// Stand-in for Firebase Storage's UploadTask: stores the file's bytes under its path in the folder
// that the system property "firebase.storage.dir" names (by default the app's files/storage).
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The upload starts on the main thread once the listeners are added: progress, then success or
 * failure, then complete.
 */
public class UploadTask {
    private static final int CHUNK = 16 * 1024;
    private OnSuccessListener<? super TaskSnapshot> mSuccess;
    private OnFailureListener mFailure;
    private OnProgressListener<? super TaskSnapshot> mProgress;
    private OnCompleteListener<TaskSnapshot> mComplete;

    UploadTask(final Uri uri, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                upload(uri, path);
            }
        });
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        // Each add call here replaces the previously set listener, whereas Firebase keeps every
        // listener that is added.
        mSuccess = listener;
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        mFailure = listener;
        return this;
    }

    public UploadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        mProgress = listener;
        return this;
    }

    public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        mComplete = listener;
        return this;
    }

    private void upload(Uri uri, String path) {
        Task<TaskSnapshot> result;
        Application app = ActivityThread.currentApplication();
        File file = new File(System.getProperty("firebase.storage.dir",
                new File(app.getFilesDir(), "storage").getPath()), path);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] bytes = in.readAllBytes();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                for (int done = 0; done < bytes.length; ) {
                    int n = Math.min(CHUNK, bytes.length - done);
                    out.write(bytes, done, n);
                    done += n;
                    // Listeners are called with no null check. A listener that is reached but was
                    // never added throws a NullPointerException here, unlike Firebase, which skips
                    // listeners that were never added.
                    mProgress.onProgress(new TaskSnapshot(done, bytes.length));
                }
            }
            TaskSnapshot snapshot = new TaskSnapshot(bytes.length, bytes.length);
            mSuccess.onSuccess(snapshot);
            result = Tasks.forResult(snapshot);
        } catch (IOException e) {
            mFailure.onFailure(e);
            result = Tasks.forException(e);
        }
        mComplete.onComplete(result);
    }

    public static class TaskSnapshot {
        private final long mTransferred, mTotal;

        TaskSnapshot(long transferred, long total) {
            mTransferred = transferred;
            mTotal = total;
        }

        public long getBytesTransferred() {
            return mTransferred;
        }

        public long getTotalByteCount() {
            return mTotal;
        }
    }
}
