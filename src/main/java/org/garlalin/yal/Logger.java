/*
 * Front end that callers use to log. Each level method wraps a LogEvent in an Event and fires it,
 * with this logger as producer, on the bus set through setOutputEventBus. One shared instance
 * comes from getInstance, and until a bus is set, events are dropped, though fatal and user still
 * do their side effects. The reference and source overloads mirror each other and reach LogEvent
 * through the overridable createLogEvent.
 */
package org.garlalin.yal;

import org.garlalin.yal.eventbus.Event;
import org.garlalin.yal.eventbus.EventBus;
import org.garlalin.yal.eventbus.EventProducer;

/**
 * This class implements a Logger that injects log entries into a event bus. 
 */
public class Logger implements EventProducer {
	
	/**
	 * Created lazily by getInstance. resetInstance clears it so the next call builds a new one,
	 * while callers holding the old one keep using it.
	 */
	private static Logger singleInstance = null;

	private EventBus eventBus;
	
	protected Logger() {
		super();
		eventBus = null;
	}
	
	public static synchronized Logger getInstance() {
		if (singleInstance == null) {
			singleInstance = new Logger();
		}
		return singleInstance;
	}
	
	public static synchronized void resetInstance() {
		singleInstance = null;
	}
	
	public void info(String reference, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.INFO, reference, msg)));
		}
	}

	public void debug(String reference, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.DEBUG, reference, msg)));
		}
	}
	
	public void error(String reference, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.ERROR, reference,msg)));
		}
	}

	public void fatal(String reference, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.FATAL, reference, msg)));
		}
		// Ends the JVM with status 1 after firing, whether or not a bus was set, so this call
		// never returns.
		System.exit(1);
	}
	
	public void user(String reference, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.USER, reference, msg)));
		}
		
		// USER messages also go to standard output, with or without a bus.
		System.out.println(msg);
	}
	
	public void exception(String reference, Throwable exception) {
		if(eventBus != null) {
			StringBuffer stackTraceStringBuffer = new StringBuffer();
			
			// A null exception gives an empty message. Otherwise each stack frame becomes one
			// line, without the exception's own message.
			if (exception != null) {
				StackTraceElement[] stackTrace = exception.getStackTrace(); 
				for (int i = 0; i < stackTrace.length; i++) {
					stackTraceStringBuffer.append(stackTrace[i].toString() + "\n");
				}
			}
			
			// Sent as DEBUG, so a writer with its debug option off drops stack traces.
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.DEBUG, reference, stackTraceStringBuffer.toString())));
		}
	}

	public void info(Object source, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.INFO, source, msg)));
		}
	}

	public void debug(Object source, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.DEBUG, source, msg)));
		}
	}
	
	public void error(Object source, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.ERROR, source, msg)));
		}
	}

	public void fatal(Object source, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.FATAL, source, msg)));
		}
		System.exit(1);
	}
	
	public void user(Object source, String msg) {
		if(eventBus != null) {
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.USER, source, msg)));
		}
		
		System.out.println(msg);
	}
	
	public void exception(Object source, Throwable exception) {
		if(eventBus != null) {
			StringBuffer stackTraceStringBuffer = new StringBuffer();
			
			if (exception != null) {
				StackTraceElement[] stackTrace = exception.getStackTrace(); 
				for (int i = 0; i < stackTrace.length; i++) {
					stackTraceStringBuffer.append(stackTrace[i].toString() + "\n");
				}
			}
			
			eventBus.fireNewEvent(new Event(this, createLogEvent(LogEvent.DEBUG, source, stackTraceStringBuffer.toString())));
		}
	}
	
	/**
	 * Factory hooks that a subclass can override to build its own LogEvent kind.
	 */
	protected LogEvent createLogEvent(int type, String reference, String message) {
		return new LogEvent(type, reference, message);
	}
	
	protected LogEvent createLogEvent(int type, Object source, String message) {
		return new LogEvent(type, source, message);
	}
	
	/**
	 * Until this is called, every level method fires nothing.
	 */
	public void setOutputEventBus(EventBus eventBus) {
		this.eventBus = eventBus;
	}
	
	protected EventBus getOutputEventBus() {
		return eventBus;
	}
	
}
