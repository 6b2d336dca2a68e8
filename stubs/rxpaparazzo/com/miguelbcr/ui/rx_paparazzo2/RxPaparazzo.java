// Stand-in for RxPaparazzo (not served by any registry). The camera and the file picker are devices that this
// stand-in does not drive: every request answers with one RESULT_CANCELED response and no data.
package com.miguelbcr.ui.rx_paparazzo2;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import io.reactivex.Observable;

public final class RxPaparazzo {
    public static void register(Application application) {
    }

    public static <T extends Fragment> SingleSelectionBuilder<T> single(T fragment) {
        return new SingleSelectionBuilder<>(fragment);
    }

    public static class SingleSelectionBuilder<T> {
        private final T ui;

        SingleSelectionBuilder(T ui) {
            this.ui = ui;
        }

        public Observable<Response<T, FileData>> usingCamera() {
            return canceled();
        }

        public Observable<Response<T, FileData>> usingFiles() {
            return canceled();
        }

        private Observable<Response<T, FileData>> canceled() {
            return Observable.just(new Response<T, FileData>(ui, null, Activity.RESULT_CANCELED));
        }
    }
}
