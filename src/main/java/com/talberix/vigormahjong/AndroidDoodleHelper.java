/*
 * Holds the Context given at construction; the code shown never reads it.
 */
package com.talberix.vigormahjong;

import android.content.Context;

public class AndroidDoodleHelper {
    private Context context;

    public AndroidDoodleHelper(Context context) {
        this.context = context;
    }
}
