/*
 * Process-wide singleton map from session id to HttpSession, backed by ConcurrentHashMap so
 * request and listener threads can add and remove at the same time; null sessions are ignored.
 */
package com.bellelor.boh.core.filter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * 保存当前所有HttpSession的上下文 (sessionId -> HttpSession)
 */
public class IceSessionContext {

    private static final IceSessionContext instance = new IceSessionContext();

    private final Map<String, HttpSession> sessionMap = new ConcurrentHashMap<String, HttpSession>();

    private IceSessionContext() {
    }

    public static IceSessionContext getInstance() {
        return instance;
    }

    public void addSession(HttpSession session) {
        if (session != null) {
            // A session with an id already present replaces the earlier entry.
            sessionMap.put(session.getId(), session);
        }
    }

    public void removeSession(HttpSession session) {
        if (session != null) {
            // Removal goes by id, so it also drops an entry that was stored under that id by
            // another session object.
            sessionMap.remove(session.getId());
        }
    }

}
