/*
 * Feeds a MessagesList from one list that mixes messages and Date headers, newest first.
 * addToStart puts each new message at index 0 and, when its calendar day differs from the newest
 * message already held, puts a Date header just behind it. getItemViewType tells the three kinds
 * apart by class and by comparing the message's user id with senderId. onCreateViewHolder inflates
 * the matching layout, and the holders bind text, time, avatar and the registered click listeners.
 * The RecyclerView kept between attach and detach lets addToStart scroll, and onLoadMore relays
 * MessagesList's paging request to the listener.
 */
package tv.velvatra.lib.chatKit.messages;

import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.velvatra.lib.R;
import tv.velvatra.lib.chatKit.commons.ImageLoader;
import tv.velvatra.lib.chatKit.commons.ViewHolder;
import tv.velvatra.lib.chatKit.commons.models.IMessage;
import tv.velvatra.lib.chatKit.commons.models.IUser;

/**
 * Adapter of a {@link MessagesList}. The newest entry sits at position 0 (the list lays out from
 * the bottom); a date header heads the messages of each day. Messages whose user id equals the
 * sender id are shown as outgoing, all others as incoming with the sender's avatar.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<ViewHolder<Object>> {

    /**
     * Any three distinct values work here, because they are only compared with each other in
     * getItemViewType and onCreateViewHolder.
     */
    static final int VIEW_TYPE_DATE_HEADER = 130;
    static final int VIEW_TYPE_INCOMING = 131;
    static final int VIEW_TYPE_OUTGOING = 132;

    /**
     * Messages whose user id equals this are laid out as outgoing; a null value makes every
     * message incoming.
     */
    private final String senderId;
    /**
     * Loads avatars; when it is null, every avatar is hidden.
     */
    private final ImageLoader imageLoader;
    /** Messages and Date headers, newest first. */
    private final List<Object> items = new ArrayList<>();
    /**
     * Keyed by view id; putting a second listener for the same id replaces the first.
     */
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private OnLoadMoreListener loadMoreListener;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.imageLoader = imageLoader;
    }

    /**
     * Adds a message at the bottom of the list, after a new date header when the message starts a
     * new day.
     *
     * @param scroll whether the list scrolls to the new message
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        // With no message in the list yet, newestDate is null and isSameDay returns false, so the
        // first message always gets a header.
        boolean isNewDay = !isSameDay(newestDate(), message.getCreatedAt());
        if (isNewDay) {
            items.add(0, message.getCreatedAt());
        }
        // The header goes in first and the message second, which leaves the message at 0 and the
        // header at 1. MessagesList lays out in reverse, so position 1 sits above position 0 and
        // the header shows over the day's first message.
        items.add(0, message);
        // Both positions are new, so the range count is 2 with a header and 1 without.
        notifyItemRangeInserted(0, isNewDay ? 2 : 1);
        // recyclerView is null while the adapter is detached; the message is still added and only
        // the scroll is skipped.
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** Messages in the list, date headers left out. */
    int getMessagesCount() {
        // Scans the whole list on each call. MessagesList uses the count to compute the page
        // number, e.g. 45 messages give page 45 / 20 + 1 = 3.
        int count = 0;
        for (Object item : items) {
            if (item instanceof IMessage) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /** Removes every message and header. */
    public void clear() {
        // Headers are removed too, so the next addToStart starts with a new date header.
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> listener) {
        this.onMessageLongClickListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Clicks on the view with this id inside any message row go to the listener. */
    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> listener) {
        viewClickListeners.put(viewId, listener);
    }

    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept only for addToStart's scroll, and cleared on detach so no list the adapter no
        // longer serves is held.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /** Called by MessagesList when the oldest loaded entry scrolls into view. */
    void onLoadMore(int page, int total) {
        // Without a listener the request is dropped. MessagesList has already recorded the item
        // count, so it asks again only once that count changes.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, total);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Only Date headers and messages are stored, so anything else is cast to IMessage.
        if (item instanceof Date) {
            return VIEW_TYPE_DATE_HEADER;
        }
        IUser user = ((IMessage) item).getUser();
        // A missing user or user id counts as incoming.
        return user != null && user.getId() != null && user.getId().equals(senderId)
                ? VIEW_TYPE_OUTGOING : VIEW_TYPE_INCOMING;
    }

    @NonNull
    @Override
    public ViewHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Date headers use their own layout; the two message kinds differ only in the layout
        // inflated and share MessageViewHolder.
        if (viewType == VIEW_TYPE_DATE_HEADER) {
            return new DateHeaderViewHolder(inflater.inflate(R.layout.chat_kit_item_date_header, parent, false));
        }
        int layout = viewType == VIEW_TYPE_OUTGOING
                ? R.layout.chat_kit_item_outgoing_text_message
                : R.layout.chat_kit_item_incoming_text_message;
        return new MessageViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<Object> holder, int position) {
        // Holders are typed on Object, and each one casts the item to its own kind.
        holder.onBind(items.get(position));
    }

    private Date newestDate() {
        // Because items is kept newest first, the first message met is the newest; headers are
        // skipped.
        for (Object item : items) {
            if (item instanceof IMessage) {
                return ((IMessage) item).getCreatedAt();
            }
        }
        return null;
    }

    private static boolean isSameDay(Date a, Date b) {
        // A null date never matches, which makes addToStart add a header.
        if (a == null || b == null) {
            return false;
        }
        // Both calendars use the device's default time zone, so the day boundary is local. For
        // example, 23:59 and 00:01 of the next day give different DAY_OF_YEAR values and thus two
        // headers.
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // YEAR is compared as well, because DAY_OF_YEAR alone would match the same day number in
        // different years.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    private static class DateHeaderViewHolder extends ViewHolder<Object> {
        private final TextView text;

        DateHeaderViewHolder(View itemView) {
            super(itemView);
            // The header layout reuses the messageText id for its label.
            text = itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(Object date) {
            // Shows day number, full month name and four-digit year, formatted in the device's
            // locale.
            text.setText(DateFormat.format("d MMMM yyyy", (Date) date));
        }
    }

    private class MessageViewHolder extends ViewHolder<Object> {
        private final TextView text;
        private final TextView time;
        private final ImageView avatar;

        MessageViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.messageText);
            time = itemView.findViewById(R.id.messageTime);
            avatar = itemView.findViewById(R.id.messageUserAvatar);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBind(Object item) {
            // The cast is unchecked; only message items reach this holder, since getItemViewType
            // gives Date items the header type.
            final MESSAGE message = (MESSAGE) item;
            text.setText(message.getText());
            time.setText(DateFormat.format("HH:mm", message.getCreatedAt()));
            // avatar is null when the inflated layout has no view with that id, and such rows skip
            // avatar handling.
            if (avatar != null) {
                String url = message.getUser() != null ? message.getUser().getAvatar() : null;
                // The avatar is hidden (GONE, taking no space) when there is no user, no URL, an
                // empty URL or no image loader.
                boolean hasAvatar = url != null && !url.isEmpty() && imageLoader != null;
                avatar.setVisibility(hasAvatar ? View.VISIBLE : View.GONE);
                if (hasAvatar) {
                    imageLoader.loadImage(avatar, url, null);
                }
            }
            // Listeners are set anew on every bind because a recycled holder may show another
            // message; each lambda captures this bind's message.
            itemView.setOnLongClickListener(v -> {
                if (onMessageLongClickListener == null) {
                    // Returning false leaves the long click unconsumed when no listener is set.
                    return false;
                }
                onMessageLongClickListener.onMessageLongClick(message);
                return true;
            });
            // Each registered id found in this row's layout gets a click listener that reports the
            // view and this row's message; ids absent from the layout are skipped.
            for (int i = 0; i < viewClickListeners.size(); i++) {
                final OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
                View view = itemView.findViewById(viewClickListeners.keyAt(i));
                if (view != null) {
                    view.setOnClickListener(v -> listener.onMessageViewClick(v, message));
                }
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    /** Turns a message into plain text, e.g. for copying. */
    public interface Formatter<MESSAGE> {
        String format(MESSAGE message);
    }
}
