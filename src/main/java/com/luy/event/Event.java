/*
 * Carries an EventEnum id plus named values; CreateEvent sets only the id and leaves params an
 * empty map for the sender to fill.
 */
package com.luy.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event posted on the EventBus: its id and the values that go with it.
 */
public class Event {
	public EventEnum id;
	public Map<String, Object> params = new HashMap<String, Object>();

	public static Event CreateEvent(EventEnum id) {
		Event event = new Event();
		event.id = id;
		return event;
	}
}
