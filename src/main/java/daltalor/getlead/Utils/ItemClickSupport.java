/*
 * Sets a click handler on each row view when the RecyclerView attaches it and clears the handler
 * on detach, so a recycled view never keeps an old one. The handler looks up the row's ViewHolder
 * at click time, so the reported position is current even after items have moved. Call addTo once
 * per RecyclerView, then setOnItemClickListener. The listener is read at each click, so it can be
 * swapped later.
 */
package daltalor.getlead.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives a RecyclerView item clicks: each row attached to the view gets a click listener that
 * reports the row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    /**
     * Read at each click, so it may be set after addTo or replaced later; while it is null, clicks
     * are ignored.
     */
    private OnItemClickListener onItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(v);
                            // The position is read at click time. It can be
                            // RecyclerView.NO_POSITION (-1) if the adapter changed since the last
                            // layout, and it is passed on unchecked.
                            onItemClickListener.onItemClicked(ItemClickSupport.this.recyclerView, holder.getAdapterPosition(), v);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the listener on detach keeps a view waiting in the recycle pool from
                // holding a handler that reports for a row it no longer shows.
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Returns the new instance so setOnItemClickListener can be chained onto this call.
     */
    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
