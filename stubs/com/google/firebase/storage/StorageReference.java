// Stand-in for Firebase Storage's StorageReference (a small working replacement): a path under
// FirebaseInitProvider.appContext's files dir, storage/<path>; results come back through Tasks
// completed on the main looper.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final String path;
    private final Handler main = new Handler(Looper.getMainLooper());

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    // Copies the Uri's bytes into storage/<path>.
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        // The copy runs on the main thread, unlike Firebase Storage, which uploads in the
        // background.
        main.post(() -> {
            File file = file();
            file.getParentFile().mkdirs();
            try (InputStream in = FirebaseInitProvider.appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                source.setResult(new UploadTask.TaskSnapshot());
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return new UploadTask(source.getTask());
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (file().isFile()) {
                // Gives a file: Uri of the local copy, unlike Firebase Storage, which gives an
                // https download URL.
                source.setResult(Uri.fromFile(file()));
            } else {
                source.setException(new FileNotFoundException("No file at " + path));
            }
        });
        return source.getTask();
    }

    // Removes the file at this path; a missing file (or a folder) fails, as it does on the server.
    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        main.post(() -> {
            if (file().isFile() && file().delete()) {
                source.setResult(null);
            } else {
                source.setException(new FileNotFoundException("No file at " + path));
            }
        });
        return source.getTask();
    }

    private File file() {
        return new File(FirebaseInitProvider.appContext.getFilesDir(), "storage/" + path);
    }
}
