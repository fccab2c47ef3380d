/*
 * Lists the contact groups stored in the local database and lets the user create a new group
 * through a dialog. onActivityCreated binds the RecyclerView to a GroupAdapter filled from
 * AppDb.getGroups, then wires the add button to open the name dialog. Saving a name starts
 * InsertGroup, which shows a blocking progress dialog and posts the user id and name to the server
 * on a worker thread. It writes the group and the returned server id to AppDb only when the server
 * reports status 1, and it always opens DashBoard afterwards.
 */
package daltalor.getlead.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Adapter.GroupAdapter;
import daltalor.getlead.Models.GroupModel;
import daltalor.getlead.R;
import daltalor.getlead.Utils.AppDb;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

public class FragmentGroup extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates through the container's context, so this relies on container being non-null; a
        // null container would throw here.
        View v= LayoutInflater.from(container.getContext()).inflate(R.layout.activity_group, container, false);
        return v;
    }


    RecyclerView.LayoutManager layoutManager;
    GroupAdapter adapter;
    RecyclerView groupList;
    Button addList;
    List<GroupModel> list;
    AppDb db;
    /**
     * Created in InsertGroup.onPreExecute and dismissed in onPostExecute; it is a field so both
     * callbacks reach the same dialog.
     */
    ProgressDialog PDialog;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUIElements();
        addList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog =new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_alert3);
                // The current window attributes are copied and then widened to the full screen
                // width, with height following the content.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);

                Button  save = (Button)dialog.findViewById(R.id.list_button);

                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read when save is tapped and is not checked, so an empty
                        // name is sent as it stands.
                        EditText name=(EditText)dialog.findViewById(R.id.nameList);
                        String groupName = name.getText().toString();
                        new InsertGroup(groupName).execute();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });


    }


    void setUIElements(){

        groupList = (RecyclerView) getView().findViewById(R.id.contactListView);
        addList = (Button) getView().findViewById(R.id.addContactList);
        db=new AppDb(getActivity());
        // The list is read only once, here; InsertGroup does not update this adapter, so a new
        // group shows only when the fragment is built again.
        list = db.getGroups();
        adapter = new GroupAdapter(getActivity(),list);
        layoutManager = new LinearLayoutManager(getActivity());
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupList.setLayoutManager(layoutManager);
        groupList.setAdapter(adapter);

    }

    /**
     * Reads the user id from the loginShared preferences and falls back to an empty string when
     * none is stored; the result is posted as it is.
     */
    public String getLoginId() {
        SharedPreferences pref = getActivity().getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        return pref.getString("userid","");
    }

    /**
     * Takes the group name through its constructor; execute() is called without params, and the
     * String result carries nothing.
     */
    public class InsertGroup extends AsyncTask<String,String,String>{

        String  groupName;

        public InsertGroup(String listName) {
            this.groupName = listName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Honeycomb and later get a Holo light dialog through a ContextThemeWrapper, and older
            // versions use the activity's own theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                PDialog=new ProgressDialog(new ContextThemeWrapper(getActivity(),android.R.style.Theme_Holo_Light_Dialog));
            }
            else{
                PDialog=new ProgressDialog(getActivity());
            }
            PDialog.setMessage("Please wait ...");
            // Not cancelable, so Back cannot close it while the request runs; only onPostExecute
            // dismisses it.
            PDialog.setCancelable(false);
            PDialog.show();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PDialog.dismiss();
            // Runs whether the request succeeded, failed or had no network, so DashBoard is
            // reopened on the group screen (pos 4) every time.
            Intent intent = new Intent(getActivity(), DashBoard.class);
            intent.putExtra("pos",4);
            startActivity(intent);
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                // This runs on a worker thread, so each Toast is posted back through runOnUiThread
                // rather than shown directly.
                if (Util.hasInternetConnection(getActivity())) {
                    JSONParser jsonParser = new JSONParser();
                    List<NameValuePair> value = new ArrayList<>();
                    value.add(new BasicNameValuePair("userid", getLoginId()));
                    value.add(new BasicNameValuePair("groupname", groupName));

                    JSONObject jsonObject = jsonParser.makeHttpRequest("https://leads.example/app/Admin/setMissedCallGroupName", "POST", value);
                    // Status 1 is the only success case: data.serverid is read and saved with the
                    // name, so serverid 12 stores the group locally with server id 12. Any other
                    // status shows an error and stores nothing.
                    if (jsonObject.getInt("status") == 1) {

                        JSONObject obj = jsonObject.getJSONObject("data");
                    int serverId = obj.getInt("serverid");


                   db.insertGroup(groupName, serverId);

                    } else {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_LONG).show();

                            }
                        });
                    }

                    // Reached after either status branch; a missing status or data key throws a
                    // JSONException first, which skips this log and lands in the catch below.
                    Log.e("group:", jsonObject.toString());
                } else {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "No Internet connection.", Toast.LENGTH_LONG).show();
                        }
                    });
                }


            } catch (Exception e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Exceptions above are caught and reported, so the task still reaches onPostExecute.
            // The null result is not read there.
            return null;
        }
    }
}
