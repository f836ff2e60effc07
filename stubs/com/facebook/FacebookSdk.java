/* Stand-in for the Facebook core SDK's FacebookSdk (stubs/): keeps the application id it is given. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    private static volatile String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized, application id " + applicationId);
    }
}
