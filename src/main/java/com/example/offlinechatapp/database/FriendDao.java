/*
 * Room access methods for friends_table. An insert replaces any row with the same userId, one
 * query returns every row, and the other returns the row for one id, or null if none matches.
 */
package com.example.offlinechatapp.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FriendDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFriend(FriendEntity friend);

    @Query("SELECT * FROM friends_table")
    List<FriendEntity> getAllFriends();

    @Query("SELECT * FROM friends_table WHERE userId = :id LIMIT 1")
    FriendEntity getFriendById(String id);
}
