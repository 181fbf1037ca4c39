package org.garlalin.yal.eventbus;

/**
 * Implemented by objects that fire events on the EventBus handed to them.
 */
public interface EventProducer {
	
	/**
	 * EventBus.addProducer calls this with the bus itself.
	 */
	public void setOutputEventBus(EventBus eventBus);
}
