package org.garlalin.yal.eventbus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements a named bus that hands each fired event to all of its consumers.
 */
public class EventBus {
	
	/**
	 * One bus per name; producers keep the bus they were given after a reset.
	 */
	private static HashMap buses = new HashMap();
	
	private ArrayList consumers = new ArrayList();
	
	private EventBus() {
	}
	
	/**
	 * A null or empty name is just another key, and one name keeps returning one bus until a
	 * reset.
	 */
	public static synchronized EventBus getInstance(String name) {
		EventBus bus = (EventBus) buses.get(name);
		if (bus == null) {
			bus = new EventBus();
			buses.put(name, bus);
		}
		return bus;
	}
	
	/**
	 * Buses already handed out keep their consumers; only later lookups get fresh buses.
	 */
	public static synchronized void resetInstance() {
		buses.clear();
	}
	
	public void addProducer(EventProducer producer) {
		// The bus only hands itself to the producer and keeps no list of producers.
		producer.setOutputEventBus(this);
	}
	
	/**
	 * A consumer equal to one already on the bus is not added again.
	 */
	public synchronized void addConsumer(EventConsumer consumer) {
		if (!consumers.contains(consumer)) {
			consumers.add(consumer);
		}
	}
	
	/**
	 * Consumers get the event in the order they were added, before this returns.
	 */
	public synchronized void fireNewEvent(Event event) {
		// A consumer that throws stops delivery to every consumer added after it.
		for (int i = 0; i < consumers.size(); i++) {
			((EventConsumer) consumers.get(i)).consume(event);
		}
	}
}
