/*
 * Holds one log record: a numeric level, the creation time, a message and either a text reference
 * or a source object. It also renders the level and the time as text for the writers that format
 * entries. The two constructors differ only in which of reference or source they fill, and
 * getReference falls back from one to the other.
 */
package org.garlalin.yal;

import java.util.Calendar;

/**
 * Implements an object which represents a log event.
 * This class is intended to have its instances injected into an event bus by the Logger component.
 */
public class LogEvent {
	
	private int type;
	private Calendar timestamp;
	private String reference;
	private String message;
	private Object source;
	
	/**
	 * Level codes. getTypeStr maps each to its name, and the writers drop DEBUG entries unless
	 * their debug option is on.
	 */
	public final static int INFO = 0;
	public final static int DEBUG = 1;
	public final static int ERROR = 2;
	public final static int FATAL = 3;
	public final static int USER = 4;
	
	public LogEvent(int tp, String ref, String msg) {
		this.timestamp = Calendar.getInstance();
		this.setType(tp);
		this.setReference(ref);
		this.setMessage(msg);
	}
	
	public LogEvent(int tp, Object source, String msg) {
		this.timestamp = Calendar.getInstance();
		this.setType(tp);
		this.setSource(source);
		this.setMessage(msg);
	}
	
	public String getTypeStr() {
		String typeStr;
		switch(type) {
			case INFO: typeStr = "INFO";break;
			case DEBUG: typeStr = "DEBUG";break;
			case ERROR: typeStr = "ERROR";break;
			case FATAL: typeStr = "FATAL";break;
			case USER: typeStr = "USER";break;
			// Any code outside 0..4 is shown as INFO.
			default: typeStr = "INFO";break;
		}
		return typeStr;
	}
	
	public int getType() {
		return type;
	}
	
	public String getTimeAsString() {
		StringBuffer date = new StringBuffer(26);
		date.append(timestamp.get(Calendar.YEAR)+"/");
		// Calendar months count from zero, hence the +1. No field is zero-padded, so 9:05:03.007
		// prints as 9:5:3:7.
		date.append((timestamp.get(Calendar.MONTH)+1)+"/");
		date.append(timestamp.get(Calendar.DAY_OF_MONTH)+" ");
		date.append(timestamp.get(Calendar.HOUR_OF_DAY)+":");
		date.append(timestamp.get(Calendar.MINUTE)+":");
		date.append(timestamp.get(Calendar.SECOND)+":");
		date.append(timestamp.get(Calendar.MILLISECOND));
		return date.toString();
	}
	
	public String getReference() {
		// Only the source-object constructor leaves reference null, because setReference turns
		// null into "". In that case the source's class name is returned.
		return reference == null ? source.getClass().getName() : reference;
	}
	
	public String getMessage() {
		return message;
	}
	
	private void setType(int tp) {
		type = tp;
	}

	private void setReference(String ref) {
		if (ref == null) {
			reference = "";
		} else {
			reference = ref;
		}
	}
		
	private void setMessage(String msg) {
		if (msg == null) {
			message = "";
		} else {
			message = msg;
		}
	}

	public Object getSource() {
		return source;
	}
	
	public Calendar getTimestamp() {
		return timestamp;
	}

	public void setSource(Object source) {
		this.source = source;
	}
}
