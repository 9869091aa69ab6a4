/*
 * The generic superclass carries List<Event>, so Gson can deserialize the list with its element
 * type.
 */
package com.garvonor.app;

import com.garvonor.data.model.Event;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the event list kept in EventsFragment's arguments.
 */
class EventTypeToken extends TypeToken<List<Event>> {

	final EventsAdapter adapter;

	EventTypeToken(EventsAdapter adapter) {
		this.adapter = adapter;
	}
}
