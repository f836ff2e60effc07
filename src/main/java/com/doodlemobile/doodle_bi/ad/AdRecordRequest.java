/*
 * Holds one batch of ad records for upload as JSON. Gson reads the @SerializedName keys, so each
 * Java field is written under the key on its annotation rather than under its own name. The outer
 * object carries app and device identifiers, an event name and a list of AdRecordSingle entries.
 * Callers build entries with one of the chained constructors, set any extra fields through
 * setters, then either add them to the list from getRecords() or pass a whole list in. Nothing is
 * validated, and every value is stored as given.
 */
package com.doodlemobile.doodle_bi.ad;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AdRecordRequest {
    /**
     * One ad event in the batch. Twelve fields have an initializer and keep that default unless a
     * constructor or setter replaces it. The other nine fields are assigned by every constructor,
     * because each constructor chains down to the nine-argument form.
     */
    static public class AdRecordSingle{
        /**
         * No constructor takes this value, so it serializes as 0 until setAttempt is called.
         */
        @SerializedName("attempt")
        private int attempt = 0;

        @SerializedName("session_id")
        private String sessionID = "";

        @SerializedName("ab_test_version")
        private String abVersion = "";

        /**
         * ab_test_version_1 to _3 are not taken by any constructor, so they stay empty strings
         * unless their setters are called.
         */
        @SerializedName("ab_test_version_1")
        private String abVersion_1 = "";

        @SerializedName("ab_test_version_2")
        private String abVersion_2 = "";

        @SerializedName("ab_test_version_3")
        private String abVersion_3 = "";


        @SerializedName("placement_id")
        private String placementID = "";

        /**
         * Written under ad_provider_2, a separate key from the int provider code written under
         * ad_provider.
         */
        @SerializedName("ad_provider_2")
        private String networkName = "";

        @SerializedName("sku")
        private String sku = "";

        @SerializedName("iap_token")
        private String iapToken = "";

        @SerializedName("os_version")
        private int osVersion = 0;

        @SerializedName("is_arm_64")
        private boolean isArm64 = false;

        @SerializedName("version")
        private int version;

        @SerializedName("ad_provider")
        private int provider;

        @SerializedName("ad_type")
        private int type;

        @SerializedName("ad_scenario")
        private int scenario;

        @SerializedName("location")
        private String location;

        @SerializedName("ecpm")
        private float ecpm;

        @SerializedName("en_ecpm")
        private String enEcpm;

        //币种
        @SerializedName("cur_code")
        private String curCode;

        @SerializedName("impression")
        private boolean impression;

        /**
         * Base constructor that every other constructor reaches first. String arguments are stored
         * as passed, including null. With default Gson settings a null field is left out of the
         * JSON, while the empty-string defaults above are written.
         */
        public AdRecordSingle(int version, int provider, int type, int scenario, String location, float ecpm, String enEcpm, String curCode, boolean impression) {
            this.version = version;
            this.provider = provider;
            this.type = type;
            this.scenario = scenario;
            this.location = location;
            this.ecpm = ecpm;
            this.enEcpm = enEcpm;
            this.curCode = curCode;
            this.impression = impression;
        }

        /**
         * Adds session, A/B version and placement. Example: passing "s1", "a" and "p" for these
         * leaves networkName, sku and iapToken as "", osVersion as 0 and isArm64 as false.
         */
        public AdRecordSingle(int version, int provider, int type, int scenario, String location, float ecpm, String enEcpm, String curCode, boolean impression,
                              String sessionID, String abVersion, String placementID) {
            this(version,provider,type,scenario,location,ecpm,enEcpm,curCode,impression);
            this.sessionID = sessionID;
            this.abVersion = abVersion;
            this.placementID = placementID;
        }

        /**
         * Chains through the twelve-argument form, then sets only the network name.
         */
        public AdRecordSingle(int version, int provider, int type, int scenario, String location, float ecpm, String enEcpm, String curCode, boolean impression,
                              String sessionID, String abVersion, String placementID,String networkName) {
            this(version,provider,type,scenario,location,ecpm,enEcpm,curCode,impression,sessionID, abVersion, placementID);
            this.networkName = networkName;
        }

        /**
         * Adds the purchase sku and token on top of the thirteen-argument form.
         */
        public AdRecordSingle(int version, int provider, int type, int scenario, String location, float ecpm, String enEcpm, String curCode, boolean impression,
                              String sessionID, String abVersion, String placementID,String networkName,String sku ,String iapToken) {
            this(version,provider,type,scenario,location,ecpm,enEcpm,curCode,impression, sessionID, abVersion, placementID,networkName);
            this.sku = sku;
            this.iapToken = iapToken;
        }
        /**
         * In this signature isArm64 comes before osVersion, the reverse of the field order, so
         * positional calls must follow the signature.
         */
        public AdRecordSingle(int version, int provider, int type, int scenario, String location, float ecpm, String enEcpm, String curCode, boolean impression,
                              String sessionID, String abVersion, String placementID,String networkName,String sku ,String iapToken,boolean isArm64,int osVersion) {
            this(version,provider,type,scenario,location,ecpm,enEcpm,curCode,impression, sessionID, abVersion, placementID,networkName,sku,iapToken);
            this.osVersion = osVersion;
            this.isArm64 = isArm64;
        }

        public String getAbVersion() {
            return abVersion;
        }

        public String getAbVersion_1() {
            return abVersion_1;
        }

        public String getAbVersion_2() {
            return abVersion_2;
        }

        public String getAbVersion_3() {
            return abVersion_3;
        }

        public int getAttempt() {
            return attempt;
        }

        public String getCurCode() {
            return curCode;
        }

        public float getEcpm() {
            return ecpm;
        }

        public String getEnEcpm() {
            return enEcpm;
        }

        public String getIapToken() {
            return iapToken;
        }

        public String getLocation() {
            return location;
        }

        public String getNetworkName() {
            return networkName;
        }

        public String getPlacementID() {
            return placementID;
        }

        public int getProvider() {
            return provider;
        }

        public int getScenario() {
            return scenario;
        }

        public String getSessionID() {
            return sessionID;
        }

        public String getSku() {
            return sku;
        }

        public int getType() {
            return type;
        }

        public int getVersion() {
            return version;
        }

        public boolean isImpression() {
            return impression;
        }

        public void setAbVersion(String abVersion) {
            this.abVersion = abVersion;
        }

        public void setAbVersion_1(String abVersion_1) {
            this.abVersion_1 = abVersion_1;
        }

        public void setAbVersion_2(String abVersion_2) {
            this.abVersion_2 = abVersion_2;
        }

        public void setAbVersion_3(String abVersion_3) {
            this.abVersion_3 = abVersion_3;
        }

        public void setAttempt(int attempt) {
            this.attempt = attempt;
        }

        public void setCurCode(String curCode) {
            this.curCode = curCode;
        }

        public void setEcpm(float ecpm) {
            this.ecpm = ecpm;
        }

        public void setEnEcpm(String enEcpm) {
            this.enEcpm = enEcpm;
        }

        public void setIapToken(String iapToken) {
            this.iapToken = iapToken;
        }

        public void setImpression(boolean impression) {
            this.impression = impression;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setNetworkName(String networkName) {
            this.networkName = networkName;
        }

        public void setPlacementID(String placementID) {
            this.placementID = placementID;
        }

        public void setProvider(int provider) {
            this.provider = provider;
        }

        public void setScenario(int scenario) {
            this.scenario = scenario;
        }

        public void setSessionID(String sessionID) {
            this.sessionID = sessionID;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
    /**
     * Written under gad_id. The no-argument constructor leaves this null, and also androidID, afID
     * and appID.
     */
    @SerializedName("gad_id")
    private String userID;

    @SerializedName("ad_list")
    private List<AdRecordSingle> records;

    @SerializedName("android_id")
    private String androidID;

    /**
     * Every instance starts with record_ad, and only setEventName changes it.
     */
    @SerializedName("doodle_event")
    private String eventName = "record_ad";

    @SerializedName("af_id")
    private String afID;

    /**
     * No constructor takes this value; it is set only through setAppID.
     */
    @SerializedName("app_id")
    private String appID;

    /**
     * Starts with an empty, mutable list so entries can be added through getRecords() right away.
     */
    public AdRecordRequest(){
        records = new ArrayList<AdRecordSingle>();
    }

    public String getAfID() {
        return afID;
    }

    public String getAndroidID() {
        return androidID;
    }

    public String getAppID() {
        return appID;
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes what gets serialized.
     */
    public List<AdRecordSingle> getRecords() {
        return records;
    }

    public String getUserID() {
        return userID;
    }

    public void setAfID(String afID) {
        this.afID = afID;
    }

    public void setAndroidID(String androidID) {
        this.androidID = androidID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that list are
     * reflected here.
     */
    public void setRecords(List<AdRecordSingle> records) {
        this.records = records;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public AdRecordRequest(String userID, String androidID){
        this.userID = userID;
        this.records = new ArrayList<>();
        this.androidID = androidID;
    }

    /**
     * Keeps the caller's list by reference rather than copying it. This constructor does not set
     * appID.
     */
    public AdRecordRequest(String userID, String androidID, String afID, List<AdRecordSingle> records){
        this.userID = userID;
        this.records = records;
        this.androidID = androidID;
        this.afID = afID;
    }
}
