/*
 * Tests the keyword screen, drawer position 6, against a PortalStub account. Keywords can be added
 * from the first screen or with the add button, edited, or swiped away, and a swipe delete can
 * fail or succeed. After each flow the test compares the keywords in AppDb with the account's
 * portal keywords, in order, as "keyword:message" strings.
 */
package daltalor.getlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import daltalor.getlead.Activity.DashBoard;
import daltalor.getlead.Activity.EditKeywordActivity;
import daltalor.getlead.Activity.FirstKeywordActivity;
import daltalor.getlead.Fragment.FragmentSetKeywordNew;
import daltalor.getlead.Models.KeywordTemplateModel;
import stub.PortalStub;

public class KeywordTest extends AppTest {

    /**
     * The same three view ids are used on DashBoard, FirstKeywordActivity and EditKeywordActivity,
     * so one helper fills in any of them and presses proceed.
     */
    void type(android.app.Activity screen, String keyword, String message) {
        ((EditText) screen.findViewById(R.id.ETenter_sms_keyword)).setText(keyword);
        ((EditText) screen.findViewById(R.id.edit_Keyword_message)).setText(message);
        screen.findViewById(R.id.btn_keyword_proceed).performClick();
    }

    /**
     * Writes only the local row; the portal knows of the keyword only if the test also puts it
     * into account.keywords.
     */
    void storeKeyword(int serverId, String keyword, String message) {
        KeywordTemplateModel model = new KeywordTemplateModel();
        model.setKw_serverId(serverId);
        model.setKw_keyword(keyword);
        model.setKw_body(message);
        db.insertKeywordTemplate(model);
    }

    /**
     * Formats rows as "keyword:message" so whole lists can be compared in stored order.
     */
    List<String> storedKeywords() {
        List<String> keywords = new ArrayList<>();
        for (KeywordTemplateModel model : db.getKeywordTemplate())
            keywords.add(model.getKw_keyword() + ":" + model.getKw_body());
        return keywords;
    }

    /**
     * Comparing this with storedKeywords assumes account.keywords iterates in the order the
     * keywords were added.
     */
    List<String> portalKeywords(PortalStub.Account account) {
        List<String> keywords = new ArrayList<>();
        for (String[] keyword : account.keywords.values())
            keywords.add(keyword[0] + ":" + keyword[1]);
        return keywords;
    }

    @Test
    public void addKeywordsFromTheFirstScreenAndTheAddButton() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        DashBoard dashBoard = screen(6);
        type(dashBoard, "", "Hello");
        // An empty keyword must set an error on the keyword field and start no activity.
        assertNotNull(((EditText) dashBoard.findViewById(R.id.ETenter_sms_keyword)).getError());
        type(dashBoard, "PRICE", "Our prices are online");
        // A valid keyword must reopen DashBoard, now showing the keyword list fragment.
        dashBoard = opened(DashBoard.class);
        assertEquals(FragmentSetKeywordNew.class, dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body).getClass());

        dashBoard.findViewById(R.id.kw_btnadd).performClick();
        // The add button must start FirstKeywordActivity, and proceeding there returns to
        // DashBoard.
        type(opened(FirstKeywordActivity.class), "HOURS", "Open 9 to 5");
        opened(DashBoard.class);
        assertEquals(List.of("PRICE:Our prices are online", "HOURS:Open 9 to 5"), storedKeywords());
        assertEquals(storedKeywords(), portalKeywords(account));
    }

    @Test
    public void editedKeywordReplacesTheOldOne() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        // The same server id goes on both sides, so the edit reaches the portal's row.
        int id = portal.newId();
        account.keywords.put(id, new String[]{"PRICE", "Old prices"});
        storeKeyword(id, "PRICE", "Old prices");

        RecyclerView list = screen(6).findViewById(R.id.radio_group_messages);
        // Tapping the first and only row must open EditKeywordActivity.
        list.getChildAt(0).performClick();
        EditKeywordActivity edit = opened(EditKeywordActivity.class);
        type(edit, "PRICES", "New prices");
        opened(DashBoard.class);
        // A single row left means the edit replaced the keyword instead of adding a new one.
        assertEquals(List.of("PRICES:New prices"), storedKeywords());
        assertEquals(storedKeywords(), portalKeywords(account));
    }

    @Test
    public void failedSwipeDeleteKeepsTheKeywordAndSaysSo() throws Exception {
        signedIn("7", 100, 30); // no portal: the delete fails
        storeKeyword(5, "PRICE", "Old prices");
        DashBoard dashBoard = screen(6);
        FragmentSetKeywordNew screen = (FragmentSetKeywordNew) dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView list = dashBoard.findViewById(R.id.radio_group_messages);
        // Calls the swipe callback directly instead of performing a gesture; index 0 is the only
        // row.
        screen.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        // Confirms the delete in the dialog the swipe opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Something went wrong!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("PRICE:Old prices"), storedKeywords());
    }

    @Test
    public void twoSwipeDeletesDeleteThoseTwoKeywords() throws Exception {
        PortalStub.Account account = startPortal(100, 30);
        signedIn(account.userid, 100, 30);
        // These three keywords exist only on the portal until the screen downloads them.
        for (String keyword : new String[]{"ONE", "TWO", "THREE"})
            account.keywords.put(portal.newId(), new String[]{keyword, "Reply " + keyword});
        DashBoard dashBoard = screen(6);
        // Adding FOUR reopens DashBoard with the list ONE, TWO, THREE, FOUR.
        type(dashBoard, "FOUR", "Reply FOUR");
        dashBoard = opened(DashBoard.class);

        FragmentSetKeywordNew screen = (FragmentSetKeywordNew) dashBoard.getSupportFragmentManager().findFragmentById(R.id.container_body);
        RecyclerView list = dashBoard.findViewById(R.id.radio_group_messages);
        for (int swipe = 0; swipe < 2; swipe++) {
            // Both swipes hit index 1: the first removes TWO, THREE then moves up to index 1, and
            // the second removes it, leaving ONE and FOUR.
            screen.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT, 1);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        assertEquals(List.of("ONE:Reply ONE", "FOUR:Reply FOUR"), storedKeywords());
        assertEquals(storedKeywords(), portalKeywords(account));
    }
}
