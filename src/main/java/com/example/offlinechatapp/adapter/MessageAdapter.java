/*
 * Renders ChatActivity's message list. getItemViewType turns isSent into a layout id,
 * onCreateViewHolder inflates that id, and onBindViewHolder writes the text into the matching
 * view.
 */
package com.example.offlinechatapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.offlinechatapp.R;
import com.example.offlinechatapp.models.Message;

import java.util.List;

/** Sent messages in item_message_sent rows, received ones in item_message_received rows. */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Message> messages;

    public MessageAdapter(List<Message> messages) {
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so RecyclerView recycles sent and received rows
        // separately.
        return messages.get(position).isSent ? R.layout.item_message_sent : R.layout.item_message_received;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        // This must agree with the layout picked in getItemViewType, or findViewById returns null
        // for the row.
        int textViewId = message.isSent ? R.id.tvMessageSent : R.id.tvMessageReceived;
        ((TextView) holder.itemView.findViewById(textViewId)).setText(message.text);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
