/*
 * Wraps callbacks for RNCommonEvent in subscriber objects, registers them on the default EventBus
 * and keys them by an id the caller chooses so they can be removed later. Every subscriber
 * receives every posted RNCommonEvent on the main thread, whatever its eventId. The id only
 * chooses which subscriber to unregister.
 */
package com.selritia.virtualcharacter.vchar_common.event;

import com.selritia.virtualcharacter.vchar_common.event.eventObject.RNCommonEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNEventBusManager {
    /**
     * Maps each id to its subscriber. Because it is a HashMap, each id holds at most one entry,
     * and this class does no synchronisation around it.
     */
    private Map<String, Object> subscriberMap = new HashMap<>();

    // A public class: EventBus invokes the subscriber method by reflection, which a JVM refuses
    // for a method of an anonymous class.
    public static class Subscriber {
        private final EventCallback<RNCommonEvent> eventCallback;

        Subscriber(EventCallback<RNCommonEvent> eventCallback) {
            this.eventCallback = eventCallback;
        }

        /**
         * ThreadMode.MAIN makes EventBus deliver on the main thread. A null callback turns the
         * event into a no-op.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RNCommonEvent event) {
            if (eventCallback != null) {
                eventCallback.onEvent(event);
            }
        }
    }

    /**
     * The map keeps only the newest subscriber for an id, but any earlier subscriber under the
     * same id stays on the bus. registerOnce unregisters the old one first.
     */
    public void register(final String eId, final EventCallback<RNCommonEvent> eventCallback) {
        Object subscriber = new Subscriber(eventCallback);
        EventBus.getDefault().register(subscriber);
        subscriberMap.put(eId, subscriber);
    }

    public void registerOnce(String eId, final EventCallback<RNCommonEvent> eventCallback) {
        if (subscriberMap.containsKey(eId)) {
            unregister(eId);
        }
        register(eId, eventCallback);
    }

    /**
     * An unknown id is ignored. The bus drops the subscriber before the map entry is removed.
     */
    public void unregister(String eId) {
        Object subscriber = subscriberMap.get(eId);
        if (subscriber != null) {
            EventBus.getDefault().unregister(subscriber);
            subscriberMap.remove(eId);
        }
    }

    /**
     * Unregisters every mapped subscriber, then empties the map, so later calls start with no ids.
     */
    public void unregisterAll() {
        for (Object subscriber : subscriberMap.values()) {
            EventBus.getDefault().unregister(subscriber);
        }
        subscriberMap.clear();
    }
}
