/*
 * List adapter for one chat. Messages sit in a single in-memory list in the order they were added.
 * Each row uses the own or other layout, depending on whether its sender equals the user id given
 * at construction. Tapping a row hands its message to whatever listener PusherChatHelper holds at
 * the moment of the tap.
 */
package com.fenneria.pusherchatsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.R;
import com.fenneria.pusherchatsdk.models.PusherMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat rows in the order they arrive; the user's own messages sit on the right, everyone else's on the left.
 */
public class PusherChatAdapter extends BaseAdapter {
    private static final int TYPE_OWN = 0;
    private static final int TYPE_OTHER = 1;

    private final Context mContext;
    /**
     * Compared with each message's sender. A null id matches only messages whose sender is also
     * null.
     */
    private final String userId;
    private final List<PusherMessage> messages = new ArrayList<>();

    public PusherChatAdapter(Context context, String userId) {
        mContext = context;
        this.userId = userId;
    }

    /**
     * clear and addAllMessage leave notifyDataSetChanged to the caller.
     */
    public void clear() {
        messages.clear();
    }

    public void addAllMessage(List<PusherMessage> list) {
        if (list != null) {
            // A null list is ignored; the list's messages are appended after the current ones.
            messages.addAll(list);
        }
    }

    public void appendMessage(PusherMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public PusherMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever messages are cleared or inserted.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand back only recycled rows built from the same layout. Without
        // this, an own message could reuse an other-side row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.equals(userId, getItem(position).getSender()) ? TYPE_OWN : TYPE_OTHER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already has the matching layout, so only a new row is inflated, with the
        // layout chosen by type.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getItemViewType(position) == TYPE_OWN
                    ? R.layout.pusher_chat_item_own : R.layout.pusher_chat_item_other, parent, false);
        }
        final PusherMessage message = getItem(position);
        ((TextView) view.findViewById(R.id.txtMessage)).setText(message.getMessage());
        ((TextView) view.findViewById(R.id.txtTime)).setText(message.getTimestamp() > 0
                ? DateFormat.format("dd MMM, HH:mm", message.getTimestamp()) : "");
        TextView txtSender = view.findViewById(R.id.txtSender);
        // The sender label is looked up rather than assumed, since a layout may not have one. When
        // present, it is hidden for an empty or null name.
        if (txtSender != null) {
            txtSender.setText(message.getSenderName());
            txtSender.setVisibility(TextUtils.isEmpty(message.getSenderName()) ? View.GONE : View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is fetched at tap time, so one set after the row was drawn still
                // gets the click.
                MessageClickListener listener = PusherChatHelper.getInstance().getListener();
                if (listener != null) {
                    listener.onMessageClick(message);
                }
            }
        });
        return view;
    }

    public interface MessageClickListener {
        void onMessageClick(PusherMessage message);
    }
}
