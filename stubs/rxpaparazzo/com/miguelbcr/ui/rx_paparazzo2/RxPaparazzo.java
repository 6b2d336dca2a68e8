// Stand-in for RxPaparazzo (not served by any registry). It starts the phone's own camera (asking for the camera
// permission first) or image picker through the activity's result registry, and hands back the picture they return
// (the camera's small picture, the picker's image) as a file in the app's cache. A refused permission or a cancelled
// pick answers RESULT_CANCELED with no data.
package com.miguelbcr.ui.rx_paparazzo2;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxPaparazzo {
    private static final AtomicInteger keys = new AtomicInteger();

    public static void register(Application application) {
    }

    public static <T extends Fragment> SingleSelectionBuilder<T> single(T fragment) {
        return new SingleSelectionBuilder<>(fragment);
    }

    public static class SingleSelectionBuilder<T extends Fragment> {
        private final T ui;

        SingleSelectionBuilder(T ui) {
            this.ui = ui;
        }

        public Observable<Response<T, FileData>> usingCamera() {
            return pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Manifest.permission.CAMERA);
        }

        public Observable<Response<T, FileData>> usingFiles() {
            return pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null);
        }

        @SuppressWarnings("unchecked")
        private Observable<Response<T, FileData>> pick(Intent intent, String permission) {
            return Observable.<Response<T, FileData>>create(emitter -> {
                FragmentActivity activity = ui.requireActivity();
                ActivityResultRegistry registry = activity.getActivityResultRegistry();
                String key = "rxpaparazzo#" + keys.incrementAndGet();
                ActivityResultLauncher<Intent>[] picker = new ActivityResultLauncher[1];
                picker[0] = registry.register(key, new ActivityResultContracts.StartActivityForResult(), result -> {
                    picker[0].unregister();
                    try {
                        File file = result.getResultCode() == Activity.RESULT_OK ? save(activity, result.getData()) : null;
                        emitter.onNext(new Response<>(ui, file == null ? null : new FileData(file), file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK));
                        emitter.onComplete();
                    } catch (IOException e) {
                        emitter.onError(e);
                    }
                });
                if (permission == null || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    picker[0].launch(intent);
                    return;
                }
                ActivityResultLauncher<String>[] asking = new ActivityResultLauncher[1];
                asking[0] = registry.register(key + "#permission", new ActivityResultContracts.RequestPermission(), granted -> {
                    asking[0].unregister();
                    if (granted) {
                        picker[0].launch(intent);
                    } else {
                        picker[0].unregister();
                        emitter.onNext(new Response<>(ui, null, Activity.RESULT_CANCELED));
                        emitter.onComplete();
                    }
                });
                asking[0].launch(permission);
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    /** The picker's image (its content address) or the camera's picture, in a file of the app's cache; null with neither. */
    private static File save(Context context, Intent data) throws IOException {
        if (data == null) return null;
        Bitmap picture = data.getParcelableExtra("data");
        if (data.getData() == null && picture == null) return null;
        File file = File.createTempFile("picture", ".jpg", context.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (data.getData() == null) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        }
        return file;
    }
}
