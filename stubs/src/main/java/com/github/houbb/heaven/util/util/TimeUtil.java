package com.github.houbb.heaven.util.util;

/**
 * Stand-in for the heaven library's time helpers: only the members this project calls.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Sleeps; an interrupt ends the sleep early and is kept on the thread.
     * @param millis milliseconds
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

}
