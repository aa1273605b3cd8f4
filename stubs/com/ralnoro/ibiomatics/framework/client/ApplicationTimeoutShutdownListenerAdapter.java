/*
 * Stand-in for the client framework's empty session timeout listener.
 */
package com.ralnoro.ibiomatics.framework.client;

public class ApplicationTimeoutShutdownListenerAdapter implements ApplicationTimeoutShutdownListener {

    public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent event) {
    }

    public void timeoutShutdown(ApplicationTimeoutShutdownEvent event) {
    }
}
