/*
 * Wires the shared Logger as producer onto a named EventBus together with one consumer, and
 * returns the logger. The consumer is either given by the caller, a file LogWriter or the stdout
 * writer. reset clears both singletons so that a new configuration starts fresh.
 */
package org.garlalin.yal;

import org.garlalin.yal.eventbus.EventBus;
import org.garlalin.yal.eventbus.EventConsumer;

/**
 * Helper class to configure the logging package.
 */
public class LoggerCreator {

	public static synchronized Logger config(EventConsumer consumer) {
		Logger logger = Logger.getInstance();
		
		EventBus.getInstance("LogBus").addProducer(logger);
		EventBus.getInstance("LogBus").addConsumer(consumer);
		
		return logger;
	}
	
	public static synchronized void reset() {
		Logger.resetInstance();
		EventBus.resetInstance();
	}

	public static synchronized Logger config(String logFile) {
		Logger logger = Logger.getInstance();
		
		EventBus.getInstance("LogBus").addProducer(logger);
		// The file is truncated and debug and verbose are on, unless a writer for that path
		// already exists, in which case its settings stay.
		EventBus.getInstance("LogBus").addConsumer(LogWriter.getLogWriter(logFile,true,true,true));
		
		return logger;
	}
	
	public static synchronized Logger config(String logFile, String busName) {
		// Null or empty names fall back to the default "LogBus".
		if(busName == null || busName.equals("")) {
			busName = "LogBus";
		}
		
		Logger logger = Logger.getInstance();
		
		EventBus.getInstance(busName).addProducer(logger);
		EventBus.getInstance(busName).addConsumer(LogWriter.getLogWriter(logFile,true,true,true));
		
		return logger;
	}
	
	public static synchronized Logger createStdOutLogger() {
		Logger logger = Logger.getInstance();
		
		EventBus.getInstance("LogBus").addProducer(logger);
		EventBus.getInstance("LogBus").addConsumer(StdOutWriter.getWriter());
		
		return logger;
	}
	
}
