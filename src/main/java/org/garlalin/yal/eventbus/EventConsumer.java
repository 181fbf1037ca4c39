package org.garlalin.yal.eventbus;

/**
 * Implemented by objects that receive the events fired on an EventBus.
 */
public interface EventConsumer {
	
	/**
	 * Runs on the firing thread while the bus holds its lock.
	 */
	public void consume(Event event);
}
