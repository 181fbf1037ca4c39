/*
 * Turns LogEvents arriving on an event bus into text entries appended to a file, keeping one
 * writer per absolute file path. The static getters look the path up in a shared map and build a
 * writer only on first use, so the options of the first request stay in force for that file.
 * consume then formats each event with getLogEntry, writes it and flushes.
 */
package org.garlalin.yal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.garlalin.yal.eventbus.Event;
import org.garlalin.yal.eventbus.EventConsumer;

/**
 * Implements an object that writes received log entries to a pre-determined log file.
 * 
 */
public class LogWriter implements EventConsumer {	
	
	/**
	 * Maps each absolute path to its LogWriter; only the synchronized static getters touch it.
	 */
	private static HashMap writers = new HashMap();
	
	private File logFile;
	private FileWriter fw;
	private boolean debugOption;
	private boolean verboseOption;
	
	private LogWriter(String file, boolean newFile, boolean opt, boolean verb) {
		this.debugOption = opt;
		this.verboseOption = verb;
		try {
			this.logFile = new File(file);
			// With newFile the old file is deleted and recreated, and a header line is written.
			// Otherwise entries are appended to what already exists.
			if (newFile) {
				logFile.delete();
				logFile.createNewFile();
			}
			fw = new FileWriter(logFile,true);
			if (newFile) {
				fw.write("*** LogWriter v1.0 ***\n\n");
			}
		} catch (IOException ioe) {
			// On failure fw stays null, and consume tries to open the file again.
			System.err.println("Cannot create log file !!!");
		}
	}
	
	public static synchronized LogWriter getLogWriter(String file, boolean newFile, boolean debugOption, boolean verboseOption) {
		File myFile = new File(file);
		LogWriter lw = (LogWriter) writers.get(myFile.getAbsolutePath());
		if (lw == null) {
			lw = new LogWriter(file, newFile, debugOption, verboseOption);
			writers.put(myFile.getAbsolutePath(), lw);
		}
		return lw;
	}
	
	public static synchronized LogWriter getLogWriter(String file, boolean newFile) {
		File myFile = new File(file);
		LogWriter lw = (LogWriter) writers.get(myFile.getAbsolutePath());
		if (lw == null) {
			// This variant turns debug entries off and the timestamp line on.
			lw = new LogWriter(file, newFile, false, true);
			writers.put(myFile.getAbsolutePath(), lw);
		} 
		return lw;
	}
	
	public static synchronized LogWriter getDebugLogWriter(String file, boolean newFile) {
		File myFile = new File(file);
		LogWriter lw = (LogWriter) writers.get(myFile.getAbsolutePath());
		if (lw == null) {
			lw = new LogWriter(file, newFile, true, true);
			writers.put(myFile.getAbsolutePath(), lw);
		}
		return lw;
	}
	
	public String getLogEntry(LogEvent le) {
		StringBuffer formattedString = new StringBuffer();
		// Null events, and DEBUG events when debugOption is off, yield an empty string, so consume
		// writes nothing for them.
		if (le != null && (le.getType() != LogEvent.DEBUG || debugOption)) {
			if (verboseOption) {
				formattedString.append("Date/Time: "+le.getTimeAsString()+"\n");
			}
			formattedString.append("Type: "+le.getTypeStr()+"\n");
			// The Reference line is left out when the reference is empty, as after a null
			// reference passed to the string constructor.
			if (le.getReference() != null && !le.getReference().equals("")) {
				formattedString.append("Reference: "+le.getReference()+"\n");
			}
			formattedString.append("Message: "+le.getMessage()+"\n\n");
		}
		return formattedString.toString();
	}
	
	public synchronized void consume(Event event) {
		try {
			// Opened here if the constructor could not, so a writer kept for its path is not broken for good.
			if (fw == null) {
				fw = new FileWriter(logFile,true);
			}
			fw.write(getLogEntry((LogEvent) event.getInfo()));
			// Flushing after each entry puts it in the file before a following Logger.fatal ends
			// the process with System.exit.
			fw.flush();
		} catch (IOException ioe) {
			System.out.println("Cannot write to log file !!!");
		}
	}
	
	public void setDebugOption(boolean opt) {
		this.debugOption = opt;
	}
	
	public void setVerboseOption(boolean opt) {
		this.verboseOption = opt;
	}
	
	public String getLogFile() {
		return logFile.getAbsolutePath();
	}
	
	/**
	 * Two writers are equal when they target the same absolute path.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof LogWriter &&
			getLogFile().equals(((LogWriter) obj).getLogFile())) {
			return true;
		}
		return false;
	}	
}
