/*
 * Adapter over a list the caller owns. Rows are inflated from row_group, and each bind reads the
 * list by index, so the caller must notify the adapter after changing the list.
 */
package daltalor.getlead.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import daltalor.getlead.Models.GroupModel;
import daltalor.getlead.R;

/**
 * Shows the name of each stored group.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference and read live by getItemCount and onBindViewHolder.
     */
    List<GroupModel> list;

    public GroupAdapter(Context context, List<GroupModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_group, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(list.get(position).getGroupName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_group_name);
        }
    }
}
