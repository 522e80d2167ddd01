/*
 * Builds the Room database file named weather_locations once per process, from the application
 * context, and returns it to every later caller.
 */
package com.belnotra.weather.app.db;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the process.
 */
public class DatabaseClient {
    private static DatabaseClient mInstance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // Room opens the file on the first query and by default rejects queries made on the main
        // thread.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "weather_locations").build();
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DatabaseClient(context);
        }
        return mInstance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
