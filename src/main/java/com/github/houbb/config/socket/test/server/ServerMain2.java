/*
 * Starts a second config socket server on port 9528, matching the second address the client lists.
 */
package com.github.houbb.config.socket.test.server;

import com.github.houbb.config.socket.server.bs.ConfigSocketServerBs;

public class ServerMain2 {

    public static void main(String[] args) {
        ConfigSocketServerBs.newInstance()
                .port(9528)
                .proxy();
    }

}
