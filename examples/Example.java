import org.garlalin.yal.Logger;
import org.garlalin.yal.LoggerCreator;

/**
 * Logs a few entries to example.log, as a user of the library would.
 */
public class Example {
	
	public static void main(String[] args) {
		Logger logger = LoggerCreator.config("example.log");
		logger.info("Example", "Started");
		logger.debug("Example", "Some detail");
		// Passing an object instead of a string logs that object's class name as the reference.
		logger.error(new Example(), "Something went wrong");
		logger.user("Example", "Hello, user");
		logger.exception("Example", new Exception("Example exception"));
	}
}
