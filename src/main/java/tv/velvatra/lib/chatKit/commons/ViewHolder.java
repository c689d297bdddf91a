package tv.velvatra.lib.chatKit.commons;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Subclasses bind one DATA item to the views held in itemView.
 */
public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Method for binding data with views
     *
     * @param data which should be binded
     */
    public abstract void onBind(DATA data);
}
