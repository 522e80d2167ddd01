/*
 * Reads and writes rows of the location table, where one row per place id carries both the
 * favourite and the recent-search flags, so one place can be in both lists.
 */
package com.belnotra.weather.app.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * The saved places: favourites (is_fav) and recent searches (recentSearch), one row per place id.
 */
@Dao
public interface LocationDao {
    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM location WHERE placeId = :placeId")
    LocationEntity getSingleCityData(String placeId);

    /** The favourite just marked, to append to the list. */
    @Query("SELECT * FROM location WHERE placeId = :placeId AND is_fav = 1")
    LocationEntity getUpdateCity(String placeId);

    @Query("SELECT * FROM location WHERE is_fav = 1")
    List<LocationEntity> getAllFavouriteCities();

    @Query("SELECT * FROM location WHERE recentSearch = 1")
    List<LocationEntity> getAllRecentSearchCities();

    @Query("SELECT COUNT(*) FROM location WHERE is_fav = 1")
    int getCount();

    /**
     * REPLACE swaps in the whole row for an existing place id, so flags such as is_fav and
     * recentSearch take the new entity's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationEntity locationEntity);

    @Delete
    void delete(LocationEntity locationEntity);

    @Query("UPDATE location SET temperature = :temperature, weatherCondition = :weatherCondition WHERE placeId = :placeId")
    void updateWeatherUpdateData(int temperature, String weatherCondition, String placeId);

    /**
     * Touches only the two flags; an id with no row changes nothing.
     */
    @Query("UPDATE location SET is_fav = :isFav, registeredWithWSI = :registeredWithWSI WHERE placeId = :placeId")
    void updateIsFavAndWSIFLagRow(boolean isFav, boolean registeredWithWSI, String placeId);

    @Query("UPDATE location SET recentSearch = :recentSearch WHERE placeId = :placeId")
    void updateIsRecentSearch(boolean recentSearch, String placeId);
}
