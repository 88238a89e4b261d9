/*
 * One row of friends_table: userId is the non-null primary key, userName is the display name, and
 * isAccepted is true for accepted friends and false for devices that have only been discovered.
 */
package com.example.offlinechatapp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "friends_table")
public class FriendEntity {
    @PrimaryKey @NonNull
    public String userId;
    public String userName;
    public boolean isAccepted;

    public FriendEntity(@NonNull String userId, String userName, boolean isAccepted) {
        this.userId = userId;
        this.userName = userName;
        this.isAccepted = isAccepted;
    }
}
