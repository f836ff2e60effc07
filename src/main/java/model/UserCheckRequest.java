package model;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the BI server whether it knows this user; posted to the same URL as sessions and ad
 * records, told apart by doodle_event.
 */
public class UserCheckRequest {

    public UserCheckRequest(String appID, String adID, String androidID, String afID) {
        this.appID = appID;
        this.adID = adID;
        this.androidID = androidID;
        this.afID = afID;
    }

    @SerializedName("doodle_event")
    private String eventName = "check_user";

    /**
     * Fields have no getters and exist only for Gson to serialize.
     */
    @SerializedName("app_id")
    private String appID;

    @SerializedName("gad_id")
    private String adID;

    @SerializedName("android_id")
    private String androidID;

    @SerializedName("af_id")
    private String afID;
}
