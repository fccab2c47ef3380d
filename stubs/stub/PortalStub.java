package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SMS portal, a server that can't be had here: a small replacement written from
 * the app's own calls. HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (key store from the
 * stub.keystore / stub.password system properties); stubs/hosts points the app's host names here.
 * It routes on the path's last two segments, keeps every account's data in memory and reads form
 * bodies as the portal's scripts do: keys trimmed of spaces, a repeated key keeping its last value.
 * Sign-in and balance are plain stand-ins: only the caller's own createAccount and setBalance make
 * an account and give it SMS and validity days.
 */
public class PortalStub implements HttpHandler {

    /** One account's data; ids are the server ids the app stores. */
    public static class Account {
        public final String userid;
        public String username, password;
        public int totalSms, sendSms, validityDays;
        public final Map<Integer, String> smsTemplates = new LinkedHashMap<>();
        public final Map<Integer, String> apiTemplates = new LinkedHashMap<>();
        public final Map<Integer, String> senderIds = new LinkedHashMap<>();
        public final Map<Integer, String> groups = new LinkedHashMap<>();
        public final Map<Integer, String[]> keywords = new LinkedHashMap<>();
        public final List<Map<String, String>> messages = new ArrayList<>();
        public int lowBatteryNotices;

        Account(String userid) {
            this.userid = userid;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextId = 1;
    private HttpServer http;
    private HttpsServer https;

    public synchronized Account createAccount(String username, String password) {
        Account account = new Account(String.valueOf(nextId++));
        account.username = username;
        account.password = password;
        accounts.put(account.userid, account);
        return account;
    }

    public synchronized void setBalance(Account account, int totalSms, int validityDays) {
        account.totalSms = totalSms;
        account.validityDays = validityDays;
    }

    /** A new server id, unique over all kinds of records. */
    public synchronized int newId() {
        return nextId++;
    }

    public PortalStub start() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this);
        http.start();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("stub.password").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this);
        https.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> form = parseForm(query == null ? body.toString("UTF-8") : query);
            String[] segments = exchange.getRequestURI().getPath().split("/");
            String route = segments.length < 2 ? "" : segments[segments.length - 2] + "/" + segments[segments.length - 1];
            JSONObject reply;
            synchronized (this) {
                reply = answer(segments[segments.length - 1].equals("reset") ? "reset" : route, form);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    static Map<String, String> parseForm(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").trim();
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static int parts(String body) {
        return (body.length() + 159) / 160;
    }

    private JSONObject answer(String route, Map<String, String> form) throws Exception {
        JSONObject reply = new JSONObject();
        JSONObject data = new JSONObject();
        if (route.equals("welcome/login")) {
            for (Account a : accounts.values()) {
                if (a.username.equals(form.get("username")) && a.password.equals(form.get("password"))) {
                    return reply.put("status", 1).put("data", data.put("userid", a.userid));
                }
            }
            return reply.put("status", 0).put("message", "Invalid login");
        }
        if (route.equals("reset")) {
            Account a = accounts.get(form.get("login_id"));
            if (a == null || form.get("new_password") == null)
                return reply.put("success", 0);
            if (!a.password.equals(form.get("old_password")))
                return reply.put("success", 2);
            a.password = form.get("new_password");
            return reply.put("success", 1).put("data", data.put("userid", a.userid));
        }
        Account a = accounts.get(form.get("userid"));
        if (a == null)
            return reply.put("status", 0).put("message", "Unknown user");
        reply.put("status", 1);
        switch (route) {
            case "Dashboard/missedcalls": {
                JSONArray list = new JSONArray();
                for (Map<String, String> m : a.messages)
                    list.put(new JSONObject().put("mobileno", m.get("mobileno")).put("calleddate", m.get("calleddate")).put("calledtime", m.get("calldetime")));
                return reply.put("data", data.put("missedcalls", list));
            }
            case "Dashboard/smsbalance":
                return reply.put("data", data.put("totalsms", a.totalSms).put("send", a.sendSms)
                        .put("validitydate", LocalDate.now().plusDays(a.validityDays).toString()).put("validitydays", String.valueOf(a.validityDays)));
            case "Dashboard/smstemplate":
                return reply.put("data", data.put("smstemplate", list(a.smsTemplates, "body")));
            case "Dashboard/apitemplate":
                return reply.put("data", data.put("apitemplate", list(a.apiTemplates, "api")));
            case "Dashboard/senderid":
                return reply.put("data", data.put("senderid", list(a.senderIds, "senderid")));
            case "Dashboard/group":
                return reply.put("data", data.put("groups", list(a.groups, "groupname")));
            case "Dashboard/lowBattery":
                a.lowBatteryNotices++;
                return reply;
            case "Admin/setMissedCallGroupName":
                return reply.put("data", data.put("serverid", add(a.groups, form.get("groupname"))));
            case "Admin/setsenderid":
                add(a.senderIds, form.get("senderid"));
                return reply;
            case "Admin/setsmstemplate":
                return reply.put("data", data.put("serverid", add(a.smsTemplates, form.get("body"))));
            case "Admin/setapitemplate":
                return reply.put("data", data.put("serverid", add(a.apiTemplates, form.get("api"))));
            case "Admin/updatesmstemplate":
                return reply.put("status", update(a.smsTemplates, form.get("serverid"), form.get("body")));
            case "Admin/updateApiTemplate":
                return reply.put("status", update(a.apiTemplates, form.get("serverid"), form.get("api")));
            case "Admin/sendMessage": {
                if ("Bulk".equals(form.get("type"))) {
                    String body = a.smsTemplates.get(Integer.valueOf(form.get("messageid")));
                    a.sendSms += body == null ? 0 : parts(body);
                }
                a.messages.add(form);
                return reply;
            }
            case "UserController/add_auto_response":
                a.keywords.put(newId(), new String[]{form.get("keyword"), form.get("message")});
                return reply;
            case "UserController/get_auto_response": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String[]> k : a.keywords.entrySet())
                    list.put(new JSONObject().put("id", k.getKey()).put("code", k.getValue()[0]).put("message", k.getValue()[1]));
                return reply.put("data", list);
            }
            case "UserController/delete_auto_response":
                return reply.put("status", a.keywords.remove(Integer.valueOf(form.get("smsid"))) != null ? 1 : 0);
            default:
                return reply.put("status", 0).put("message", "Unknown path " + route);
        }
    }

    private int add(Map<Integer, String> records, String value) {
        int id = newId();
        records.put(id, value);
        return id;
    }

    private static int update(Map<Integer, String> records, String serverid, String value) {
        Integer id = Integer.valueOf(serverid);
        if (!records.containsKey(id))
            return 0;
        records.put(id, value);
        return 1;
    }

    private static JSONArray list(Map<Integer, String> records, String field) throws Exception {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, String> r : records.entrySet())
            list.put(new JSONObject().put("serverid", String.valueOf(r.getKey())).put(field, r.getValue()));
        return list;
    }
}
