package com.github.houbb.load.balance.api;

import java.util.List;

/**
 * Stand-in for the load-balance library's strategy: picks one of the servers given.
 */
public interface ILoadBalance {

    <T> T select(List<T> servers);

}
