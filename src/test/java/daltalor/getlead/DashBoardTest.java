/*
 * Checks DashBoard navigation for a signed-in user: drawer clicks and the "pos" extra must show
 * the expected fragment and title, back must ask before finishing, and the app must send a
 * low-battery notice to the portal only once. A user with zero validity days must be sent to
 * Subscription's buy screen.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.Subscription;
import daltalor.getlead.Fragment.FragmentBuySms;
import daltalor.getlead.Fragment.FragmentFirstMessage;
import daltalor.getlead.Fragment.FragmentGroup;
import daltalor.getlead.Fragment.FragmentMissedCall;
import daltalor.getlead.Fragment.FragmentSenderid;
import daltalor.getlead.Fragment.FragmentService;
import daltalor.getlead.Fragment.FragmentSetKeyword;
import daltalor.getlead.Fragment.FragmentSettings;
import stub.PortalStub;

public class DashBoardTest extends AppTest {

    /**
     * SCREENS and TITLES are both indexed by drawer position 0 to 6, so the two arrays must stay
     * in the same order.
     */
    static final Class<?>[] SCREENS = {FragmentService.class, FragmentFirstMessage.class, FragmentMissedCall.class,
            FragmentSenderid.class, FragmentGroup.class, FragmentSettings.class, FragmentSetKeyword.class};
    static final String[] TITLES = {"Status", "Message", "Missed calls", "Sender id", "Group", "Settings", "Keyword"};

    @Test
    public void drawerOpensEachScreenAndBackAsksBeforeExit() throws Exception {
        signedIn("7", 100, 30);
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        // The drawer fragment's root view is the ListView that holds the seven entries.
        ListView drawer = (ListView) dashBoard.getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer).getView();
        for (int position = 6; position >= 0; position--) {
            // Clicks the row's child view, which requires all seven rows to be laid out as
            // children of the list.
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            settle();
            Fragment shown = dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body);
            assertEquals(SCREENS[position], shown.getClass());
            assertEquals(TITLES[position], dashBoard.getSupportActionBar().getTitle());
        }

        dashBoard.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button must leave the activity running, and a new back press then opens a
        // fresh dialog.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(!dashBoard.isFinishing());
        dashBoard.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(dashBoard.isFinishing());
    }

    @Test
    public void positionExtraOpensThatScreen() throws Exception {
        signedIn("7", 100, 30);
        for (int position = 0; position < 7; position++) {
            Intent intent = new Intent(app, DashBoard.class).putExtra("pos", position);
            DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class, intent).setup().get();
            assertEquals(SCREENS[position], dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());
        }
    }

    @Test
    public void lowBatteryAlertsOnceAndKeepsTheBalance() throws Exception {
        // The host's notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        Robolectric.buildActivity(DashBoard.class).setup();
        // Expected notice counts after each level: 50 gives 0, 20 gives 1, and 10 still gives 1.
        // Only the first drop below 33 notifies the portal.
        for (int level : new int[]{50, 20, 10}) {
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
            settle();
            assertEquals(level < 33 ? 1 : 0, account.lowBatteryNotices);
        }
        // The notices must leave the stored validity days at "30".
        assertEquals("30", db.getBalance().getDays());
    }

    @Test
    public void expiredAccountGoesToSubscription() throws Exception {
        // Zero validity days means the account has expired.
        signedIn("7", 100, 0);
        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        // DashBoard must finish itself during setup, before any screen is used.
        assertTrue(dashBoard.isFinishing());
        Subscription subscription = opened(Subscription.class);
        assertTrue(subscription.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof FragmentBuySms);
    }
}
