/*
 * Feeds a RecyclerView either with event rows or with a single status row while events load or
 * when there are none. Two pieces of state pick the mode: isLoadingData starts true, so the list
 * first shows one spinner row, and a non-null mNoEventsObject switches to one message row.
 * setEvents clears both and shows the list, while setNoEventsMode only applies when no events are
 * held. getItemCount and getItemViewType branch on the same state so that count and row type
 * agree. onCreateViewHolder builds a holder class per type, and onBindViewHolder dispatches on
 * that class. Clicks on event rows reach the listener with the row's adapter position.
 */
package tv.velvatra.lib.mapApp.presentation.map.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import tv.velvatra.lib.R;
import tv.velvatra.lib.databaseTypes.Event;
import tv.velvatra.lib.pojos.NoEventsObject;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids; the values only need to differ from one another.
     */
    private static final int TYPE_LOADING = 100;
    private static final int TYPE_NO_EVENTS = 101;
    public static final int TYPE_EVENT = 200;
    private final Context mContext;
    private ArrayList<Event> events;
    private RecyclerViewClickListener mListener;
    /**
     * Starts true so the first layout shows the loading row before any data arrives; setEvents and
     * setNoEventsMode clear it.
     */
    private boolean isLoadingData = true;
    /**
     * When non-null and not loading, replaces the whole list with one row showing its title and
     * subtitle.
     */
    private NoEventsObject mNoEventsObject;

    public interface RecyclerViewClickListener {
        void onClick(View v, int position);
    }

    public EventAdapter(Context context,
                        RecyclerViewClickListener listener) {
        mContext = context;
        mListener = listener;
        events = new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView eventCover, globalEventIcon;
        private TextView eventTitle, eventDescription;

        private RecyclerViewClickListener mListener;

        public ViewHolder(View v, RecyclerViewClickListener listener) {
            super(v);
            mListener = listener;
            eventCover = (ImageView) v.findViewById(R.id.eventCover);
            eventTitle = (TextView) v.findViewById(R.id.eventTitle);
            globalEventIcon = (ImageView) v.findViewById(R.id.globalEventIcon);
            eventDescription = (TextView) v.findViewById(R.id.eventDescription);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is pending
            // removal, and the listener receives that value as is.
            mListener.onClick(itemView, getAdapterPosition());
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView mTvMainMessage;
        private TextView mTvSubMessage;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.lookingEventsProgress);
            mTvMainMessage = (TextView) itemView.findViewById(R.id.tvMainMessage);
            mTvSubMessage = (TextView) itemView.findViewById(R.id.tvSubMessage);
        }
    }

    public static class NoEventsViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar mProgressBar;
        private TextView mTvMainMessage;
        private TextView mTvSubMessage;

        public NoEventsViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.lookingEventsProgress);
            mTvMainMessage = (TextView) itemView.findViewById(R.id.tvMainMessage);
            mTvSubMessage = (TextView) itemView.findViewById(R.id.tvSubMessage);
        }
    }

    @Override
    public int getItemCount() {
        // Loading and no-events modes each show exactly one row. In event mode an empty or null
        // list still counts as 1, for example after removeEvent deletes the only event, giving one
        // event-type row that doEventViewHolderMethods leaves unbound.
        if (isLoadingData) {
            return 1;
        } else {
            if (mNoEventsObject != null) {
                return 1;

            } else {
                if (events == null || events.isEmpty()) {
                    return 1;

                } else {
                    return events.size();

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must mirror getItemCount's branches; in event mode every position, including the lone
        // row of an empty list, is TYPE_EVENT.
        if (isLoadingData) {
            return TYPE_LOADING;
        } else {
            if (mNoEventsObject != null) {
                return TYPE_NO_EVENTS;

            } else {
                return TYPE_EVENT;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class instead of the view type; onCreateViewHolder picks the
        // class from the type, so the two always agree.
        if (holder instanceof EventAdapter.ViewHolder) {
            doEventViewHolderMethods((EventAdapter.ViewHolder) holder, position);
        } else if (holder instanceof NoEventsViewHolder) {
            doNoEventsViewHolderMethods((NoEventsViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            doLoadingViewHolderMethods((LoadingViewHolder) holder, position);
        }
    }

    private void doLoadingViewHolderMethods(LoadingViewHolder holder, int position) {
        // Spinner and main message are shown and the subtitle hidden; the no-events binding uses
        // the same layout with the spinner hidden instead.
        holder.mProgressBar.setVisibility(View.VISIBLE);
        holder.mTvMainMessage.setVisibility(View.VISIBLE);
        holder.mTvSubMessage.setVisibility(View.GONE);
    }

    private void doNoEventsViewHolderMethods(NoEventsViewHolder holder, int position) {
        holder.mProgressBar.setVisibility(View.GONE);

        // Covers a bind that happens after mNoEventsObject was cleared; the spinner is already
        // hidden by then.
        if (mNoEventsObject == null) {
            return;

        }

        // Each message line is shown only when its text is non-empty, and TextUtils.isEmpty treats
        // null as empty, so a null title also hides its line.
        if (TextUtils.isEmpty(mNoEventsObject.getTitleMessage())) {
            holder.mTvMainMessage.setVisibility(View.GONE);
        } else {
            holder.mTvMainMessage.setVisibility(View.VISIBLE);
            holder.mTvMainMessage.setText(mNoEventsObject.getTitleMessage());
        }

        if (TextUtils.isEmpty(mNoEventsObject.getSubtitleMessage())) {
            holder.mTvSubMessage.setVisibility(View.GONE);
        } else {
            holder.mTvSubMessage.setVisibility(View.VISIBLE);
            holder.mTvSubMessage.setText(mNoEventsObject.getSubtitleMessage());
        }

    }

    private void doEventViewHolderMethods(EventAdapter.ViewHolder holder,
                                          int position) {
        // Covers the single event-type row that getItemCount reports for an empty list; without
        // this check, events.get(0) would throw.
        if (events == null || events.isEmpty()) {
            return;
        }
        Event event = events.get(position);
        // Uses the bundled cover when there is no URL. Glide shows the same cover as placeholder
        // and on error, and DiskCacheStrategy.ALL caches both source and resized images.
        if (event.getEventCover() != null && !event.getEventCover().isEmpty()) {
            Glide.with(mContext.getApplicationContext()).load(event.getEventCover())
                    .apply(new RequestOptions().placeholder(R.mipmap.default_event_cover).
                            error(R.mipmap.default_event_cover)
                            .diskCacheStrategy(DiskCacheStrategy.ALL))
                    .into(holder.eventCover);
        } else {
            holder.eventCover.setImageResource(R.mipmap.default_event_cover);
        }
        if (event.getName() != null) {
            holder.eventTitle.setText(event.getName());
        }
        if (event.getLocation() != null && event.getLocation().getFullName() != null){
            holder.eventDescription.setText(event.getLocation().getFullName());
        }

        // Visibility is set in both branches because rows are recycled and would otherwise keep
        // the previous event's icon state.
        if (event.getIsGlobal()){
            holder.globalEventIcon.setVisibility(View.VISIBLE);

        }else {
            holder.globalEventIcon.setVisibility(View.GONE);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Loading and no-events rows inflate the same layout; only the holder class and its
        // binding differ.
        if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_loading, parent, false);
            return new LoadingViewHolder(view);

        } else if (viewType == TYPE_NO_EVENTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_loading, parent, false);
            return new NoEventsViewHolder(view);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.event_list_raw, parent, false);
            // Only event rows receive the click listener.
            return new ViewHolder(v, mListener);
        }
    }


    /**
     * Removes by equality; the event must be in the list, since indexOf returns -1 otherwise and
     * remove(-1) throws. The last event's row stays as the placeholder row that getItemCount
     * counts, so it is changed, not removed.
     */
    public void removeEvent(Event events) {
        int index = this.events.indexOf(events);
        this.events.remove(index);
        if (this.events.isEmpty()) {
            // Example: removing the only event gives index 0 and an empty list, and getItemCount
            // still returns 1, so row 0 is rebound instead of being removed.
            notifyItemChanged(index);
        } else {
            notifyItemRemoved(index);
        }
    }

    public void setEvents(ArrayList<Event> events) {
        // Keeps the caller's list reference and leaves both status modes; a null or empty list
        // then shows one blank event-type row.
        this.events = events;
        this.isLoadingData = false;
        this.mNoEventsObject = null;
        // A full refresh, because the row count and every view type may change at once.
        notifyDataSetChanged();

    }

    public void setNoEventsMode(NoEventsObject noEventsObject) {

        // Only applies when no events are held; for example, after setEvents with three events
        // this call changes nothing and the three rows stay.
        if (events == null || events.isEmpty()) {
            mNoEventsObject = noEventsObject;
            isLoadingData = false;
            notifyDataSetChanged();
        }
    }
}
