package com.github.houbb.log.integration.core;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the log-integration library's LogFactory: a Log over the SLF4J logger of the class.
 */
public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        return new Log(LoggerFactory.getLogger(clazz));
    }

}
