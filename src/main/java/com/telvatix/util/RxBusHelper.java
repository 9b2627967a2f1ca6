/*
 * Process-wide event bus on one RxJava subject. post pushes objects into the subject;
 * doOnMainThread subscribes per event class and delivers on the Android main thread. Each
 * subscription goes into a CompositeDisposable that the caller later passes to rxBuUnBund to stop
 * delivery.
 */
package com.telvatix.util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 简单的事件总线：post 发送，doOnMainThread 按类型在主线程接收
 */
public class RxBusHelper {

    /**
     * toSerialized lets post be called from several threads; a PublishSubject delivers only events
     * posted after a subscription is made, with no replay.
     */
    private static final Subject<Object> bus = PublishSubject.create().toSerialized();

    public interface OnEventListener<T> {
        void onEvent(T t);

        void onError(Throwable throwable);
    }

    public static void post(Object event) {
        // RxJava 2 rejects null items, so null events are dropped here.
        if (event != null) {
            bus.onNext(event);
        }
    }

    /**
     * 订阅 eventType 类型的事件（在主线程回调），订阅加入 compositeDisposable
     */
    public static <T> void doOnMainThread(Class<T> eventType, CompositeDisposable compositeDisposable,
                                          final OnEventListener<T> listener) {
        // ofType matches by instanceof, so subscribers to a supertype also get subclasses.
        Disposable disposable = bus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        listener.onEvent(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // In RxJava 2 an exception thrown from onEvent is routed here, and that
                        // subscription then ends.
                        listener.onError(throwable);
                    }
                });
        // The caller owns this composite; until it is disposed, events keep arriving.
        compositeDisposable.add(disposable);
    }

    /** 取消 compositeDisposable 中的订阅 */
    public static void rxBuUnBund(CompositeDisposable compositeDisposable) {
        // A disposed composite immediately disposes anything added later, so subscribe again with
        // a new instance.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }
}
