/*
 * Shows two preference switches and a change-password form. Switch states are read from the
 * "SettingsShared" preferences and written back on every toggle. The password form is checked on
 * the UI thread, then ChangePasswordAsync posts the login id from "loginShared" with the old and
 * new passwords and reports the server's result.
 */
package daltalor.getlead.Fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import daltalor.getlead.Activity.LoginActivity;
import daltalor.getlead.R;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

/**
 * Fields are bound in onActivityCreated, so nothing here may run before the fragment's view
 * exists.
 */
public class FragmentSettings extends Fragment {

    Switch multipleMsgSwitch, warningMsgSwitch;
    SharedPreferences pref, settingsPref;
    String loginid;
    EditText et_newpassword, et_retype, et_oldpassword;
    Button btnsave;
    /**
     * Filled from the fields on each save click and read later by ChangePasswordAsync on its
     * background thread.
     */
    String newpass, confirmpass, oldpass;
    Button bt_retype;
    ProgressDialog PDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.activity_settings, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        multipleMsgSwitch = (Switch) getView().findViewById(R.id.switch_recurrance);
        warningMsgSwitch = (Switch) getView().findViewById(R.id.switch_warning);
        pref = getActivity().getSharedPreferences("loginShared", Context.MODE_PRIVATE);
        // Falls back to "0" when no user id has been stored.
        loginid = pref.getString("userid", "0");
        settingsPref = getActivity().getSharedPreferences("SettingsShared", Context.MODE_PRIVATE);
        setUIElements();

        // Clears all three password fields without touching preferences.
        bt_retype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_newpassword.setText("");
                et_retype.setText("");
                et_oldpassword.setText("");
            }
        });
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                oldpass = et_oldpassword.getText().toString();
                newpass = et_newpassword.getText().toString();
                confirmpass = et_retype.getText().toString();
                // All three fields must be non-empty before any other check runs.
                if (!(newpass.isEmpty() || confirmpass.isEmpty() || oldpass.isEmpty())) {
                    // Fewer than five characters is rejected. For example, "abcd" stops here,
                    // while "abcde" goes on to the match check.
                    if (newpass.length() < 5) {
                        Toast.makeText(getActivity(), "Password should be greater than 5 characters", Toast.LENGTH_LONG).show();
                    } else if (newpass.equals(confirmpass)) {
                        new ChangePasswordAsync().execute();
                    } else {
                        Toast.makeText(getActivity(), "Password don't match!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please fill all fields", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The saved state is applied before the listeners are attached, so these setChecked calls
        // do not write back to preferences.
        int[] sw=getShared();
        if(sw[0]==1){
            multipleMsgSwitch.setChecked(true);
            Log.e("sw1",""+sw[0]);
        }
        else if(sw[0]==0){
            multipleMsgSwitch.setChecked(false);
            Log.e("sw2",""+2);
        }
        else{
            multipleMsgSwitch.setChecked(true);
            Log.e("sw3",""+3);
        }
        if(sw[1]==1){
            warningMsgSwitch.setChecked(true);
        }
        else if(sw[1]==0){
            warningMsgSwitch.setChecked(false);
        }
        else{
            warningMsgSwitch.setChecked(false);
        }

        // Each toggle commits 1 for on or 0 for off under "multipleMsg".
        multipleMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = settingsPref.edit();
                    editor.putInt("multipleMsg", 1);
                    editor.commit();
                    Log.e("Switch", 1 + "");
                } else {
                    SharedPreferences.Editor editor = settingsPref.edit();
                    editor.putInt("multipleMsg", 0);
                    editor.commit();
                    Log.e("Switch", 2 + "");
                }
            }
        });
        // Stores 1 or 0 under "warningMsg" on every toggle.
        warningMsgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = settingsPref.edit();
                    editor.putInt("warningMsg", 1);
                    editor.commit();
                } else {
                    SharedPreferences.Editor editor = settingsPref.edit();
                    editor.putInt("warningMsg", 0);
                    editor.commit();
                }
            }
        });
    }

    /**
     * Returns {multipleMsg, warningMsg}. When nothing is saved the defaults give {1, 0}, meaning
     * multiple messages on and warning off.
     */
    private  int[] getShared()
    {
        int[] sw=new int[2];
        SharedPreferences settingsPref = getActivity().getSharedPreferences("SettingsShared",Context.MODE_PRIVATE);
        sw[0]=settingsPref.getInt("multipleMsg",1);
        sw[1]= settingsPref.getInt("warningMsg",0);
        return sw;
    }

    public void setUIElements() {

        et_newpassword = (EditText) getView().findViewById(R.id.ETnew_password);
        et_oldpassword = (EditText) getView().findViewById(R.id.ETcurrent_password);
        et_retype = (EditText) getView().findViewById(R.id.ETretype_password1);
        btnsave = (Button) getView().findViewById(R.id.btn_save);
        bt_retype = (Button) getView().findViewById(R.id.btnreset);

    }

    /**
     * Runs the password change off the UI thread, with a blocking progress dialog around it.
     */
    class ChangePasswordAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On API level 11 and above the dialog is wrapped in the Holo light dialog theme;
            // older versions use the default style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                PDialog = new ProgressDialog(new android.support.v7.view.ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
            else
                PDialog = new ProgressDialog(getActivity());

            PDialog.setMessage("Please wait ...");
            // Not cancelable, so the user cannot use the form until onPostExecute dismisses it.
            PDialog.setCancelable(false);
            PDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // This runs on a worker thread, so every toast below is posted through runOnUiThread.
            if (Util.hasInternetConnection(getActivity())) {
                JSONObject json;

                JSONParser jsonParser = new JSONParser();
                try {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair(" login_id", loginid));
                    nameValuePairs.add(new BasicNameValuePair(" old_password", oldpass));
                    nameValuePairs.add(new BasicNameValuePair("new_password", newpass));
                    Log.e("url", "https://crm.example/api/reset");
                    Log.e("userid", loginid);
                    json = jsonParser.makeHttpRequest("https://crm.example/api/reset", "POST", nameValuePairs);
                    Log.e("forget responce::", "" + json.toString());
                    // A code of 1 means changed, 2 means the old password is wrong, and any other
                    // code gives the generic message. A missing "success" key throws and is
                    // handled in the catch.
                    int successCode = json.getInt("success");
                    if (successCode == 1) {
                        // If "data" is missing this throws and lands in the catch, which reports
                        // a failure, and no navigation happens.
                        json.getJSONObject("data");
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Successfully Changed", Toast.LENGTH_SHORT).show();
                                // After success the host is finished and LoginActivity is started
                                // in its place.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });
                    } else if (successCode == 2) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Your Old Password is Wrong", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Something Went Wrong ", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Something Went Wrong ", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.noNetwork, Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The result is not used; onPostExecute only dismisses the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Every path through doInBackground returns normally, so the dialog is dismissed after
            // success, a server failure, an exception or no network.
            PDialog.dismiss();
        }
    }
}
