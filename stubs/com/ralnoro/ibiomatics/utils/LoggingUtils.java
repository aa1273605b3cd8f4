/*
 * Stand-in for the logging utils: re-reads the java.util.logging configuration, which
 * commons-logging hands on to.
 */
package com.ralnoro.ibiomatics.utils;

import java.util.logging.LogManager;

public class LoggingUtils {

    public static void reloadLoggingConfiguration() throws Exception {
        LogManager.getLogManager().readConfiguration();
    }
}
