/*
 * Holds one session record's six values: session id, install-attribution id, status code, start
 * and end times, and A/B test version. All six are set together by the constructor, then read or
 * replaced one at a time through the getters and setters before Gson turns the object into its
 * wire form.
 */
package com.doodlemobile.doodle_bi.session;

import com.google.gson.annotations.SerializedName;

/**
 * Plain data holder for one session; each field is written under the wire name given in its SerializedName
 * annotation, so renaming a Java field does not change the output.
 */
public class Session {

    /**
     * Stores each argument exactly as passed, with no checks, so null strings stay null and are
     * serialized that way.
     */
    public Session(String sessionID, String afID, int status, long startTime, long endTime, String abVersion) {
        this.sessionID = sessionID;
        this.afID = afID;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
        this.abVersion = abVersion;
    }

    @SerializedName("session_id")
    private String sessionID;

    @SerializedName("appsflyer_id")
    private String afID;
    @SerializedName("status")
    private int status;
    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("ab_test_version")
    private String abVersion;

    public String getAbVersion() {
        return abVersion;
    }

    public void setAbVersion(String abVersion) {
        this.abVersion = abVersion;
    }

    public String getAfID() {
        return afID;
    }

    public void setAfID(String afID) {
        this.afID = afID;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The text lists five fields. abVersion is not among them, so it shows up only in the
        // serialized output and through getAbVersion.
        return "Session{" +
                "sessionID='" + sessionID + '\'' +
                ", afID='" + afID + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
