/*
 * Process-wide event bus built on a serialized PublishSubject, created by the holder class on the
 * first getInstance call. send pushes a Bundle to the subscribers present at that moment, because
 * a PublishSubject keeps no history. toObserverable exposes the subject so callers can subscribe.
 */
package com.xf9.smart.bluetooth.ble.sdk.utils;

import android.os.Bundle;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {


    private final Subject<Object, Object> rxBus;

    private RxBus() {
        rxBus = new SerializedSubject<>(PublishSubject.create()); // SerializedSubject 保证线程安全
        rxBus.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 单例模式 RxBus
     */
    public static class RxbusHolder {
        private static final RxBus instance = new RxBus();
    }

    public static RxBus getInstance() {
        return RxbusHolder.instance;
    }

    public void send(Bundle o) {
        try {
            rxBus.observeOn(AndroidSchedulers.mainThread());
            rxBus.subscribeOn(AndroidSchedulers.mainThread());
            rxBus.onNext(o);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public Observable<Object> toObserverable() {
        return rxBus;
    }
}
