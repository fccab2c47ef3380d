/*
 * Adapts ItemTouchHelper's swipe callback to a one-method listener and adds the swiped row's
 * adapter position to each call.
 */
package daltalor.getlead.Adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe callback that hands each swiped row to its listener; rows cannot be moved.
 */
public class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    private RecyclerItemTouchHelperListener listener;

    /**
     * Both direction masks go straight to SimpleCallback. Because onMove always returns false, any
     * drag directions passed have no effect.
     */
    public RecyclerItemTouchHelper(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the data changed while
        // the swipe was running. The listener receives that value unchecked.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }
}
