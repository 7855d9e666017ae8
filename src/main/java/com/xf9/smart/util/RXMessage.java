/*
 * Wraps a shared RxBus as a small message bus that carries Bundles. Senders put one key and value
 * in a Bundle and post it; receivers register a handler under an int id, and each id gets one
 * Message holding its subscription. Every registered handler sees every posted Bundle, because
 * nothing here filters by id or key, so handlers must check for the keys they care about.
 * Unregistering ends the subscription but leaves the id in the map.
 */
package com.xf9.smart.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;

import com.xf9.smart.bluetooth.ble.sdk.utils.RxBus;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class RXMessage {

    /**
     * Maps a caller-chosen id to its Message; entries are only added or replaced, never removed,
     * so ids stay in the map after unregistering.
     */
    private static SparseArray<Message> messages = new SparseArray<>();

    public static void sendMessage(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sendMessage(bundle);
    }
    public static void sendMessage(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        sendMessage(bundle);
    }
    public static void sendMessage(String key, int[] value) {
        Bundle bundle = new Bundle();
        bundle.putIntArray(key, value);
        sendMessage(bundle);
    }
    public static void sendMessage(String key, String[] value) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(key, value);
        sendMessage(bundle);
    }
    public static void sendMessage(Bundle bundle) {
        RxBus.getInstance().send(bundle);
    }
    public static void unregisterAll() {
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.valueAt(i);
            message.unregister();
        }
    }
    /**
     * SparseArray keys are unique, so at most one entry matches; an unknown id does nothing.
     */
    public static void unregisterId(int id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.keyAt(i) == id){
                Message message = messages.valueAt(i);
                message.unregister();
            }
        }
    }

    /**
     * An id already in the map is ignored while its subscription lasts, so the first handler for
     * an id stays until it is unregistered.
     */
    public static void register(int id, final OnHandlerMessage onHandlerMessage) {
        // A stored Message whose subscription is null, either after unregister or after a null
        // handler, is replaced by a new one.
        if (messages.indexOfKey(id) < 0 || messages.get(id).subscription == null){
            Message message = new Message();
            message.register(onHandlerMessage);
            messages.put(id,message);
        }
    }

    public interface OnHandlerMessage {
        void onReceiver(Bundle message);
    }

    private static class Message {

        private Subscription subscription;

        void unregister() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                // Setting the field to null is what lets register subscribe this id again.
                subscription = null;
            }
        }

        void register(final OnHandlerMessage onHandlerMessage) {
            if (onHandlerMessage != null && subscription == null)
                subscription = RxBus.getInstance().toObserverable()
                        .map(new Func1<Object, Bundle>() {
                            @Override
                            public Bundle call(Object o) {
                                // Anything on the bus that is not a Bundle fails this cast, and
                                // the error reaches the Throwable action below, which only prints
                                // the stack trace.
                                return (Bundle) o;
                            }
                        })
                        .subscribe(new Action1<Bundle>() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void call(Bundle bundle) {
                                onHandlerMessage.onReceiver(bundle);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
        }
    }
}
