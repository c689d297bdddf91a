package tv.velvatra.lib.chatKit.messages;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.velvatra.lib.chatKit.commons.models.IMessage;

/**
 * List of chat messages, newest at the bottom. When the oldest loaded entry comes into view the
 * adapter's load-more listener is asked for the next page.
 */
public class MessagesList extends RecyclerView {

    /** Entries a page of older messages is assumed to hold. */
    private static final int PAGE_SIZE = 20;

    public MessagesList(@NonNull Context context) {
        super(context);
    }

    public MessagesList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public <MESSAGE extends IMessage> void setAdapter(final MessagesListAdapter<MESSAGE> adapter) {
        // Reversed layout puts position 0, the newest entry, at the bottom, so the highest
        // position is the oldest entry and reaching total - 1 means the oldest loaded entry is in
        // view.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        // Without an item animator, rows inserted at the bottom appear at once instead of
        // animating.
        setItemAnimator(null);
        setLayoutManager(layoutManager);
        super.setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            // -1 matches no item count, so the first scroll over a non-empty list always asks.
            private int requestedAt = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int total = adapter.getItemCount();
                // Asks once per list size, when the oldest entry is visible.
                if (total > 0 && total != requestedAt
                        && layoutManager.findLastVisibleItemPosition() >= total - 1) {
                    requestedAt = total;
                    // Date headers are not counted. With 45 messages, 45 / 20 + 1 = 3 is the page
                    // asked for.
                    adapter.onLoadMore(adapter.getMessagesCount() / PAGE_SIZE + 1, total);
                }
            }
        });
    }
}
