package com.doodlemobile.doodle_bi.session;

import n3.c_2;

/**
 * Envelope that wraps one Session with the app identity; field names on the wire come from the c_2
 * annotations.
 */
public class SessionRequest {
    public SessionRequest(String appID, String appVersion, Session session) {
        this.appID = appID;
        this.appVersion = appVersion;
        this.session = session;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Defaults to session_event and no constructor sets it, so every request carries this name
     * unless setEventName is called.
     */
    @c_2("doodle_event")
    private String eventName = "session_event";

    @c_2("app_id")
    private String appID;

    @c_2("app_version")
    private String appVersion;


    /**
     * Nested object; a null session is passed through as given.
     */
    @c_2("session")
    private Session session;
}
