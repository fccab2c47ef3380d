/*
 * Drives LoginActivity against a PortalStub account. A good login must pass through FirstLoad,
 * which fills AppDb with the account's SMS and API templates, sender ids, missed calls and balance
 * before DashBoard opens. An account with no SMS and no days must end on Subscription. Empty
 * fields and a wrong password must start nothing.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.FirstLoad;
import daltalor.getlead.Activity.LoginActivity;
import daltalor.getlead.Activity.Subscription;
import daltalor.getlead.Fragment.FragmentSetMessageNew;
import stub.PortalStub;

public class LoginTest extends AppTest {

    /**
     * Builds a fresh LoginActivity on each call and does not settle, so callers settle or use
     * opened() to let the login task run.
     */
    LoginActivity logIn(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginDownloadsTheAccountThenOpensDashBoard() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        account.smsTemplates.put(portal.newId(), "Thanks for calling");
        account.apiTemplates.put(portal.newId(), "https://shop.example/reply");
        account.senderIds.put(portal.newId(), "SHOPIN");
        account.messages.add(sentMessage("9876543210"));

        logIn("shop", "secret");
        // FirstLoad must come first, and DashBoard opens only after its downloads have settled.
        opened(FirstLoad.class);
        DashBoard dashBoard = opened(DashBoard.class);

        // After login DashBoard must open on FragmentSetMessageNew.
        assertTrue(dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof FragmentSetMessageNew);
        assertEquals(account.userid, app.getSharedPreferences("loginShared", 0).getString("userid", ""));
        assertEquals("Thanks for calling", db.getSmsTemplate().get(0).getBody());
        assertEquals("https://shop.example/reply", db.getApiTemplate().get(0).getBody());
        assertEquals("SHOPIN", db.getSender().get(0).getSenderId());
        assertEquals("9876543210", db.getMissedcalls().get(0).getNumber());
        assertEquals("30", db.getBalance().getDays());

        // A stored user id skips the login screen.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the user id now stored, a new LoginActivity must finish at once and start
        // DashBoard.
        assertTrue(again.isFinishing());
        opened(DashBoard.class);
    }

    @Test
    public void unpaidAccountEndsOnSubscription() throws Exception {
        // Zero SMS and zero days make the account unpaid.
        startPortal(0, 0);
        logIn("shop", "secret");
        opened(FirstLoad.class);
        assertTrue(opened(DashBoard.class).isFinishing());
        opened(Subscription.class);
    }

    @Test
    public void emptyFieldsAndRefusedLogin() throws Exception {
        startPortal(100, 30);
        LoginActivity login = logIn("", "secret");
        // Each empty field must get its own error, and neither attempt may start an activity.
        assertNotNull(((EditText) login.findViewById(R.id.et_username)).getError());
        login = logIn("shop", "");
        assertNotNull(((EditText) login.findViewById(R.id.et_password)).getError());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());

        login = logIn("shop", "wrong");
        settle();
        // A wrong password must show the failure toast and stay on the login screen.
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
