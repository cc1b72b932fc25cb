/*
 * Robolectric tests of the add-group form, reached through the main screen's menu and run against
 * the GroupServer that AppTest starts. addScreen waits until both spinners are filled from the
 * server, and submit fills the form, presses submit and leaves the resulting toast to be read. The
 * tests cover the spinner contents, each validation message, a successful add that is stored, sent
 * and listed once, failed sends, the offline case and the link help dialog.
 */
package whatsapp.group;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import groupserver.Launcher;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import whatsapp.group.category.AddGroupActivity;
import whatsapp.group.category.SelectedCategory;
import whatsapp.group.utils.SqlLiteDbHelper;

public class AddGroupActivityTest extends AppTest {

    /** The add-group screen opened from the main screen's menu, once both spinners are filled. */
    private AddGroupActivity addScreen() throws Exception {
        // The main screen is loaded first, so the menu click below runs on a filled activity.
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_add_group);
        AddGroupActivity screen = (AddGroupActivity) Launcher.next(main);
        Spinner language = (Spinner) screen.findViewById(R.id.spn_language);
        Spinner category = (Spinner) screen.findViewById(R.id.spn_category);
        // The spinners fill asynchronously from server replies. Returning before both adapters are
        // set would make the later setSelection calls act on empty spinners.
        Launcher.waitFor(() -> language.getAdapter() != null && category.getAdapter() != null);
        return screen;
    }

    /**
     * Reads every entry the spinner's adapter offers, including its prompt at position 0.
     */
    private static List<Object> items(AddGroupActivity screen, int spinnerId) {
        Spinner spinner = (Spinner) screen.findViewById(spinnerId);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            items.add(spinner.getItemAtPosition(i));
        }
        return items;
    }

    /** Fills the form, chooses both spinner positions and submits it. */
    private static void submit(AddGroupActivity screen, String name, String link, int language, int category) throws Exception {
        ((EditText) screen.findViewById(R.id.et_groupname)).setText(name);
        ((EditText) screen.findViewById(R.id.et_grouplink)).setText(link);
        ((Spinner) screen.findViewById(R.id.spn_language)).setSelection(language);
        ((Spinner) screen.findViewById(R.id.spn_category)).setSelection(category);
        // Spinner selections are delivered through the main looper. Idling it first lets the form
        // see the chosen positions before submit.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Clearing the toasts means toast() returns null until this submit shows one. The waitFor
        // calls that check for a non-null toast rely on this.
        ShadowToast.reset();
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private int groupsOnServerNamed(String name) throws Exception {
        String all = new String(new URL(server.url() + "/getGroups.php").openStream().readAllBytes());
        // Counts occurrences of name in the raw list text. A limit of -1 keeps trailing empty
        // pieces, so "x Chess y Chess" splits into 3 parts and counts 2. The name is treated as a
        // regular expression.
        return all.split(name, -1).length - 1;
    }

    @Test
    public void spinnersOfferTheServersLanguagesAndCategoriesButAll() throws Exception {
        AddGroupActivity screen = addScreen();
        // Each spinner starts with its prompt at position 0, so positions in submit are 1-based
        // over the server's values. Language 3 is "Gujarati" and category 2 is "Sports".
        assertEquals(asList("Select Language", "English", "Hindi", "Gujarati"), items(screen, R.id.spn_language));
        // The server's categories are All, Love & Shayari, Sports and Jobs. "All" is left out here
        // because a group cannot be added to it.
        assertEquals(asList("Select Category", "Love & Shayari", "Sports", "Jobs"), items(screen, R.id.spn_category));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void submitRefusesIncompleteOrBadEntries() throws Exception {
        AddGroupActivity screen = addScreen();
        String valid = "https://chat.whatsapp.com/Chess1";
        // Each call below has exactly one invalid field, so each toast pins one validation
        // message.
        submit(screen, "", valid, 1, 1);
        assertEquals("Please Enter Group Name", toast());
        submit(screen, "Essex fans", valid, 1, 1);
        // The name is refused by content even though the link is valid.
        assertTrue(toast().startsWith("We don’t allow name"));
        submit(screen, "Chess", "", 1, 1);
        assertEquals("Please Enter Link", toast());
        // A well-formed link that is not a group invite is refused.
        submit(screen, "Chess", "https://example.com/Chess1", 1, 1);
        assertEquals("Please Enter Valid Link", toast());
        submit(screen, "Chess", valid, 0, 1);
        assertEquals("Please Select Language", toast());
        submit(screen, "Chess", valid, 1, 0);
        assertEquals("Please Select Category", toast());
        // None of the refused entries reached the server.
        assertEquals(0, groupsOnServerNamed("Chess"));
    }

    @Test
    public void goodEntryIsRecordedSentAndListedOnceInItsCategory() throws Exception {
        AddGroupActivity screen = addScreen();
        // The "&" in the name and the "#" in the link check that both survive the request
        // unchanged.
        submit(screen, "Chess & Go", "https://chat.whatsapp.com/Chess#1", 3, 2);
        Launcher.waitFor(() -> toast() != null);
        assertEquals(context.getString(R.string.group_added), toast());
        // A successful add closes the form.
        assertTrue(screen.isFinishing());
        SqlLiteDbHelper db = new SqlLiteDbHelper(context).open();
        // The link is recorded in the local database, and that record is what blocks a repeat
        // submit below.
        assertTrue(db.isGroupAdd("https://chat.whatsapp.com/Chess#1"));
        db.close();

        // After adding, the app opens the chosen category with "AddGroup" as its source. That
        // screen refreshes from the server, so the new group is listed after the three existing
        // Sports groups.
        SelectedCategory sports = (SelectedCategory) Launcher.next(screen);
        assertEquals("AddGroup", sports.getIntent().getStringExtra("from"));
        Launcher.waitFor(() -> context.getString(R.string.refresh_msg).equals(toast()));
        assertEquals(asList("Cricket Fans", "Football Club", "Kabaddi Lovers", "Chess & Go"), rows(sports));

        submit(screen, "Chess & Go", "https://chat.whatsapp.com/Chess#1", 3, 2);
        // The repeat is refused by the local record before any request is made, so the server
        // keeps exactly one copy.
        assertEquals(context.getString(R.string.already_added_group_text), toast());
        assertEquals(1, groupsOnServerNamed("Chess & Go"));
    }

    @Test
    public void failedSendIsToldAndCanBeRetriedAndFailedListsAskForAChoice() throws Exception {
        AddGroupActivity screen = addScreen();
        // Stopping the server makes every request fail from here on.
        server.stop();
        // Two failing attempts in a row show that a failed send leaves the form usable, with no
        // duplicate record stopping a retry.
        for (int attempt = 0; attempt < 2; attempt++) {
            submit(screen, "Chess Club", "https://chat.whatsapp.com/Chess1", 3, 2);
            Launcher.waitFor(() -> toast() != null);
            assertEquals(context.getString(R.string.error_msg), toast());
        }

        // A fresh form opened while the server is down cannot fill its spinners. The wait lets its
        // loading dialog close after the failed requests.
        AddGroupActivity unfilled = (AddGroupActivity) Launcher.show(screen.getIntent());
        Launcher.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        submit(unfilled, "Chess Club", "https://chat.whatsapp.com/Chess1", 0, 0);
        // With nothing chosen, the language check refuses the submit first.
        assertEquals("Please Select Language", toast());
    }

    @Test
    public void offlineAddGroupShowsNetworkFailAndCloses() throws Exception {
        MainActivity main = mainScreen();
        goOffline();
        shadowOf(main).clickMenuItem(R.id.action_add_group);
        // Going offline after the main screen has loaded lets the menu still open the form, which
        // then reports the network failure itself.
        AddGroupActivity screen = (AddGroupActivity) Launcher.next(main);
        assertEquals(context.getString(R.string.network_fail), toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linkHelpDialogOpensAndCloses() throws Exception {
        AddGroupActivity screen = addScreen();
        // The step hint beside the link field opens a help dialog, and its "no" control closes it.
        screen.findViewById(R.id.tv_grouplink_step).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtNo).performClick();
        assertFalse(dialog.isShowing());
    }
}
