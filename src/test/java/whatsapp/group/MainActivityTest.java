/*
 * Robolectric tests of the splash screen, the category grid, the More Apps dialog, the join screen
 * and the rounded grid icons, each run against the GroupServer from AppTest. Most tests start from
 * mainScreen and then read intents, dialogs or adapter views to check what the app shows and
 * starts.
 */
package whatsapp.group;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dmax.dialog.SpotsDialog;
import groupserver.Launcher;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import whatsapp.group.category.SelectedCategory;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.SharedPrefranceUtils;

public class MainActivityTest extends AppTest {

    private static List<String> categories(MainActivity main) {
        return texts((GridView) main.findViewById(R.id.gridView), R.id.txtCategroyName);
    }

    @Test
    public void splashGoesFullScreenResetsAdCountersAndOpensMain() {
        // Both ad counters are set to non-zero values so that the reset by the splash screen is
        // visible.
        CommanUtils.intAdmobClick = 4;
        CommanUtils.intAdmobJolink = 2;
        Spalshscreen splash = Robolectric.buildActivity(Spalshscreen.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(splash.getSupportActionBar().isShowing());
        assertEquals(0, CommanUtils.intAdmobClick + CommanUtils.intAdmobJolink);
        // Nothing starts until the main looper has advanced, which shows the next screen is opened
        // by a delayed post.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // One second of idle time is enough to run the delayed start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainListsServerCategoriesThenShowsThemFromCache() throws Exception {
        assertEquals(asList("All", "Love ", "Sports", "Jobs"), categories(mainScreen()));
        server.stop();
        // The server is stopped before this second start, so the same four entries can only come
        // from the JSON cached by the first load.
        assertEquals(asList("All", "Love ", "Sports", "Jobs"), categories(mainScreen()));
    }

    @Test
    public void tappingACategoryOpensItsGroups() throws Exception {
        MainActivity main = mainScreen();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectedCategory.class.getName(), intent.getComponent().getClassName());
        // Grid position 1 maps to the category with id "1". The intent carries the full category
        // name.
        assertEquals("Love & Shayari", intent.getStringExtra("category"));
        assertEquals("1", intent.getStringExtra("catId"));
        // The source extra is "Main" for taps on the grid.
        assertFalse(intent.getStringExtra("from").equals("AddGroup"));
    }

    @Test
    public void mainShowsErrorsForMalformedCacheFailedServerAndOffline() throws Exception {
        // A malformed cache shows the error toast at once, without any wait, because no request is
        // made.
        SharedPrefranceUtils.setKeyCategoryJson(context, "not json");
        Launcher.start(server);
        assertEquals(context.getString(R.string.error_msg), toast());

        // "none" clears the cache, so this start has to ask the stopped server. The grid stays
        // without an adapter.
        SharedPrefranceUtils.setKeyCategoryJson(context, "none");
        server.stop();
        MainActivity main = Launcher.start(server);
        Launcher.waitFor(() -> toast() != null && toast().equals(context.getString(R.string.error_msg)));
        assertNull(((GridView) main.findViewById(R.id.gridView)).getAdapter());

        goOffline();
        Launcher.start(server);
        // Offline, the toast appears at once and neither the cache nor the server is read.
        assertEquals(context.getString(R.string.network_fail), toast());
    }

    @Test
    public void moreAppsListsOnlyAppsAndOpensTheirStorePage() throws Exception {
        MainActivity main = mainScreen();
        shadowOf(main).clickMenuItem(R.id.action_more_apps);
        // The latest dialog is still the main screen's loading dialog until the More Apps dialog
        // opens.
        Launcher.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof SpotsDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Only the two More Apps entries of the full list are shown.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sticker Maker", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtTitle)).getText().toString());

        // Tapping an app row opens that app's store page rather than a group link.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("market://details?id=com.example.statussaver", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void joinButtonOpensTheGroupLink() throws Exception {
        // Position 2 is Sports, whose first group is Cricket Fans.
        SelectedCategory screen = openCategory(2);
        ListView list = (ListView) screen.findViewById(R.id.seletedListview);
        list.getAdapter().getView(0, null, list).performClick();
        JoinGroupActivity join = (JoinGroupActivity) Launcher.next(screen);
        assertEquals("Cricket Fans", ((TextView) join.findViewById(R.id.txtGroupName)).getText().toString());

        join.findViewById(R.id.btnJoin).performClick();
        Intent intent = shadowOf(join).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The join intent is ACTION_VIEW on the group's own link, so the system chooses the app
        // that handles it.
        assertEquals("https://chat.whatsapp.com/CrkFans01", intent.getDataString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridShowsRoundedIcons() throws Exception {
        GridView grid = (GridView) mainScreen().findViewById(R.id.gridView);
        // The icon loads asynchronously. Until it does, the image view holds some other drawable.
        Launcher.waitFor(() -> grid.getChildCount() > 1
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.circleImageView)).getDrawable() instanceof BitmapDrawable);
        Bitmap icon = ((BitmapDrawable) ((ImageView) grid.getChildAt(1).findViewById(R.id.circleImageView)).getDrawable()).getBitmap();
        // The corner lies outside the rounded rectangle, so RoundedTransformation left it
        // transparent.
        assertEquals(0, Color.alpha(icon.getPixel(0, 0)));
        // The centre pixel is opaque and comes from the served image.
        assertEquals(0xFF1565C0, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}
