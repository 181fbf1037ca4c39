/*
 * Exercises the logging library end to end, with each test writing to files under a temporary
 * folder and then reading them back or checking what reached the console. Event buses and loggers
 * are held in static state shared by all tests, so setUp resets that state and redirects standard
 * output before each test, and tearDown puts the real stream back. Collector and TaggingLogger let
 * tests see the LogEvent objects themselves instead of formatted text.
 */
package org.garlalin.yal;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import org.garlalin.yal.eventbus.Event;
import org.garlalin.yal.eventbus.EventBus;
import org.garlalin.yal.eventbus.EventConsumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests the library as a user calls it, then the rules that use rests on.
 */
public class LoggingTest {
	
	/**
	 * Matches one timestamp line with no zero padding, so a value such as "2026/3/5 7:9:3:42" (see
	 * logEventFormat) fits.
	 */
	private static final String TIME = "Date/Time: \\d+/\\d+/\\d+ \\d+:\\d+:\\d+:\\d+\n";
	
	/** Under the working directory, so its paths are relative spellings with no "..". */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder(new File("target"));
	
	/**
	 * Saved in setUp so tearDown can restore the real stream after each test.
	 */
	private PrintStream stdout;
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	
	/** Keeps the LogEvent of each event it consumes. */
	static class Collector implements EventConsumer {
		ArrayList events = new ArrayList();
		
		public void consume(Event event) {
			// The info of each event is kept as is, and tests cast it to LogEvent.
			events.add(event.getInfo());
		}
	}
	
	/** A Logger that marks the message of each LogEvent it creates. */
	static class TaggingLogger extends Logger {
		protected LogEvent createLogEvent(int type, String reference, String message) {
			// The tag is added before the super call, so the event that reaches consumers already
			// holds it; "entry" arrives as "tagged entry".
			return super.createLogEvent(type, reference, "tagged " + message);
		}
	}
	
	/** Run in a child JVM by the fatal test. */
	public static void main(String[] args) {
		// fatalWritesAndExits starts this in a separate JVM, expects exit code 1 and expects the
		// entry in the file named by args[0].
		LoggerCreator.config(args[0]).fatal("Main", "stopping");
	}
	
	@Before
	public void setUp() {
		// Without a reset, consumers registered by earlier tests would stay on the shared buses
		// and receive this test's events too.
		LoggerCreator.reset();
		stdout = System.out;
		// Autoflush makes printed text visible in out before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}
	
	@After
	public void tearDown() {
		System.setOut(stdout);
	}
	
	private String path(String name) {
		// The temporary root sits under "target", so this yields a relative path.
		return new File(tmp.getRoot(), name).getPath();
	}
	
	private String read(String file) throws IOException {
		return new String(Files.readAllBytes(new File(file).toPath()));
	}
	
	// The library as a user calls it.
	
	@Test
	public void logsToFile() throws IOException {
		Logger logger = LoggerCreator.config(path("a.log"));
		logger.info("Ref", "hello");
		logger.debug("Ref", "detail");
		assertTrue(read(path("a.log")).matches("\\*\\*\\* LogWriter v1\\.0 \\*\\*\\*\n\n"
			+ TIME + "Type: INFO\nReference: Ref\nMessage: hello\n\n"
			+ TIME + "Type: DEBUG\nReference: Ref\nMessage: detail\n\n"));
		// A file whose folder is missing is written once the folder is there.
		LoggerCreator.config(path("new/b.log")).info("Ref", "lost");
		new File(path("new")).mkdir();
		// "kept" goes through the first logger yet is expected in b.log, because both configs
		// share one bus; "lost" was logged before the folder existed and is not checked.
		logger.info("Ref", "kept");
		assertTrue(read(path("new/b.log")).endsWith("Message: kept\n\n"));
	}
	
	@Test
	public void logsOnNamedBus() throws IOException {
		Collector audit = new Collector();
		Collector logBus = new Collector();
		EventBus.getInstance("Audit").addConsumer(audit);
		EventBus.getInstance("LogBus").addConsumer(logBus);
		LoggerCreator.config(path("audit.log"), "Audit").info("Ref", "audited");
		LoggerCreator.config(path("null.log"), null).info("Ref", "null name");
		LoggerCreator.config(path("empty.log"), "").info("Ref", "empty name");
		// The null and empty names both land on "LogBus", giving it two events while "Audit" gets
		// one.
		assertEquals(1, audit.events.size());
		assertEquals(2, logBus.events.size());
		assertTrue(read(path("audit.log")).endsWith("Message: audited\n\n"));
		assertTrue(read(path("empty.log")).endsWith("Message: empty name\n\n"));
	}
	
	@Test
	public void logsToStdOut() {
		LoggerCreator.createStdOutLogger().info("Ref", "shown");
		// No header line is expected, and the entry ends with one newline more than a file entry
		// does.
		assertTrue(out.toString().matches(TIME + "Type: INFO\nReference: Ref\nMessage: shown\n\n\n"));
	}
	
	@Test
	public void logsToOwnConsumer() {
		Collector consumer = new Collector();
		LoggerCreator.config(consumer).error("Ref", "consumed");
		LogEvent le = (LogEvent) consumer.events.get(0);
		assertEquals(LogEvent.ERROR, le.getType());
		assertEquals("Ref", le.getReference());
		assertEquals("consumed", le.getMessage());
	}
	
	@Test
	public void writerOptions() throws IOException {
		FileWriter old = new FileWriter(path("append.log"));
		old.write("old\n");
		old.close();
		LogWriter plain = LogWriter.getLogWriter(path("plain.log"), true);
		// With verbose off, plain.log is expected to hold no timestamp line and, as debug is not
		// enabled for it, no DEBUG entry.
		plain.setVerboseOption(false);
		EventBus bus = EventBus.getInstance("Writers");
		bus.addConsumer(plain);
		bus.addConsumer(LogWriter.getDebugLogWriter(path("debug.log"), true));
		// append.log is expected to keep its "old" line and gain both entries with no header and
		// no timestamps.
		bus.addConsumer(LogWriter.getLogWriter(path("append.log"), false, true, false));
		Logger logger = Logger.getInstance();
		// addProducer hands this bus to the logger through setOutputEventBus.
		bus.addProducer(logger);
		logger.debug("Ref", "detail");
		logger.info("Ref", "hello");
		assertEquals("*** LogWriter v1.0 ***\n\nType: INFO\nReference: Ref\nMessage: hello\n\n", read(path("plain.log")));
		assertTrue(read(path("debug.log")).matches("(?s).*" + TIME + "Type: DEBUG\n.*"));
		assertEquals("old\nType: DEBUG\nReference: Ref\nMessage: detail\n\n"
			+ "Type: INFO\nReference: Ref\nMessage: hello\n\n", read(path("append.log")));
	}
	
	@Test
	public void logsBySource() throws IOException {
		// Passing an object as the reference is expected to log its fully qualified class name.
		LoggerCreator.config(path("source.log")).error(this, "from source");
		assertTrue(read(path("source.log")).endsWith("Type: ERROR\nReference: org.garlalin.yal.LoggingTest\nMessage: from source\n\n"));
	}
	
	@Test
	public void tellsUser() throws IOException {
		LoggerCreator.config(path("user.log")).user("Ref", "hi there");
		// A user message is also printed to standard output as a bare line.
		assertEquals("hi there\n", out.toString());
		assertTrue(read(path("user.log")).endsWith("Type: USER\nReference: Ref\nMessage: hi there\n\n"));
	}
	
	@Test
	public void logsException() throws IOException {
		Exception e = new Exception("not logged");
		LoggerCreator.config(path("exception.log")).exception("Ref", e);
		StackTraceElement[] frames = e.getStackTrace();
		String log = read(path("exception.log"));
		// An exception is expected as a DEBUG entry listing stack frames one per line, with the
		// exception message left out.
		assertTrue(log.contains("Type: DEBUG\nReference: Ref\nMessage: " + frames[0] + "\n" + frames[1] + "\n"));
		assertFalse(log.contains("not logged"));
	}
	
	@Test
	public void fatalWritesAndExits() throws Exception {
		// A fatal entry ends the JVM, so the launcher of the running JVM is started as a child
		// process with the same class path.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			LoggingTest.class.getName(), path("fatal.log")).start();
		assertEquals(1, child.waitFor());
		assertTrue(read(path("fatal.log")).endsWith("Type: FATAL\nReference: Main\nMessage: stopping\n\n"));
	}
	
	@Test
	public void resetStartsOver() throws IOException {
		Logger before = LoggerCreator.config(path("before.log"));
		LoggerCreator.reset();
		Logger after = LoggerCreator.config(path("after.log"));
		assertNotSame(before, after);
		// The old logger keeps the bus it was given before the reset, so its entry reaches
		// before.log and not after.log.
		before.info("Ref", "old bus");
		assertTrue(read(path("before.log")).contains("old bus"));
		assertFalse(read(path("after.log")).contains("old bus"));
	}
	
	@Test
	public void subclassReachesConsumers() {
		Collector consumer = new Collector();
		TaggingLogger logger = new TaggingLogger();
		EventBus.getInstance("Sub").addConsumer(consumer);
		EventBus.getInstance("Sub").addProducer(logger);
		logger.info("Ref", "entry");
		assertEquals("tagged entry", ((LogEvent) consumer.events.get(0)).getMessage());
	}
	
	// The rules that use rests on.
	
	@Test
	public void logEventFormat() throws IOException {
		LogWriter writer = LogWriter.getLogWriter(path("format.log"), true, false, false);
		// For type 9 and a null reference, the expected entry shows "Type: INFO", has no Reference
		// line and has an empty message.
		assertEquals("Type: INFO\nMessage: \n\n", writer.getLogEntry(new LogEvent(9, (String) null, null)));
		LogEvent le = new LogEvent(LogEvent.INFO, "Ref", "msg");
		// Calendar months count from zero, so MARCH is printed as 3, and no field is zero padded.
		le.getTimestamp().set(2026, Calendar.MARCH, 5, 7, 9, 3);
		le.getTimestamp().set(Calendar.MILLISECOND, 42);
		assertEquals("2026/3/5 7:9:3:42", le.getTimeAsString());
	}
	
	@Test
	public void oneWriterPerPath() throws IOException {
		String absolute = new File(path("same.log")).getAbsolutePath();
		Logger logger = LoggerCreator.config(absolute);
		logger.info("Ref", "first");
		// The absolute and the relative spelling of one file are expected to yield the same
		// writer.
		assertSame(LogWriter.getLogWriter(absolute, true), LogWriter.getLogWriter(path("same.log"), true, false, false));
		logger.debug("Ref", "second");
		String log = read(absolute);
		assertTrue(log.contains("Message: first") && log.contains("Message: second"));
	}
	
	@Test
	public void busPerNameAndEqualConsumersOnce() throws IOException {
		assertSame(EventBus.getInstance("A"), EventBus.getInstance("A"));
		assertNotSame(EventBus.getInstance("A"), EventBus.getInstance("B"));
		LoggerCreator.config(path("twice.log"));
		LoggerCreator.config(path("twice.log")).info("Ref", "once");
		String log = read(path("twice.log"));
		// Equal first and last indexes mean "once" was written only once, even though the same
		// file was configured twice.
		assertEquals(log.indexOf("Message: once"), log.lastIndexOf("Message: once"));
	}
	
	@Test
	public void loggerWithoutBus() throws IOException {
		Logger logger = Logger.getInstance();
		// With no bus set, info and exception output are dropped, while user text still reaches
		// the console.
		logger.info("Ref", "dropped");
		logger.exception("Ref", new Exception());
		logger.user("Ref", "still shown");
		assertEquals("still shown\n", out.toString());
		// A null exception is expected to produce a DEBUG entry with an empty message.
		LoggerCreator.config(path("null.log")).exception("Ref", null);
		assertTrue(read(path("null.log")).endsWith("Type: DEBUG\nReference: Ref\nMessage: \n\n"));
	}
}
