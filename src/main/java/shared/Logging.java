/*
 * Holds two log4j loggers. fatal reports a message to both, adds the caller's stack trace and ends
 * the JVM with status 1.
 */
package shared;

import org.apache.log4j.Logger;

public class Logging
{
	public static Logger logger = Logger.getLogger(Logging.class);
	public static Logger gl = Logger.getLogger("GameLog");

	public static void fatal(String message) {
		gl.fatal("*** Halting server due to fatal error: " + message);
		logger.fatal("*************************************************");
		logger.fatal("*** Fatal error has occured! Halting server.");
		logger.fatal("*** " + message);
		logger.fatal("*** ------");
		StackTraceElement[] e = new Exception().getStackTrace();
		// Starts at 1 to leave out this method's own frame.
		for (int i = 1; i < e.length; i++)
		{
			logger.fatal( "*** " + e[i].toString());
		}
		System.exit(1);
	}
}
