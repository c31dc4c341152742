package me.leon.rxresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Starts an activity for a result through a headless Fragment added to the calling activity, and
 * emits the result once when it comes back.
 */
public final class RxResult<T extends Activity> {
    private final T activity;

    private RxResult(T activity) {
        this.activity = activity;
    }

    /** activity must be a FragmentActivity. */
    public static <T extends Activity> RxResult<T> with(T activity) {
        return new RxResult<>(activity);
    }

    /** Starts intent when subscribed; emits its ResultData, then completes. */
    public Observable<ResultData<T>> startIntent(Intent intent) {
        return Observable.create(emitter -> {
            ResultFragment<T> fragment = new ResultFragment<>();
            fragment.intent = intent;
            fragment.emitter = emitter;
            ((FragmentActivity) activity).getSupportFragmentManager()
                    .beginTransaction().add(fragment, "RxResult").commitNowAllowingStateLoss();
        });
    }

    public static class ResultFragment<T> extends Fragment {
        private static final int REQUEST_CODE = 0x52;
        Intent intent;
        ObservableEmitter<ResultData<T>> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so onCreate (and the start) runs once.
            setRetainInstance(true);
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) return;
            emitter.onNext(new ResultData<>(resultCode, data));
            emitter.onComplete();
            FragmentManager fm = getFragmentManager();
            if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
