/*
 * Only a random strategy; an empty list makes nextInt throw IllegalArgumentException.
 */
package com.github.houbb.load.balance.api.impl;

import com.github.houbb.load.balance.api.ILoadBalance;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in for the load-balance library's strategies: only random is called.
 */
public final class LoadBalances {

    private LoadBalances() {
    }

    public static ILoadBalance random() {
        return new ILoadBalance() {
            @Override
            public <T> T select(List<T> servers) {
                return servers.get(ThreadLocalRandom.current().nextInt(servers.size()));
            }
        };
    }

}
