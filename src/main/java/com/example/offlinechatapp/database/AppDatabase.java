/*
 * Room database whose only table is friends_table at schema version 1; friendDao returns its
 * access object.
 */
package com.example.offlinechatapp.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {FriendEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract FriendDao friendDao();
}
