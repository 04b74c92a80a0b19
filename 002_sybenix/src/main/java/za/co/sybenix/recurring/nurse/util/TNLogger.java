package za.co.sybenix.recurring.nurse.util;

import org.apache.log4j.Logger;

/**
 * Static logging through the log4j logger of this class, for code that logs without a logger of
 * its own.
 */
public final class TNLogger {

	private static final Logger LOG = Logger.getLogger(TNLogger.class);

	private TNLogger() {
	}

	public static void debug(String message) {
		LOG.debug(message);
	}

	public static void error(String message) {
		LOG.error(message);
	}

	public static void fatal(String message) {
		LOG.fatal(message);
	}
}
