/*
 * Stand-in for the client framework's session timeout listener.
 */
package com.ralnoro.ibiomatics.framework.client;

import java.util.EventListener;

public interface ApplicationTimeoutShutdownListener extends EventListener {

    void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent event);

    void timeoutShutdown(ApplicationTimeoutShutdownEvent event);
}
