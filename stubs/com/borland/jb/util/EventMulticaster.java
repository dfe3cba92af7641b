// Stand-in for the JBuilder utility library (com.borland.jb.util): only what this project calls.
package com.borland.jb.util;

import java.util.EventListener;
import java.util.concurrent.CopyOnWriteArrayList;

/** A list of listeners that events are dispatched to */
public class EventMulticaster {
	private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

	public static EventMulticaster add(EventMulticaster m, EventListener l) {
		if (m == null) m = new EventMulticaster();
		if (!m.listeners.contains(l)) m.listeners.add(l);
		return m;
	}

	public static EventMulticaster remove(EventMulticaster m, EventListener l) {
		if (m != null) m.listeners.remove(l);
		return m == null || m.listeners.isEmpty() ? null : m;
	}

	public void dispatch(Dispatch event) {
		for (EventListener l : listeners) event.dispatch(l);
	}
}
