/*
 * A base class that stands in for the Android host in Robolectric tests. Before each test it gives
 * the test the application, a fresh AppDb and a paused executor that holds every AsyncTask. The
 * helpers put a signed-in user, a balance and templates straight into the database, and
 * startPortal adds a PortalStub account. settle() is the pump that screen() and opened() call. It
 * takes turns idling the main looper, running queued tasks and delivering service starts and
 * stops, so later assertions see the finished work.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Models.ApiTemplateModel;
import daltalor.getlead.Models.BalanceDtModel;
import daltalor.getlead.Models.SmsTemplateModel;
import daltalor.getlead.Utils.AppDb;
import stub.PortalStub;

/** Plays the host's part: runs AsyncTasks, started services and the activities the app starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected AppDb db;
    protected PortalStub portal;
    /**
     * AsyncTasks queue here instead of running, so app work only runs inside settle().
     */
    private PausedExecutorService executor;
    /**
     * Maps a service class name to its live controller. settle adds an entry on the first start
     * and removes it on stop, and isRunning reads it.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        db = new AppDb(app);
        executor = new PausedExecutorService();
        // After this override, each AsyncTask the app starts waits in the executor until settle()
        // runs it.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void tearDownHost() {
        // Stays null unless the test called startPortal.
        if (portal != null)
            portal.stop();
        // Drops any tasks still queued, so they cannot leak into the next test.
        executor.shutdownNow();
    }

    /**
     * The "shop"/"secret" credentials are the ones LoginTest types in, and the returned account's
     * userid is what the tests sign in with.
     */
    protected PortalStub.Account startPortal(int totalSms, int validityDays) throws Exception {
        portal = new PortalStub().start();
        PortalStub.Account account = portal.createAccount("shop", "secret");
        portal.setBalance(account, totalSms, validityDays);
        return account;
    }

    /** A signed-in user whose balance row has the given SMS and validity days. */
    protected void signedIn(String userid, int totalSms, int days) {
        // commit() writes at once, so an activity built right after this already sees the user id.
        app.getSharedPreferences("loginShared", 0).edit().putString("userid", userid).commit();
        BalanceDtModel balance = new BalanceDtModel();
        balance.setTotal(totalSms);
        // Days are stored as text, which is why the tests compare getDays() with strings such as
        // "30".
        balance.setDays("" + days);
        db.insertBalanceDetails(balance);
    }

    protected void storeTemplate(int serverId, String body, int syncStatus) {
        SmsTemplateModel model = new SmsTemplateModel();
        model.setServerId(serverId);
        model.setBody(body);
        model.setSyncStatus(syncStatus);
        db.insertSmsTemplate(model);
    }

    protected void storeApiTemplate(int serverId, String api, int syncStatus) {
        ApiTemplateModel model = new ApiTemplateModel();
        model.setServerId(serverId);
        model.setBody(api);
        model.setSyncStatus(syncStatus);
        db.insertApiTemplate(model);
    }

    /** DashBoard opened on the screen of the given drawer position. */
    protected DashBoard screen(int position) throws Exception {
        // The "pos" extra picks the drawer screen, and setup() takes the activity through create,
        // start and resume.
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class, new Intent(app, DashBoard.class).putExtra("pos", position)).setup().get();
        settle();
        return dashBoard;
    }

    /** A missed call the portal answered, as Admin/sendMessage stores it. */
    protected static Map<String, String> sentMessage(String number) {
        Map<String, String> call = new HashMap<>();
        call.put("mobileno", number);
        call.put("calleddate", "2026-12-01");
        call.put("calldetime", "10.15 AM");
        return call;
    }

    /** Runs background tasks, the main looper and started or stopped services until all is quiet. */
    @SuppressWarnings("unchecked")
    protected void settle() throws Exception {
        // At most 100 rounds, so work that keeps rescheduling itself cannot hang a test; after
        // round 100 it returns without failing.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // runAll() returns how many tasks it ran, and that count seeds this round's amount of
            // work.
            int ran = executor.runAll();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // The first start of a class creates its service, and later starts reuse that
                // controller and get startCommand again, with the round number as the start id.
                String name = intent.getComponent().getClassName();
                ServiceController<?> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, round);
                // A delivered start counts as work, so one more round runs to pick up whatever the
                // service queued.
                ran++;
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                // A stop for a service that settle never started finds no controller and is
                // ignored.
                ServiceController<?> service = services.remove(intent.getComponent().getClassName());
                if (service != null)
                    service.destroy();
            }
            // The loop stops only when a round ran nothing and the looper has no messages left.
            // For example, a task that posts a callback to the main thread forces another round.
            if (ran == 0 && shadowOf(Looper.getMainLooper()).isIdle())
                return;
        }
    }

    /** Opens the activity the app started last, which must be of the given class. */
    protected <T extends Activity> T opened(Class<T> type) throws Exception {
        settle();
        // Takes one started intent and then drains the rest of the queue, so a later opened() sees
        // only activities started after this point. With no started activity the test fails on the
        // next line.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the intent the app sent, so its extras such as "pos" reach
        // it.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected boolean isRunning(Class<?> service) {
        // Only knows about services that settle() started, and forgets them when they stop.
        return services.containsKey(service.getName());
    }
}
