package com.github.houbb.log.integration.core;

import org.slf4j.Logger;

/**
 * Stand-in for the log-integration library's Log: hands every call on to SLF4J, so {@code {}}
 * placeholders are filled in order and a trailing Throwable is logged as the exception.
 */
public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void debug(String format, Object... args) {
        logger.debug(format, args);
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void warn(String format, Object... args) {
        logger.warn(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }

}
