/*
 * Server facade contract that client-side proxies implement and callers depend on.
 */
package com.github.houbb.config.socket.client.proxy;

import com.github.houbb.config.socket.common.facade.ISandglassServerFacade;

public interface ISandglassServerProxy extends ISandglassServerFacade {
}
