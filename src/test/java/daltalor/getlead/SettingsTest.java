/*
 * Robolectric tests of the settings screen, which the dashboard shows at position 5: the password
 * form's local checks, a password change that goes through the portal and is then the one that
 * signs in, and two switches whose state outlives logout. Each test signs in, opens screen(5) and
 * drives the form through change.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.FirstLoad;
import daltalor.getlead.Activity.LoginActivity;
import stub.PortalStub;

public class SettingsTest extends AppTest {

    /**
     * Fills the current, new and retyped fields and clicks save, then calls settle() so that the
     * assertions read the outcome of that click.
     */
    void change(DashBoard screen, String old, String password, String retyped) throws Exception {
        ((EditText) screen.findViewById(R.id.ETcurrent_password)).setText(old);
        ((EditText) screen.findViewById(R.id.ETnew_password)).setText(password);
        ((EditText) screen.findViewById(R.id.ETretype_password1)).setText(retyped);
        screen.findViewById(R.id.btn_save).performClick();
        settle();
    }

    @Test
    public void passwordFormNeedsAllFieldsFiveCharactersAndAMatch() throws Exception {
        signedIn("7", 100, 30);
        DashBoard screen = screen(5);
        // Each call trips a different check. The first has an empty current password. The second
        // has a four-character new password. The third has five characters, which pass the length
        // check despite the toast's wording, but the two entries differ.
        change(screen, "", "secret2", "secret2");
        assertEquals("Please fill all fields", ShadowToast.getTextOfLatestToast());
        change(screen, "secret", "abcd", "abcd");
        assertEquals("Password should be greater than 5 characters", ShadowToast.getTextOfLatestToast());
        change(screen, "secret", "abcde", "abcdf");
        assertEquals("Password don't match!", ShadowToast.getTextOfLatestToast());
        // Exactly three toasts are expected: one per rejected attempt, and no other toast along
        // the way.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        // With a portal account present, the change reaches PortalStub's reset route. That route
        // answers success 2 when old_password differs from the stored one and then leaves the
        // password untouched.
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        DashBoard screen = screen(5);
        change(screen, "wrong", "newsecret", "newsecret");
        assertEquals("Your Old Password is Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals("secret", account.password);

        change(screen, "secret", "newsecret", "newsecret");
        assertEquals("Successfully Changed", ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret", account.password);
        // After a successful change, a LoginActivity has been opened and is already finishing,
        // while a DashBoard is still open to take the logout menu click.
        assertTrue(opened(LoginActivity.class).isFinishing());
        shadowOf(opened(DashBoard.class)).clickMenuItem(R.id.action_logout);
        LoginActivity login = opened(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("shop");
        ((EditText) login.findViewById(R.id.et_password)).setText("newsecret");
        login.findViewById(R.id.btn_login).performClick();
        // Signing in as "shop" with the new password must lead to FirstLoad.
        opened(FirstLoad.class);
    }

    @Test
    public void switchesKeepTheirStateAcrossReopeningAndLogout() throws Exception {
        signedIn("7", 100, 30);
        DashBoard screen = screen(5);
        Switch multiple = screen.findViewById(R.id.switch_recurrance);
        Switch warning = screen.findViewById(R.id.switch_warning);
        // The starting states are the recurrence switch on and the warning switch off.
        assertTrue(multiple.isChecked());
        assertFalse(warning.isChecked());
        multiple.performClick();
        warning.performClick();
        // The toggle is written to SettingsShared at once as multipleMsg 0; the default of 1
        // passed to getInt makes a missing key fail this check.
        assertEquals(0, app.getSharedPreferences("SettingsShared", 0).getInt("multipleMsg", 1));

        // After logout and a fresh sign-in, both switches must still show their toggled states.
        // This works because SettingsShared is not among the preference files that logout empties
        // in SyncTest.
        shadowOf(screen).clickMenuItem(R.id.action_logout);
        signedIn("7", 100, 30);
        screen = screen(5);
        assertFalse(((Switch) screen.findViewById(R.id.switch_recurrance)).isChecked());
        assertTrue(((Switch) screen.findViewById(R.id.switch_warning)).isChecked());
    }
}
