/*
 * Lists friends by userName and reports a tapped row's FriendEntity to the listener given to
 * setOnFriendClickListener. It reads the caller's list directly, so changes show only after the
 * caller notifies the adapter.
 */
package com.example.offlinechatapp.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.offlinechatapp.R;
import com.example.offlinechatapp.database.FriendEntity;

import java.util.List;

/** An item_friend row per FriendEntity of the very list it is given (callers refill it in place). */
public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFriendClickListener {
        void onFriendClick(FriendEntity friend);
    }

    /**
     * Not copied: getItemCount and onBindViewHolder always read the caller's current contents.
     */
    private final List<FriendEntity> friends;
    private OnFriendClickListener listener;

    public FriendAdapter(List<FriendEntity> friends) {
        this.friends = friends;
    }

    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the name view is looked up
        // again by id at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_friend, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FriendEntity friend = friends.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tvFriendName)).setText(friend.userName);
        // The listener is read at click time, so one set after binding still gets clicks; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFriendClick(friend);
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }
}
