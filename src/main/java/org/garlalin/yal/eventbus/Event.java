package org.garlalin.yal.eventbus;

/**
 * Implements an event that an EventBus carries from its producers to its consumers.
 */
public class Event {
	
	private Object source;
	private Object info;
	
	public Event(Object source, Object info) {
		this.source = source;
		this.info = info;
	}
	
	/**
	 * This is the payload that consumers read; the test collector casts it to LogEvent.
	 */
	public Object getInfo() {
		return info;
	}
}
