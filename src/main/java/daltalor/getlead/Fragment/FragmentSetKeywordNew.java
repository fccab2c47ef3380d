/*
 * Lists the stored keyword templates and handles creating, editing and deleting them.
 * setUIElements loads the rows from the local database into KeywordAdapter. The create button
 * opens FirstKeywordActivity, a tap passes the row's shown id, keyword and message to
 * EditKeywordActivity, and a left or right swipe asks for confirmation. On Yes, the server id goes
 * into itemid, the row leaves the adapter, and DeleteAsync asks the server to delete it. The local
 * row is removed only once the server replies with status 1.
 */
package daltalor.getlead.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.EditKeywordActivity;
import daltalor.getlead.Activity.FirstKeywordActivity;
import daltalor.getlead.Adapter.KeywordAdapter;
import daltalor.getlead.Adapter.RecyclerItemTouchHelper;
import daltalor.getlead.Models.KeywordTemplateModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.ItemClickSupport;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class FragmentSetKeywordNew extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    AppDb db;
    Button b_create_new;
    RecyclerView message_list;
    KeywordAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Rows given to the adapter; reloaded from the database after a delete the server confirms.
     */
    List<KeywordTemplateModel> msgList;
    ProgressDialog PDialog;
    /**
     * Server id of the row being deleted. It is set in the Yes handler just before DeleteAsync
     * reads it.
     */
    int itemid;
    AlertDialog alertDialog;
    /**
     * Loaded in onActivityCreated and only read by the Yes handler's empty check.
     */
    List<KeywordTemplateModel> list_items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_set_keyword, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        // A separate load, made after setUIElements has already filled msgList.
        list_items = db.getKeywordTemplate();
        b_create_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FirstKeywordActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Values are read from the row's TextViews, so every extra, including the id, is the
        // string as displayed.
        ItemClickSupport.addTo(message_list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView message_list, int position, View v) {
                TextView tv_itemid = (TextView) v.findViewById(R.id.tv_keyword_msgid);
                String tv_id = tv_itemid.getText().toString();
                TextView tv_itemname = (TextView) v.findViewById(R.id.tv_keyword_key);
                String tv_name = tv_itemname.getText().toString();

                TextView textView = (TextView) v.findViewById(R.id.tv_keyword_msg);
                String tv_des = textView.getText().toString();
                Intent intent = new Intent(getActivity(), EditKeywordActivity.class);
                intent.putExtra("itemid", tv_id);
                intent.putExtra("itemname", tv_name);
                intent.putExtra("itemdes", tv_des);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Rows are swiped left or right, not dragged, and a swipe ends in this fragment's
        // onSwiped.
        RecyclerItemTouchHelper keywordTouchHelper = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, this);
        new ItemTouchHelper(keywordTouchHelper).attachToRecyclerView(message_list);

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        };
        new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(message_list);

    }

    /**
     * Shows the custom_alert layout titled "Alert !"; no button handlers are set here.
     */
    public void open(View view) {
        final Dialog dialog;
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.custom_alert);
        dialog.setTitle("Alert !");
        dialog.show();
    }

    /**
     * Must run before the rest of onActivityCreated, which uses db and message_list. DeleteAsync
     * replaces the PDialog made here before showing one.
     */
    void setUIElements() {
        db = new AppDb(getActivity());
        PDialog = new ProgressDialog(getActivity());
        b_create_new = (Button) getView().findViewById(R.id.kw_btnadd);
        message_list = (RecyclerView) getView().findViewById(R.id.radio_group_messages);
        msgList = db.getKeywordTemplate();
        adapter = new KeywordAdapter(getActivity(), msgList);

        layoutManager = new LinearLayoutManager(getActivity());
        message_list.setItemAnimator(new DefaultItemAnimator());
        message_list.setLayoutManager(layoutManager);
        message_list.setAdapter(adapter);
    }

    /**
     * Asks before deleting the swiped row; the delete happens only on Yes.
     */
    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction, int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        alertDialogBuilder.setMessage("Are you sure you want to delete?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Read before removeItem, since removing the row changes the holder's
                        // adapter position. The same position indexes msgList.
                        itemid = msgList.get(viewHolder.getAdapterPosition()).getKw_serverId();
                        adapter.removeItem(viewHolder.getAdapterPosition());
                        // Runs the server call; the local database row is deleted only if the
                        // server confirms.
                        new DeleteAsync().execute();
                        // This check uses list_items as loaded in onActivityCreated. DeleteAsync
                        // makes its own check against a reloaded msgList after the server replies.
                        if (list_items.size() == 0) {
                            Intent intent = new Intent(getActivity(), DashBoard.class);
                            intent.putExtra("pos", 6);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // No cancels the dialog, relaunches DashBoard at position 6 and finishes this
                // activity, instead of putting the swiped row back in place.
                alertDialog.cancel();
                Intent intent = new Intent(getActivity(), DashBoard.class);
                intent.putExtra("pos", 6);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();


    }

    /**
     * User id saved at login, or an empty string if none is stored.
     */
    public String getLoginId() {
        SharedPreferences pref = getActivity().getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        return pref.getString("userid", "");
    }

    /**
     * Deletes the keyword with server id itemid on the server and, if that succeeds, in the local
     * database. A progress dialog stays up during the call.
     */
    public class DeleteAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // From Honeycomb on, the dialog is themed Holo Light. setCancelable(false) keeps it up
            // until the task dismisses it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog = new ProgressDialog(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            } else {
                PDialog = new ProgressDialog(getActivity());
            }
            PDialog.setMessage("Please wait ...");
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (Util.hasInternetConnection(getActivity())) {
                JSONParser jParser = new JSONParser();
                try {
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("userid", getLoginId()));
                    // itemid is read here on the worker thread, so it must be set before
                    // execute().
                    list.add(new BasicNameValuePair("smsid", String.valueOf(itemid)));
                    final JSONObject jrep = jParser.makeHttpRequest("https://crm.example/app/index.php/UserController/delete_auto_response", "POST", list);
                    Log.e("forget responce::", jrep.toString());

                    // On status 1 the local row is removed and msgList is reloaded; with no rows
                    // left, the screen goes to the dashboard.
                    if (jrep.getInt("status") == 1) {
                        db.delete_keywordbyid(itemid);
                        msgList = db.getKeywordTemplate();
                        if (msgList.size() == 0) {
                            Intent intent = new Intent(getActivity(), DashBoard.class);
                            intent.putExtra("pos", 6);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                        PDialog.dismiss();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PDialog.dismiss();
                                Toast.makeText(getActivity(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any failure, including a missing status key or a failed request, ends here
                    // with a toast. The progress dialog is closed by onPostExecute.
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Something went wrong!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                // Without a connection nothing is sent, and the local database row stays.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs after every path, so the dialog also closes on the no-network and exception
            // paths, which don't dismiss it themselves.
            PDialog.dismiss();
        }
    }

}
