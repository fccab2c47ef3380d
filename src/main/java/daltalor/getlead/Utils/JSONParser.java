/*
 * Builds a form-encoded string from the name/value pairs, sends it with HttpURLConnection and
 * parses the whole reply as a JSONObject. A POST sends the form as the body; any other method
 * appends it to the URL as a query string. For response codes 400 and above the body is read from
 * the error stream, so a server error that still returns JSON is parsed.
 */
package daltalor.getlead.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends form parameters to a portal URL and parses the reply. Callers read the result outside
 * their try blocks, so a failed request or a reply that is not JSON gives an empty JSONObject,
 * never null.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : params) {
                if (form.length() > 0)
                    form.append('&');
                // Names and values are both URL-encoded, and a null value is sent as empty. The
                // pairs ("name", "a b") and ("pass", null) become name=a+b&pass=.
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            boolean post = method.equals("POST");
            // For a GET with parameters the URL becomes url?x=1&y=2. With no parameters the URL is
            // used unchanged, so it gets no trailing "?".
            HttpURLConnection conn = (HttpURLConnection) new URL(post || form.length() == 0 ? url : url + "?" + form).openConnection();
            conn.setRequestMethod(method);
            // A 15-second limit applies to connecting and to each read. A stalled server therefore
            // ends in the catch with an empty object, and the calling AsyncTask does not hang.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request if it has not yet been sent. The error stream can
            // be null, and the loop's null check then leaves the body empty.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            conn.disconnect();
            // An empty or non-JSON body throws here and ends in the catch below.
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e("JSONParser", url + ": " + e);
            // An empty object rather than null, so callers' toString and getInt calls still run
            // and fail inside their own JSONException handling.
            return new JSONObject();
        }
    }
}
