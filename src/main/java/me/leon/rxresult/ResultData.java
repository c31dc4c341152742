package me.leon.rxresult;

import android.content.Intent;

/**
 * What an activity started by {@link RxResult} returned to T.
 *
 * @param <T> the activity that started it
 */
public class ResultData<T> {
    private final int resultCode;
    private final Intent data;

    ResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    /** The returned Intent, null when the activity set none. */
    public Intent data() {
        return data;
    }
}
