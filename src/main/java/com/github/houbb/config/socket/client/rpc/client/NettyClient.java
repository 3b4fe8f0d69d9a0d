package com.github.houbb.config.socket.client.rpc.client;

import java.util.concurrent.Callable;

/**
 * Netty 客户端
 *
 */
public interface NettyClient<V> extends Callable<V> {
}
