/*
 * Serializable value holding a user's ID, display name and a friendship flag, where only the flag
 * can change after construction.
 */
package com.example.offlinechatapp.models;

import java.io.Serializable;

public class User implements Serializable {
    private String userId;   // ID básico
    private String userName; // Nombre del usuario
    private boolean isFriend; // Estado de amistad

    public User(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        // Every new User starts as a non-friend, and only setFriend(true) marks one.
        this.isFriend = false;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

}
