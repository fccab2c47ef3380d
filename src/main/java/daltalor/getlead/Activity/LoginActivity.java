/*
 * Decides at launch whether sign-in is needed and, if so, posts the entered credentials to the
 * portal off the main thread. onCreate checks the stored user id before it inflates any layout. It
 * then checks both fields and the network before starting LoginAsync. doInBackground turns the
 * JSON reply into a user id or null. onPostExecute uses that single value to choose between
 * opening FirstLoad and showing a failure toast.
 */
package daltalor.getlead.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import daltalor.getlead.R;
import daltalor.getlead.Utils.JSONParser;
import daltalor.getlead.Utils.Util;

/**
 * Launcher. A stored user id goes straight to DashBoard; otherwise the user signs in on the
 * portal and FirstLoad downloads the account's data.
 */
public class LoginActivity extends AppCompatActivity {
    EditText e_username, e_password;
    Button b_login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences loginShared = getSharedPreferences(Util.LOGIN_SHARED, MODE_PRIVATE);
        // A stored user id skips sign-in. The return stops onCreate before the findViewById calls,
        // which need the layout that is never set on this path.
        if (!loginShared.getString(Util.SLOG_USERID, "").isEmpty()) {
            startActivity(new Intent(getApplicationContext(), DashBoard.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        e_username = (EditText) findViewById(R.id.et_username);
        e_password = (EditText) findViewById(R.id.et_password);
        b_login = (Button) findViewById(R.id.btn_login);
        b_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so each tap shows only
                // one error.
                if (e_username.getText().toString().isEmpty()) {
                    e_username.setError("User name cannot be empty");
                } else if (e_password.getText().toString().isEmpty()) {
                    e_password.setError("Password cannot be empty");
                } else if (!Util.hasInternetConnection(LoginActivity.this)) {
                    Toast.makeText(getApplicationContext(), R.string.noNetwork, Toast.LENGTH_LONG).show();
                } else {
                    // The credentials go in through the constructor, so execute passes no
                    // arguments and doInBackground ignores args.
                    new LoginAsync(e_username.getText().toString(), e_password.getText().toString()).execute();
                }
            }
        });
    }

    public class LoginAsync extends AsyncTask<String, String, String> {
        String username, password;

        LoginAsync(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("password", password));
            // JSONParser returns an empty object on any failure, so json is not null here. With an
            // empty object, getInt throws a JSONException, which is caught below and leads to
            // null.
            JSONObject json = new JSONParser().makeHttpRequest(Util.LOGIN_URL, "POST", params);
            Log.e("LoginResponce::", json.toString());
            try {
                // Only status 1 counts as success. Any other status, or a reply with no data
                // object or no user id, ends with null.
                if (json.getInt(Util.SV_STATUS) == 1) {
                    return json.getJSONObject("data").getString(Util.SLOG_USERID);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String userid) {
            super.onPostExecute(userid);
            // null covers every failure, from network errors to a rejected login, and all of them
            // show the same toast.
            if (userid != null) {
                Intent intent = new Intent(getApplicationContext(), FirstLoad.class);
                // FirstLoad receives the id in the "userid" extra.
                intent.putExtra("userid", userid);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Login failed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
