/*
 * Host, port and weight of one config server; DefaultClientChannelManager uses instances as map
 * keys, and since equals and hashCode are not overridden, lookups match only the same instance.
 */
package com.github.houbb.config.socket.client.rpc.dto;

/**
 * 服务端地址
 */
public class RpcAddress {

    private final String ip;

    private final int port;

    /**
     * 权重
     */
    private final int weight;

    public RpcAddress(String ip, int port, int weight) {
        this.ip = ip;
        this.port = port;
        this.weight = weight;
    }

    public RpcAddress(String ip, int port) {
        this(ip, port, 1);
    }

    public String ip() {
        return ip;
    }

    public int port() {
        return port;
    }

    @Override
    public String toString() {
        return ip + ":" + port + ":" + weight;
    }

}
