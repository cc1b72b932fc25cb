// Stand-in for the Android host (stubs/, see README): it does only the host's part. It starts the
// server stand-in, points the app at it, launches the app's launcher activity under Robolectric
// as the launcher icon does, lets the splash hand over to the main screen and, as a run, prints
// the categories that the main screen shows. The tests start the app through it too.
package groupserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import whatsapp.group.MainActivity;
import whatsapp.group.R;
import whatsapp.group.utils.CommanUtils;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Points the app at the server and launches it; returns the main screen after the splash. */
    public static MainActivity start(GroupServer server) throws Exception {
        CommanUtils.MAIN_URL = server.url();
        CommanUtils.IMAGE_URL = server.url() + "/icon/";
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Jumps the main looper's clock one second at once, so only tasks due by then run, where a
        // device waits as long as the splash needs.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return (MainActivity) next(splash);
    }

    /** Creates and shows the activity that an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Unlike the system, this applies none of the intent's flags or the activity's launch
        // mode, and leaves the earlier activity resumed rather than pausing and stopping it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Shows the activity that this one started last. */
    public static Activity next(Activity from) throws Exception {
        return show(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds, while
     * the server's answers come in.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void run() throws Exception {
        GroupServer server = new GroupServer();
        GridView grid = (GridView) start(server).findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtCategroyName);
            System.out.println("Category: " + name.getText());
        }
        server.stop();
    }
}
