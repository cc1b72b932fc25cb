/*
 * Loads the list of group categories and shows it as a tappable grid, preferring a cached copy of
 * the server's JSON over a network request. getCategory chooses the source. showCategory parses
 * either source into categoryList and the grid's adapter, and the click listener reads that same
 * list by grid position. A loading dialog covers only the network path and is dismissed on reply,
 * on error or when the screen is destroyed. The options menu opens the add-group screen, or
 * fetches the full group list and shows its More Apps entries in a dialog.
 */
package whatsapp.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whatsapp.group.adpter.AppAdpater;
import whatsapp.group.adpter.CategoryAdpater;
import whatsapp.group.bean.AppBean;
import whatsapp.group.bean.CategoryBean;
import whatsapp.group.category.AddGroupActivity;
import whatsapp.group.category.SelectedCategory;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.SharedPrefranceUtils;

/**
 * The category grid. The category list comes from the cached JSON in shared preferences or, when
 * nothing is cached, from the server; a tap opens that category's groups. The menu opens
 * AddGroupActivity and the "More Apps" list.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Filled only by showCategory. Until a load succeeds it has no adapter, and the tests use a
     * null adapter to mean nothing was shown.
     */
    GridView gridView;
    /**
     * Index-aligned with the grid's adapter, because showCategory builds both from the same array.
     * Grid position i therefore maps to categoryList.get(i).
     */
    ArrayList<CategoryBean> categoryList;
    /**
     * Set only on the network path. It stays null when the categories come from the cache, which
     * is why onDestroy checks for null.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // SelectedCategory receives the category's name, its id and the source "Main". The
                // add-group flow passes "AddGroup" as the source instead.
                startActivity(new Intent(MainActivity.this, SelectedCategory.class).putExtra("category", categoryList.get(i).name).putExtra("catId", categoryList.get(i).id).putExtra("from", "Main"));
            }
        });

        // The online check runs before the cache is read, so an offline start shows only the
        // network toast, even when categories are cached.
        if(CommanUtils.isOnline(this))
        {
            getCategory();
        }
        else
        {
            CommanUtils.showToast(this,getResources().getString(R.string.network_fail));
        }
    }

    /**
     * Fills the grid from the cached category JSON, or from the server when nothing is cached. A
     * server answer is cached only once it has been parsed.
     */
    private void getCategory()
    {
        // "none" marks an empty cache. Any other stored text is treated as cached JSON.
        String cached = SharedPrefranceUtils.getKeyCategoryJson(MainActivity.this);
        if(!cached.equalsIgnoreCase("none"))
        {
            try
            {
                // A cache that fails to parse shows the error toast. The return below then skips
                // the network, so the grid stays empty instead of falling back to the server.
                showCategory(cached);
            }
            catch (JSONException e)
            {
                CommanUtils.showToast(MainActivity.this,getResources().getString(R.string.error_msg));
            }
            return;
        }
        // A new dialog is created on every network load and is stored in the field so that
        // onDestroy can dismiss it.
        dialog = new SpotsDialog(this);
        dialog.setTitle(getResources().getString(R.string.dialog_load));
        dialog.show();
        StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL+CommanUtils.MAIN_GET_CATEGORY,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is dismissed before parsing, so it closes even when the reply
                        // turns out to be malformed.
                        dialog.dismiss();
                        try
                        {
                            showCategory(response);
                            // The reply is cached only after showCategory parsed it without
                            // throwing, so a bad reply is never stored and the next start asks the
                            // server again.
                            SharedPrefranceUtils.setKeyCategoryJson(MainActivity.this, response);
                        }
                        catch (JSONException e)
                        {
                            CommanUtils.showToast(MainActivity.this,getResources().getString(R.string.error_msg));
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed request leaves the grid without an adapter and categoryList unchanged.
                dialog.dismiss();
                CommanUtils.showToast(MainActivity.this,getResources().getString(R.string.error_msg));
            }
        });
        // Each call builds its own Volley request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void showCategory(String json) throws JSONException
    {
        // The reply must be an object with a "result" array. Each entry needs id, name,
        // description and image as strings. One entry that lacks a key throws, and the whole list
        // is dropped before the adapter is set.
        JSONArray results = new JSONObject(json).getJSONArray("result");
        // A fresh list replaces any earlier one, so repeated loads never append duplicates.
        categoryList = new ArrayList<>();
        for (int i = 0; i < results.length(); i++)
        {
            CategoryBean bean = new CategoryBean();
            JSONObject jsonobj = results.getJSONObject(i);
            bean.id = jsonobj.getString("id");
            bean.name = jsonobj.getString("name");
            bean.description = jsonobj.getString("description");
            bean.image = jsonobj.getString("image");
            categoryList.add(bean);
        }
        gridView.setAdapter(new CategoryAdpater(MainActivity.this, categoryList));
    }

    /**
     * Lists the entries of the full group list whose category contains "More Apps", the ones
     * SelectedCategory leaves out.
     */
    private void getMoreApps()
    {
        // Requests the full group list with no category filter. Unlike getCategory, this path has
        // no loading dialog and caches nothing.
        StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL+CommanUtils.MAIN_GET_GROUP,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            ArrayList<AppBean> appList = new ArrayList<>();
                            JSONArray results = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < results.length(); i++)
                            {
                                JSONObject jsonobj = results.getJSONObject(i);
                                // A substring match, so any category text containing "More Apps"
                                // qualifies. Matching entries must carry all eight keys, or the
                                // whole dialog is skipped for the error toast.
                                if(jsonobj.getString("category").contains("More Apps"))
                                {
                                    AppBean bean = new AppBean();
                                    bean.id = jsonobj.getString("id");
                                    bean.name = jsonobj.getString("name");
                                    bean.link = jsonobj.getString("link");
                                    bean.category = jsonobj.getString("category");
                                    bean.language = jsonobj.getString("language");
                                    bean.app_url = jsonobj.getString("app_url");
                                    bean.app_img_url = jsonobj.getString("app_img_url");
                                    bean.app_desc = jsonobj.getString("app_desc");
                                    appList.add(bean);
                                }
                            }
                            // The list view is built in code and becomes the dialog's whole
                            // content. The tests find it as the first child of the content frame.
                            ListView listView = new ListView(MainActivity.this);
                            listView.setAdapter(new AppAdpater(MainActivity.this, appList));
                            Dialog appDialog = new Dialog(MainActivity.this);
                            appDialog.setTitle(R.string.more_apps);
                            appDialog.setContentView(listView);
                            appDialog.show();
                        }
                        catch (JSONException e)
                        {
                            CommanUtils.showToast(MainActivity.this,getResources().getString(R.string.error_msg));
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed request shows only the toast. No dialog opens.
                CommanUtils.showToast(MainActivity.this,getResources().getString(R.string.error_msg));
            }
        });
        Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The add-group screen is opened without an online check here. The offline test shows
            // that screen reporting the network failure itself and closing.
            case R.id.action_add_group:
                startActivity(new Intent(MainActivity.this, AddGroupActivity.class));
                return true;

            case R.id.action_more_apps:
                // The same online gate as onCreate, so an offline tap makes no request.
                if(CommanUtils.isOnline(this))
                {
                    getMoreApps();
                }
                else
                {
                    CommanUtils.showToast(this,getResources().getString(R.string.network_fail));
                }
                return true;

            default:
                // Items this menu does not handle go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy()
    {
        // A load still running when the screen closes must not leave its dialog's window behind.
        if(dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
