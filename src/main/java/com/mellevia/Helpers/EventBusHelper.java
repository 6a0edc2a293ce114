/*
 * Wraps the greenrobot default EventBus. Events extending BaseEvent post themselves, and register
 * and unregister check registration first, so repeated or unmatched calls do nothing. Every method
 * goes through EventBus.getDefault(), so all callers share one bus.
 */
package com.mellevia.Helpers;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's access to the default EventBus, the same bus the classes that call EventBus directly
 * use.
 */
public class EventBusHelper {

    private static Application application;

    /**
     * Base of the app's events: post() sends the event itself on the default bus.
     */
    public static class BaseEvent {
        public void post() {
            EventBus.getDefault().post(this);
        }
    }

    /**
     * Creates the default bus.
     */
    public static void init() {
        EventBus.getDefault();
    }

    /**
     * Keeps the application the bus serves.
     */
    public static void attach(Application app) {
        application = app;
    }

    /**
     * Registers the subscriber unless it already is, so a second call does not throw.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * Mirror of register: unregistering an object that is not registered does nothing instead of
     * reaching the bus.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
