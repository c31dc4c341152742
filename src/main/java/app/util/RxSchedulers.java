package app.util;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RxSchedulers {

    /**
     * Flowable线程切换
     *
     * @param <T> the type parameter
     * @return the flowable transformer
     */
    public static <T> FlowableTransformer<T, T> applyFlowableSchedulers() {
        // Subscription and disposal run on the io pool, and items are delivered on the Android
        // main thread.
        return f -> f.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Observable transformer.
     *
     * @param <T> the type parameter
     * @return the observable transformer
     */
    public static <T> ObservableTransformer<T, T> applyObservableSchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // ----------------  工具方法  ----------------

    /**
     * Interval flowable.执行间隔
     *
     * @param initialDelay the initial delay
     * @param period       the period
     * @param totalCount   the total count
     * @param unit         the unit
     * @return the flowable
     */
    public static Flowable<Long> intervalFlowable(int initialDelay, int period, int totalCount, TimeUnit unit) {
        // Ticks the subscriber cannot keep up with are dropped instead of raising
        // MissingBackpressureException. take ends the stream after totalCount ticks.
        return Flowable.interval(initialDelay, period, unit)
                .onBackpressureDrop()
                .take(totalCount)
                .compose(applyFlowableSchedulers());
    }

    /**
     * 运行在子线程
     * @param runnable 运行 的代码
     */
    public static void runOnIo(Runnable runnable){
        // just emits at subscribe time, and observeOn hands the runnable to an io thread. With no
        // error consumer, an exception goes to RxJava's global error handler.
        Flowable.just(runnable)
                .observeOn(Schedulers.io())
                .subscribe(Runnable::run);
    }

    /**
     * Interval seconds.
     *
     * @param second the second
     * @param total  the total
     * @return the flowable
     */
    public static Flowable<Long> intervalSeconds(int second, int total) {
        // The first tick fires at once, then one every 'second' seconds. For example,
        // intervalSeconds(1, 5) emits 0 to 4 over about four seconds.
        return intervalFlowable(0, second, total, TimeUnit.SECONDS);
    }

    /**
     * Interval millis.
     *
     * @param millis the millis
     * @return the flowable
     */
    public static Flowable<Long> intervalMillis(int millis) {
        // Works as a one-shot timer: it emits a single 0 after 'millis' milliseconds, on the main
        // thread.
        return intervalFlowable(millis, millis, 1, TimeUnit.MILLISECONDS);
    }

}
