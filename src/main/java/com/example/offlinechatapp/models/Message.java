/*
 * Both fields are final; isSent chooses the row layout and text view in MessageAdapter.
 */
package com.example.offlinechatapp.models;

/** A chat message, kept in memory only: sent by this device, or received from the friend. */
public class Message {
    public final String text;
    public final boolean isSent;

    public Message(String text, boolean isSent) {
        this.text = text;
        this.isSent = isSent;
    }
}
