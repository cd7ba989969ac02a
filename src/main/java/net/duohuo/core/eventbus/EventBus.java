package net.duohuo.core.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Named events between pages; take it with Ioc.get(EventBus.class). A listener is registered under
 * an event name and a tag, and registering the same tag again replaces the earlier listener.
 */
public class EventBus {

    /**
     * Event name, then tag, then listener.
     */
    final Map<String, Map<String, OnEventListener>> listeners = new HashMap<String, Map<String, OnEventListener>>();

    public synchronized void registerListener(String event, String tag, OnEventListener listener) {
        Map<String, OnEventListener> tagged = listeners.get(event);
        if (tagged == null) {
            // Keeps registration order for delivery; registering a tag again keeps its old place
            // and only swaps the listener.
            tagged = new LinkedHashMap<String, OnEventListener>();
            listeners.put(event, tagged);
        }
        tagged.put(tag, listener);
    }

    public synchronized void unregisterListener(String event, String tag) {
        Map<String, OnEventListener> tagged = listeners.get(event);
        if (tagged != null) {
            // An unknown event or tag is ignored; an emptied tag map stays in place.
            tagged.remove(tag);
        }
    }

    /**
     * Hands the event to its listeners, in the order they were registered, on the main thread:
     * at once when called there, else posted to it.
     */
    public void fireEvent(String event, Object... params) {
        final List<OnEventListener> targets;
        synchronized (this) {
            Map<String, OnEventListener> tagged = listeners.get(event);
            // A copy made under the lock: listeners can register or unregister during delivery,
            // delivery runs unlocked, and a listener removed before a posted delivery still gets
            // it.
            targets = tagged == null ? new ArrayList<OnEventListener>() : new ArrayList<OnEventListener>(tagged.values());
        }
        final Event e = new Event(event, params);
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (OnEventListener listener : targets) {
                    if (listener.doInUI(e)) {
                        // A listener that returns true stops the listeners after it.
                        break;
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread every listener has run before fireEvent returns.
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
