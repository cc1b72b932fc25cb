/*
 * Holds the server base address and request paths that callers join into URLs, plus static helpers
 * for showing a long toast and checking connectivity.
 */
package whatsapp.group.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class CommanUtils
{
    /**
     * The paths below are appended to MAIN_URL. Paths ending in "=" expect a value after them,
     * such as a categoryId.
     */
    public static String MAIN_URL = "https://groups.example/json";
    public static String MAIN_GET_GROUP = "/getGroups.php";
    public static String MAIN_GET_CATEGORY = "/getCategories.php";
    public static String MAIN_GET_LANGUAGE = "/getLanguage.php";
    public static String MAIN_POST_ADDGROUP = "/addGroups.php?name=";
    public static String MAIN_GET_GROUPLIST = "/getGroups.php?catId=";
    public static String IMAGE_URL = "https://chat.whatsapp.com/invite/icon/";


    public static final String DAILY_LIMIT_TEXT = "";
    public static int intAdmobClick = 0;
    public static int intAdmobJolink = 0;

    public static void showToast(Context ctx,String strmsg)
    {
        Toast.makeText(ctx, strmsg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when the active network is connected or still connecting, and false when there
     * is no active network.
     */
    public static boolean isOnline(Context ctx)
    {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }



}
