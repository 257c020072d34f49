package com.dornedor.tatkalnowagents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneria.pusherchatsdk.PusherChatHelper;
import com.fenneria.pusherchatsdk.models.ChannelDetails;
import com.dornedor.tatkalnowagents.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Backs a list of chat channels held in an in-memory ArrayList. Each row shows the channel's
 * display name without "CC-" and, when the chat helper reports new messages for that channel,
 * their count in brackets. clear, remove and addAll do not call notifyDataSetChanged, so the
 * caller must. replace moves an updated channel to the top and refreshes the list itself. getView
 * keeps a tag-keyed ViewHolder on each row view, so a recycled row skips findViewById.
 */
public class CustomerCareChannelAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final ArrayList<ChannelDetails> mItemList;

    public CustomerCareChannelAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public ChannelDetails getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id stops following its channel once replace moves items to the
        // top.
        return position;
    }

    public void clear() {
        mItemList.clear();
    }

    public ChannelDetails remove(int index) {
        return mItemList.remove(index);
    }

    public void addAll(List<ChannelDetails> itemList) {
        mItemList.addAll(itemList);
    }

    public void replace(ChannelDetails chat) {
        // Removes at most the first channel with the same id and breaks at once, because going on
        // with the for-each after a removal can throw ConcurrentModificationException. With no
        // match, the new channel is simply added at the top.
        for (ChannelDetails details: mItemList) {
            if (details.getChannelId().equals(chat.getChannelId())) {
                mItemList.remove(details);
                break;
            }
        }
        mItemList.add(0, chat);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.customer_care_channel_list,
                    parent, false);
            holder.setView("txt_topic", view.findViewById(R.id.txt_topic));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        ChannelDetails eachItem = getItem(position);
        int count = PusherChatHelper.getInstance().getNewChatCount(eachItem.getChannelId());
        // A display name of "CC-Refunds" with 3 new messages reads "Refunds (3)", and with 0 it
        // reads "Refunds". replace drops every "CC-" occurrence, and Locale.ENGLISH keeps the
        // digits ASCII.
        holder.getView("txt_topic", TextView.class).setText(String.format("%s%s", eachItem.getChannelDisplayName().replace("CC-", ""), count > 0 ? String.format(Locale.ENGLISH, " (%d)", count) : ""));
        return view;
    }

    private static class ViewHolder {
        private Hashtable<String, View> holder;

        ViewHolder() {
            holder = new Hashtable<>();
        }

        public void setView(String tag, View value) {
            holder.put(tag, value);
        }

        public View getView(String tag) {
            return holder.get(tag);
        }

        public <T> T getView(String tag, Class<T> clazz) {
            // Class.cast throws ClassCastException when the stored view is not of the requested
            // type.
            return clazz.cast(getView(tag));
        }
    }
}
