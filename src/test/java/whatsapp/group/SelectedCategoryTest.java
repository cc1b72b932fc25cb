/*
 * Robolectric tests of the category screen. They cover group loading and caching, refresh, error
 * and offline handling, dismissing the loading dialog, search, language filtering, the
 * interstitial counter and the fallback from the Facebook banner to AdMob. Screens are reached
 * through AppTest's helpers, and several tests change the server or CommanUtils.MAIN_URL partway
 * to force each path.
 */
package whatsapp.group;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import groupserver.Launcher;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import whatsapp.group.bean.GroupBean;
import whatsapp.group.category.SelectedCategory;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.SharedPrefranceUtils;

public class SelectedCategoryTest extends AppTest {

    /**
     * The five groups the server lists under the "All" category, in list order.
     */
    private static final List<String> ALL = asList("Cricket Fans", "Football Club", "Kabaddi Lovers", "Shayari Duniya", "Love Quotes");

    private static String count(SelectedCategory screen) {
        return ((TextView) screen.findViewById(R.id.txtGroupCount)).getText().toString();
    }

    @Test
    public void categoryListsItsGroupsWithIconsAndCachesThem() throws Exception {
        SelectedCategory screen = openCategory(0);
        assertEquals(ALL, rows(screen));
        // The count starts at 7 while five rows show. After a search and a clear it reads the
        // number of rows instead, as the search test shows.
        assertEquals("7", count(screen));

        ListView list = (ListView) screen.findViewById(R.id.seletedListview);
        View served = list.getAdapter().getView(0, null, list);
        View removed = list.getAdapter().getView(2, null, list);
        Launcher.waitFor(() -> served.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && removed.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        // Row 2 uses the group_removed drawable once its progress bar is gone, while row 0 shows
        // an image from the server.
        assertEquals(R.drawable.group_removed, shadowOf(((ImageView) removed.findViewById(R.id.circleImageview)).getDrawable()).getCreatedFromResId());
        assertTrue(R.drawable.group_removed != shadowOf(((ImageView) served.findViewById(R.id.circleImageview)).getDrawable()).getCreatedFromResId());

        server.stop();
        // With the server stopped, the same rows can only come from the list cached under this
        // category.
        assertEquals(ALL, rows(openCategory(0)));
    }

    @Test
    public void refreshAsksTheServerAgain() throws Exception {
        // The cache is keyed by category name, so only the Sports screen starts from this
        // one-group list.
        SharedPrefranceUtils.setKeyGroupJson(context, "{\"result\":[{\"id\":\"9\",\"name\":\"Old Group\",\"link\":\"https://chat.whatsapp.com/Old9\",\"category\":\"Sports\",\"language\":\"English\"}]}", "Sports");
        SelectedCategory screen = openCategory(2);
        assertEquals(asList("Old Group"), rows(screen));

        shadowOf(screen).clickMenuItem(R.id.action_settings);
        // The refresh item asks the server again, and the three Sports groups replace the cached
        // entry.
        Launcher.waitFor(() -> rows(screen).size() == 3);
        assertEquals(asList("Cricket Fans", "Football Club", "Kabaddi Lovers"), rows(screen));
        assertEquals(context.getString(R.string.refresh_msg), toast());
    }

    @Test
    public void malformedOrFailedListClosesTheScreenAndOfflineShowsNetworkFail() throws Exception {
        SharedPrefranceUtils.setKeyGroupJson(context, "not json", "Sports");
        MainActivity main = mainScreen();
        // A malformed cached list shows the error and finishes the screen at once, without a
        // request.
        SelectedCategory screen = tapCategory(main, 2);
        assertEquals(context.getString(R.string.error_msg), toast());
        assertTrue(screen.isFinishing());

        // The request URL is built by appending to MAIN_URL, so a trailing "?" sends the category
        // endpoint's path into the query of the language endpoint.
        CommanUtils.MAIN_URL = server.url() + "/getLanguage.php?"; // answers with no group list
        SelectedCategory wrong = tapCategory(main, 0);
        Launcher.waitFor(wrong::isFinishing);
        // MAIN_URL is static, so it is restored before the next screen is opened.
        CommanUtils.MAIN_URL = server.url();
        assertEquals(ALL, rows(openCategory(0)));

        server.stop();
        // Position 1 has nothing cached, so the stopped server is asked, and the failure shows the
        // error and finishes the screen.
        SelectedCategory failed = tapCategory(main, 1);
        Launcher.waitFor(failed::isFinishing);
        assertEquals(context.getString(R.string.error_msg), toast());

        goOffline();
        // Offline, the network toast is shown.
        SelectedCategory offline = tapCategory(main, 3);
        assertEquals(context.getString(R.string.network_fail), toast());
        ((EditText) offline.findViewById(R.id.edtSearch)).setText("Cricket");
    }

    @Test
    public void leavingWhileTheListLoadsClosesTheLoadingDialog() throws Exception {
        MainActivity main = mainScreen();
        // The socket is bound but never accepts, so the request hangs and the loading dialog stays
        // up while the screen is destroyed.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            CommanUtils.MAIN_URL = "http://127.0.0.1:" + silent.getLocalPort();
            ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
            ActivityController<SelectedCategory> screen = Robolectric.buildActivity(SelectedCategory.class, shadowOf(main).getNextStartedActivity()).create().start().resume();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            screen.pause().stop().destroy();
            // Destroying the screen dismissed the dialog even though the request never finished.
            assertFalse(loading.isShowing());
        }
        // Closing the socket fails the pending request, and its error toast arrives after the
        // screen is gone.
        Launcher.waitFor(() -> context.getString(R.string.error_msg).equals(toast()));
    }

    @Test
    public void searchFiltersByNameIgnoringCaseAndClearBringsAllBack() throws Exception {
        SelectedCategory screen = openCategory(0);
        ((EditText) screen.findViewById(R.id.edtSearch)).setText("LOVE");
        // Matching ignores case. "LOVE" finds "Kabaddi Lovers" and "Love Quotes".
        assertEquals(asList("Kabaddi Lovers", "Love Quotes"), rows(screen));
        assertEquals("2", count(screen));

        // The clear control empties the search and brings back all five rows with a matching
        // count.
        screen.findViewById(R.id.imgclear).performClick();
        assertEquals(ALL, rows(screen));
        assertEquals("5", count(screen));
    }

    @Test
    public void categoryWithoutGroupsShowsNoResult() throws Exception {
        assertEquals(asList(), rows(openCategory(3)));
        // Position 3 is Jobs, which has no groups.
        assertEquals("No result", toast());
    }

    @Test
    public void everyThirdTapRunsTheInterstitialPathAndStillOpensTheGroup() throws Exception {
        SelectedCategory screen = openCategory(2);
        ListView list = (ListView) screen.findViewById(R.id.seletedListview);
        for (int tap = 1; tap <= 3; tap++) {
            list.getAdapter().getView(1, null, list).performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(JoinGroupActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Football Club", ((GroupBean) intent.getSerializableExtra("selectedItem")).name);
            // The counter goes 1, 2, 0 across three taps, so every third tap runs the interstitial
            // path. Each tap still opens the join screen for Football Club.
            assertEquals(tap % 3, CommanUtils.intAdmobJolink);
        }
    }

    @Test
    public void languageSpinnerFiltersTheGroups() throws Exception {
        SelectedCategory screen = openCategory(0);
        Spinner spinner = (Spinner) screen.findViewById(R.id.spinnerLanguage);
        Launcher.waitFor(() -> spinner.getAdapter() != null);
        // Position 0 is the "All Language" entry, which shows every group.
        assertEquals("All Language", spinner.getAdapter().getItem(0));

        ((EditText) screen.findViewById(R.id.edtSearch)).setText("LOVE");
        spinner.setSelection(2);
        Launcher.waitFor(() -> rows(screen).size() != 5);
        // Football Club does not contain "love", so choosing a language filters the whole list
        // rather than the search result.
        assertEquals(asList("Football Club", "Kabaddi Lovers", "Shayari Duniya"), rows(screen));

        screen.findViewById(R.id.imgclear).performClick();
        spinner.setSelection(0);
        Launcher.waitFor(() -> rows(screen).size() == 5);

        spinner.setSelection(3);
        // A language with no groups shows the "No Group" toast and leaves the previous rows in
        // place.
        Launcher.waitFor(() -> "No Group".equals(toast()));
        assertEquals(ALL, rows(screen));
    }

    @Test
    public void facebookBannerWithoutFillFallsBackToAdMob() throws Exception {
        SelectedCategory screen = openCategory(0);
        ViewGroup container = (ViewGroup) screen.findViewById(R.id.adViewContainer);
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);
        // The Facebook banner that got no ad is hidden and the AdMob banner is shown in its place.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());

        screen.onBackPressed();
        // Back finishes the screen even with ads set up.
        assertTrue(screen.isFinishing());
    }
}
