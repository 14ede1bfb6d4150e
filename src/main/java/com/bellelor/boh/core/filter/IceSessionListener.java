/*
 * Mirrors the container's session lifecycle into IceSessionContext: each created session is added
 * to it and each destroyed session is removed, with a debug line that logs the session id.
 */
package com.bellelor.boh.core.filter;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HttpSessionListener
 */
public class IceSessionListener implements HttpSessionListener {

    private static final Logger log = LoggerFactory.getLogger(IceSessionListener.class);

    /**
     * Obtained from IceSessionContext.getInstance() when the listener is constructed, and used for
     * both adding and removing sessions.
     */
    private IceSessionContext iceSessionContext = IceSessionContext.getInstance();

    @Override
    public void sessionCreated(HttpSessionEvent httpSessionEvent) {

        HttpSession session = httpSessionEvent.getSession();
        iceSessionContext.addSession(session);

        if (log.isDebugEnabled()) {
            log.debug("sessionCreated:{}", session.getId());
        }
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent httpSessionEvent) {

        HttpSession session = httpSessionEvent.getSession();
        // Removal runs before the log call, and the log call still reads the session id
        // afterwards.
        iceSessionContext.removeSession(session);

        if (log.isDebugEnabled()) {
            log.debug("sessionDestroyed:{}", session.getId());
        }
    }
}
