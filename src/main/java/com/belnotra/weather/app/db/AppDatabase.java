/*
 * Room database whose single table holds LocationEntity rows at schema version 1, reached through
 * LocationDao.
 */
package com.belnotra.weather.app.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's database: the saved places.
 */
@Database(entities = {LocationEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract LocationDao LocationDao();
}
