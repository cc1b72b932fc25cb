/*
 * Base class for the app's Robolectric tests. A fresh GroupServer runs for each test and is
 * stopped after it, and helpers reach screens and read what they show. mainScreen, tapCategory and
 * openCategory move through the app the way a user would, each waiting for its asynchronous load
 * before it returns. texts, rows and toast read the current state without waiting.
 */
package whatsapp.group;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import groupserver.GroupServer;
import groupserver.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import whatsapp.group.category.SelectedCategory;

/** Starts the server stand-in for each test and the app from its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected GroupServer server;
    /**
     * The application context serves resources, shared preferences and the local database, and the
     * tests use it to compare toasts with string resources.
     */
    protected Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A new server for every test, so one test's stops or added groups never leak into the
        // next.
        server = new GroupServer();
    }

    @After
    public void stopServer() {
        // Stopping an already stopped server is expected here, because several tests stop it
        // themselves.
        server.stop();
    }

    /** The main screen once its category grid is filled. */
    protected MainActivity mainScreen() throws Exception {
        MainActivity main = Launcher.start(server);
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // The grid's adapter is set only when the category list has been parsed, so a non-null
        // adapter means the grid is filled.
        Launcher.waitFor(() -> grid.getAdapter() != null);
        return main;
    }

    protected static SelectedCategory tapCategory(MainActivity main, int position) throws Exception {
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, position, position);
        return (SelectedCategory) Launcher.next(main);
    }

    /** The screen of the category at this grid position once its group list is shown. */
    protected SelectedCategory openCategory(int position) throws Exception {
        // The group list's adapter is set only when the category's groups have been parsed.
        SelectedCategory screen = tapCategory(mainScreen(), position);
        ListView list = (ListView) screen.findViewById(R.id.seletedListview);
        Launcher.waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /** The text of the view textId in each item that the adapter view's adapter makes. */
    protected static List<String> texts(AdapterView<?> view, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Each item is inflated fresh with a null convertView, so the text reflects the
            // adapter's data rather than what is currently on screen.
            texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static List<String> rows(SelectedCategory screen) {
        return texts((ListView) screen.findViewById(R.id.seletedListview), R.id.tv_group_names);
    }

    protected void goOffline() {
        // With no active network the app reports itself offline, and the screens show the
        // network-fail toast instead of loading.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static String toast() {
        // Returns null when no toast has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }
}
