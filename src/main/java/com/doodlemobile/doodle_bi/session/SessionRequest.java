/*
 * Combines the app id, the app version and one Session into a single request object for
 * serialization. It also carries an event name that defaults to a fixed value.
 */
package com.doodlemobile.doodle_bi.session;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope that wraps one Session with the app identity; field names on the wire come from the SerializedName
 * annotations.
 */
public class SessionRequest {
    /**
     * Leaves eventName alone, so a newly built request keeps the field's initial value.
     */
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
     * Set when the object is created rather than by the constructor, so every request carries
     * "session_event" unless setEventName replaces it.
     */
    @SerializedName("doodle_event")
    private String eventName = "session_event";

    @SerializedName("app_id")
    private String appID;

    @SerializedName("app_version")
    private String appVersion;


    @SerializedName("session")
    private Session session;
}
