/*
 * Keeps a list of observers per class key and delivers events to them, plus a separate list of
 * registered objects. Registration and removal are synchronized on the instance and ignore
 * duplicates. sendObserver copies the matching list under the lock, then calls each observer
 * outside it on the main thread.
 */
package com.bellalia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends events to the observers registered under a class. The registered objects are kept too,
 * so a screen can be told apart while it lives.
 */
public class ObserverUtil {
    /**
     * Each list holds an observer at most once, compared with equals; removing the last one leaves
     * an empty list under its key.
     */
    private final Map<Class<?>, List<Observer>> observers = new HashMap<>();
    /**
     * Duplicates are refused, compared with equals.
     */
    private final List<Object> objects = new ArrayList<>();

    public synchronized void addObserverObject(Object object) {
        if (!objects.contains(object)) {
            objects.add(object);
        }
    }

    public synchronized void removeObserverObject(Object object) {
        objects.remove(object);
    }

    public synchronized void addObserver(Class<?> cls, Observer observer) {
        List<Observer> list = observers.get(cls);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(cls, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(Class<?> cls, Observer observer) {
        List<Observer> list = observers.get(cls);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** Delivers the event on the main thread to every observer of cls. */
    public void sendObserver(final Class<?> cls, final int what, final int arg1, final int arg2, final Object data) {
        final List<Observer> targets;
        synchronized (this) {
            List<Observer> list = observers.get(cls);
            // Delivery works on a copy, so observers may add or remove themselves while being
            // called without disturbing this loop.
            targets = list == null ? new ArrayList<Observer>() : new ArrayList<>(list);
        }
        for (final Observer o : targets) {
            // On the main thread, each observer is called directly. On any other thread, each gets
            // its own post to the main looper, so this method returns before those observers run.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The class key is passed as the observer argument.
                o.onEvent(cls, what, arg1, arg2, data);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        o.onEvent(cls, what, arg1, arg2, data);
                    }
                });
            }
        }
    }
}
