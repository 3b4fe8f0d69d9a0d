package com.github.houbb.heaven.util.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the heaven library's network helpers: only the members this project calls.
 */
public final class NetUtil {

    private NetUtil() {
    }

    public static String getLocalIp() {
        return getLocalHost();
    }

    /**
     * @return the IP address of this machine's host name
     */
    public static String getLocalHost() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

}
