/*
 * Adapter over a caller-owned list of missed calls. It inflates row_misscall for each entry and
 * copies the entry's number, date and time strings into the row at that position.
 */
package daltalor.getlead.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import daltalor.getlead.Models.MissedcallModel;
import daltalor.getlead.R;

/**
 * Shows each missed call's number, date and time. FragmentMissedCall reads the number back from
 * txt_mob_no when a row is tapped.
 */
public class MisscallAdapter extends RecyclerView.Adapter<MisscallAdapter.ViewHolder> {

    Context context;
    /**
     * Referenced, not copied, so changes the caller makes appear only after the caller notifies
     * the adapter.
     */
    List<MissedcallModel> list;

    public MisscallAdapter(Context context, List<MissedcallModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_misscall, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MissedcallModel model = list.get(position);
        // Number, date and time are shown exactly as stored; nothing is formatted here.
        holder.number.setText(model.getNumber());
        holder.date.setText(model.getDate());
        holder.time.setText(model.getTime());
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, date, time;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.txt_mob_no);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            time = (TextView) itemView.findViewById(R.id.txt_time);
        }
    }
}
