/*
 * Turns view events from AutoTracker's visitors into "auto" events sent through DATracker. Each
 * event gets the node's page, path, frame info and extra properties, a type name from sTypeMap,
 * and a name made from the node's unique token. Events other than search are sent at once, with
 * the visible text for non-editable TextViews. Search events are held in a map keyed by view and
 * event name, and a task on the supplied Handler sends each one after its text has stayed
 * unchanged for longer than DEBOUNCE_TIME_MILLIS.
 */
package com.cydanex.mobidroid.autotrack;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydanex.mobidroid.DATracker;
import com.cydanex.mobidroid.utils.LogUtil;
import com.cydanex.mobidroid.utils.StringEncrypt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class DynamicEventTracker implements AutoTracker.OnEventListener {

    /**
     * Event type codes: sTypeMap turns each code into the "type" property, and only TYPE_SEARCH is
     * debounced.
     */
    public static final int TYPE_CLICK = 11;
    public static final int TYPE_ITEM_CLICK = 12;
    public static final int TYPE_GROUP_CLICK = 13;
    public static final int TYPE_CHILD_CLICK = 14;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_RATING = 3;
    public static final int TYPE_SWITCH = 4;


    /**
     * Read directly by AutoTracker's constructor; initInstance must run before any AutoTracker is
     * created, or those trackers hook nothing.
     */
    public static DynamicEventTracker sInstance;

    public static void initInstance(Handler handler) {
        sInstance = new DynamicEventTracker(handler);
    }

    public DynamicEventTracker(Handler handler) {
        mDebouncedEvents = new HashMap<Signature, UnsentEvent>();
        mTask = new SendDebouncedTask();
        mHandler = handler;
    }

    @Override
    public void OnEvent(ViewNode v, int eventType) {

        final View view = v.getView();
        final Map<String, String> eventProperties = new HashMap<String, String>();

        eventProperties.put("page", v.getPageName());

        eventProperties.put("path", v.getXpath());

        eventProperties.put("frame", v.getFrameInfo());

        final Map<String, String> properties = v.getProperties();
        if (null != properties) {
            eventProperties.putAll(properties);
        }

        // The event name is StringEncrypt's output for the node's unique token with the "SHA-256"
        // algorithm name, so it depends only on that token.
        final String eventName = StringEncrypt.Encrypt(v.getUniqueToken(), "SHA-256");
        final long now = System.currentTimeMillis();
        final Signature signature;
        final UnsentEvent debouncedEvent;
        if (eventType != TYPE_SEARCH) {
            // EditText subclasses TextView but is excluded, so text is added for views such as
            // labels and buttons but not for editable fields.
            if (view instanceof TextView && !(view instanceof EditText)) {
                eventProperties.put("text", ((TextView) view).getText().toString());
            }
            eventProperties.put("type", sTypeMap.get(eventType));
            DATracker.getInstance().trackEvent("auto", eventName,
                    0, 0.0, 0.0, "", "", eventProperties);
            return;
        } else {
            // Search events are debounced and sent once the text has settled.
            eventProperties.put("type", sTypeMap.get(eventType));
            // The signature mixes the view's hash with the event name, so each new edit of the
            // same field replaces its pending entry, keeping only the latest text and timestamp.
            signature = new Signature(view, eventName);
            debouncedEvent = new UnsentEvent(eventName, eventProperties, now);
        }

        synchronized (mDebouncedEvents) {
            // A task is posted only when the map goes from empty to non-empty; while entries are
            // pending a task is already scheduled. For example, the first keystroke at t=0
            // schedules a run at t=3000.
            final boolean empty = mDebouncedEvents.isEmpty();
            mDebouncedEvents.put(signature, debouncedEvent);
            if (empty) {
                mHandler.postDelayed(mTask, DEBOUNCE_TIME_MILLIS);
            }
        }
    }


    /**
     * Sends and removes entries whose last update is more than DEBOUNCE_TIME_MILLIS old, then
     * reschedules itself while any remain. For example, with edits at t=0 and t=1000, the run at
     * t=3000 sees an age of 2000 and keeps the entry, and the next run at t=4500 sees 3500 and
     * sends it.
     */
    private final class SendDebouncedTask implements Runnable {
        @Override
        public void run() {
            final long now = System.currentTimeMillis();
            synchronized (mDebouncedEvents) {
                for (final Iterator<Entry<Signature, UnsentEvent>> iter = mDebouncedEvents
                        .entrySet().iterator(); iter.hasNext(); ) {
                    final Entry<Signature, UnsentEvent> entry = iter.next();
                    final UnsentEvent event = entry.getValue();

                    if (now - event.timeSentMillis > DEBOUNCE_TIME_MILLIS) {
                        String eventName = event.eventId;
                            LogUtil.e(TAG, "This is an sa_text_change event.");
                            DATracker.getInstance().trackEvent("auto", eventName,
                                    0, 0.0, 0.0, "", "", event.properties);
                        iter.remove();
                    }
                }

                if (!mDebouncedEvents.isEmpty()) {
                    // Reposts at half the debounce interval, so a pending event is sent at most
                    // about 1500 ms after it becomes due.
                    mHandler.postDelayed(this, DEBOUNCE_TIME_MILLIS / 2);
                }
            }
        }
    }

    /**
     * Equality depends only on the combined hash, so two signatures with the same XOR value are
     * treated as the same key.
     */
    private static class Signature {
        public Signature(View v, String sensorsId) {
            mHashCode = v.hashCode() ^ sensorsId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Signature && ((Signature) o).hashCode() == mHashCode;
        }

        @Override
        public int hashCode() {
            return mHashCode;
        }

        private final int mHashCode;
    }

    private static class UnsentEvent {
        public UnsentEvent(String eventName,
                           Map<String, String> eventProperties, long timeSentMillis) {
            this.eventId = eventName;
            this.properties = eventProperties;
            this.timeSentMillis = timeSentMillis;
        }

        public final String eventId;
        /**
         * The time of the latest update to this event, not the time it is sent; the task measures
         * its age from here.
         */
        public final long timeSentMillis;
        public final Map<String, String> properties;
    }

    private static final int MAX_PROPERTY_LENGTH = 128;
    /**
     * Both the quiet period a search event needs and the first delay of the task, in milliseconds.
     */
    private static final int DEBOUNCE_TIME_MILLIS = 3000;

    private static final HashMap<Integer, String> sTypeMap = new HashMap<Integer, String>();
    private static String TAG = "DA.DynamicEventTracker";

    private static String LOGTAG = "DA.DynamicEventTracker";

    static {
        sTypeMap.put(DynamicEventTracker.TYPE_CLICK, "viewClick");
        sTypeMap.put(DynamicEventTracker.TYPE_ITEM_CLICK, "itemClick");
        sTypeMap.put(DynamicEventTracker.TYPE_GROUP_CLICK, "groupClick");
        sTypeMap.put(DynamicEventTracker.TYPE_CHILD_CLICK, "childClick");
        sTypeMap.put(DynamicEventTracker.TYPE_SEARCH, "searchBarClick");
        sTypeMap.put(DynamicEventTracker.TYPE_RATING, "ratingBarClick");
        sTypeMap.put(DynamicEventTracker.TYPE_SWITCH, "switchClick");

    }

    private final Handler mHandler;
    private final Map<Signature, UnsentEvent> mDebouncedEvents;
    private final Runnable mTask;
}
