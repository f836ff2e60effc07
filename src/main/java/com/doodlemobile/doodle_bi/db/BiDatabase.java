/*
 * Room database for the BiMisc table, kept as one process-wide instance. init builds it on the
 * first call, and getInstance returns null until init has run.
 */
package com.doodlemobile.doodle_bi.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class BiDatabase extends RoomDatabase{
    public abstract BiMiscDao getDao();
    private volatile boolean ready = false;
    private static BiDatabase instance;

    public static BiDatabase getInstance() {
        return instance;
    }

    public static void init(Context context){
        if (instance == null)
            instance = Room.databaseBuilder(context, BiDatabase.class, "doodle_bi_database").build();
    }
}
