/*
 * Gson model of one event post. SerializedName gives each field its JSON key, so renaming a Java
 * field leaves the wire format unchanged, while changing an annotation changes what the server
 * receives. The shared context fields sit once on the batch, not on each item.
 */
package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * One batch of events posted to the event URL, with the user, session, device and attribution
 * fields they share.
 */
public class EventRecord {

    /**
     * Only the app id and the events are set here; every other field stays null, 0 or false until
     * the caller fills it.
     */
    public EventRecord(String appid, List<EventRecordItem> items) {
        this.appid = appid;
        this.items = items;
    }

    @SerializedName("app_id")
    public String appid;

    @SerializedName("events")
    public List<EventRecordItem> items;

    @SerializedName("appsflyer_id")
    public String afID;

    @SerializedName("gad_id")
    public String adsID;

    @SerializedName("session_id")
    public String sessionID;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("ab_test_version")
    public String abVersion;

    @SerializedName("country")
    public String country;

    @SerializedName("bi_version")
    public String biVersion;

    @SerializedName("time_zone")
    public int timeZone;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("hardware_version")
    public String hardwareVersion;

    @SerializedName("manufacturer")
    public String manufacturer;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("install_date")
    public String installDate;

    @SerializedName("media_source")
    public String mediaSource;

    @SerializedName("campaign")
    public String campaign;

    @SerializedName("memory_ram_total")
    public int memoryRamTotal;

    @SerializedName("memory_heap_size")
    public int memoryHeapSize;

    @SerializedName("support_64bit")
    public boolean support64bit;

    @SerializedName("os_api_version")
    public int osApiVersion;

    /** One event: its name and its parameters (null for none). */
    public static class EventRecordItem {

        public EventRecordItem(String name, Map<String, Object> record) {
            this.name = name;
            this.record = record;
        }

        @SerializedName("event_name")
        public String name;

        /**
         * The values are Objects, so Gson serializes each one by its runtime type, such as a
         * number, a string or a nested map.
         */
        @SerializedName("record")
        public Map<String, Object> record;
    }
}
