/*
 * Keeps app state in one private preferences file named by KEY. It holds the category list
 * response, one group list response per category name, a date string, a daily limit count and a
 * deal-click flag. Each setter writes with commit before returning. Each getter returns a fixed
 * default when its key is absent: "none" for strings, 0 for the limit and false for the flag.
 * SelectedCategory tests for "none" to detect that no group list is cached.
 */
package whatsapp.group.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefranceUtils {

    private static final String KEY = "WHATSAPPGROUP";
    private static final String KEY_CATEGORY_JSON = "CATEGORY_JSON";
    private static final String KEY_GROUP_JSON = "GROUP_JSON";
    private static final String KEY_DAILY_LIMIT = "DAILY_LIMIT";
    private static final String KEY_CURRENT_DATE = "CURRENT_DATE";
    private static final String KEY_DEAL_CLICK= "DEAL_CLICK";


    public static void setKeyCategoryJson(Context context, String categoryJson)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CATEGORY_JSON, categoryJson);
        editor.commit();
    }

    public static String getKeyCategoryJson(Context context)
    {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return savedSession.getString(KEY_CATEGORY_JSON, "none");
    }


    /**
     * The key is KEY_GROUP_JSON with the category name appended, so a category named "Sports" is
     * stored under "GROUP_JSONSports". Saving again for the same name overwrites the earlier
     * response.
     */
    public static void setKeyGroupJson(Context context, String groupJson,String CategoryName)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_GROUP_JSON+CategoryName, groupJson);
        editor.commit();
    }


    /**
     * Returns "none" when nothing has been stored for that category name.
     */
    public static String getKeyGroupJson(Context context,String CategoryName)
    {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return savedSession.getString(KEY_GROUP_JSON+CategoryName, "none");
    }

    public static String getKeyCurrentDate(Context context)
    {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return savedSession.getString(KEY_CURRENT_DATE, "none");
    }

    public static void setKeyCurrentDate(Context context, String date)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CURRENT_DATE, date);
        editor.commit();
    }

    public static void setKeyDailyLimit(Context context, int dailyLimit)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_DAILY_LIMIT, dailyLimit);
        editor.commit();
    }

    public static int getKeyDailyLimit(Context context)
    {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // Returns 0 both when no limit has been stored and when 0 was stored.
        return savedSession.getInt(KEY_DAILY_LIMIT, 0);
    }

    public static void setKeyDealClick(Context context, boolean dealClick)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DEAL_CLICK, dealClick);
        editor.commit();
    }

    public static boolean getKeyDealClick(Context context)
    {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return savedSession.getBoolean(KEY_DEAL_CLICK, false);
    }

    /**
     * Removes every key in this file, including all cached group lists, so each category is
     * fetched from the server again.
     */
    public static void clear(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
}
