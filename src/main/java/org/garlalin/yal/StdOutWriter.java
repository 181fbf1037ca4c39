/*
 * Prints LogEvents received from an event bus to standard output. One shared instance shows debug
 * entries and timestamps until its setters change that. Formatting matches LogWriter: getLogEntry
 * builds the text and consume prints it.
 */
package org.garlalin.yal;

import org.garlalin.yal.eventbus.Event;
import org.garlalin.yal.eventbus.EventConsumer;

/**
 * Implements an object that writes received log entries to the standard output.
 */
public class StdOutWriter implements EventConsumer {
	
	private static StdOutWriter singleInstance = null;
	
	private boolean debugOption;
	private boolean verboseOption;
	
	private StdOutWriter(boolean opt, boolean verb) {
		this.debugOption = opt;
		this.verboseOption = verb;
	}
	
	public static synchronized StdOutWriter getWriter() {
		if (singleInstance == null) {
			singleInstance = new StdOutWriter(true, true);
		}
		return singleInstance;
	}
	
	public String getLogEntry(LogEvent le) {
		StringBuffer formattedString = new StringBuffer();
		// Null events, or DEBUG events when debugOption is off, give an empty string, which
		// consume still prints as a blank line.
		if (le != null && (le.getType() != LogEvent.DEBUG || debugOption)) {
			if (verboseOption) {
				formattedString.append("Date/Time: "+le.getTimeAsString()+"\n");
			}
			formattedString.append("Type: "+le.getTypeStr()+"\n");
			if (le.getReference() != null && !le.getReference().equals("")) {
				formattedString.append("Reference: "+le.getReference()+"\n");
			}
			formattedString.append("Message: "+le.getMessage()+"\n\n");
		}
		return formattedString.toString();
	}
	
	public synchronized void consume(Event event) {
		// println adds one more newline after the entry's trailing blank line.
		System.out.println(getLogEntry((LogEvent) event.getInfo()));
	}
	
	public void setDebugOption(boolean opt) {
		this.debugOption = opt;
	}
	
	public void setVerboseOption(boolean opt) {
		this.verboseOption = opt;
	}
	
	public boolean equals(Object obj) {
		// Equality is by class name alone, so any instance of this class equals any other.
		if(getClass().getName().equals(obj.getClass().getName())) {
			return true;
		}
		return false;
	}	
}
