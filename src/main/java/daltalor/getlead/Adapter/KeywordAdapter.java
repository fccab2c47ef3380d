/*
 * Adapter over a caller-owned list of keywords, with rows from row_keyword. Each bind reads the
 * entry at the row's position and fills three text views. removeItem is the only change made here:
 * it shrinks the list and tells the RecyclerView in one step, so a swipe handler keeps the two in
 * step.
 */
package daltalor.getlead.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import daltalor.getlead.Models.KeywordTemplateModel;
import daltalor.getlead.R;

/**
 * Shows each keyword's server id, keyword and message; EditKeywordActivity gets the server id
 * from tv_keyword_msgid.
 */
public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.ViewHolder> {

    Context context;
    List<KeywordTemplateModel> list;

    public KeywordAdapter(Context context, List<KeywordTemplateModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KeywordTemplateModel model = list.get(position);
        // Concatenating with "" turns the int into text. Passing the bare int to setText would be
        // read as a string resource id.
        holder.msgId.setText("" + model.getKw_serverId());
        holder.keyword.setText(model.getKw_keyword());
        holder.message.setText(model.getKw_body());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * position must be a current adapter position, such as the one RecyclerItemTouchHelper
     * supplies. An index out of range throws from List.remove before any notify.
     */
    public void removeItem(int position) {
        list.remove(position);
        // notifyItemRemoved, rather than a full refresh, animates only this row out and shifts the
        // later rows' positions down by one.
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView msgId, keyword, message;

        public ViewHolder(View itemView) {
            super(itemView);
            msgId = (TextView) itemView.findViewById(R.id.tv_keyword_msgid);
            keyword = (TextView) itemView.findViewById(R.id.tv_keyword_key);
            message = (TextView) itemView.findViewById(R.id.tv_keyword_msg);
        }
    }
}
