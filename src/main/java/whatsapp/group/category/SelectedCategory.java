/*
 * Shows the groups of one category, chosen by the intent extras "category", "catId" and "from", in
 * a list that a search box and a language spinner can narrow. onCreate sets up the action bar and
 * banner, then initUI starts two independent network loads when online: the language names for the
 * spinner, and the group list, read either from the per-category cache in SharedPrefranceUtils or
 * from the server. Every group load parses the "result" array into groupList, puts a new
 * ListViewAdapter on the list, and only then registers this activity as the spinner's listener.
 * Language filtering therefore works on a loaded groupList. The refresh menu item and a "from" of
 * "AddGroup" skip the cache and overwrite it.
 */
package whatsapp.group.category;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whatsapp.group.R;
import whatsapp.group.adpter.ListViewAdapter;
import whatsapp.group.bean.GroupBean;
import whatsapp.group.bean.LanguageBean;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.FacebookAdsUtils;
import whatsapp.group.utils.SharedPrefranceUtils;

public class SelectedCategory extends AppCompatActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Adapter now on the list. Each load and each language choice replaces it, and the search box
     * filters whichever one is current.
     */
    ListViewAdapter listViewAdapter;
    EditText edtSearch;
    ListView selectListView;
    /**
     * Public and static, so it can be reached without an instance of this activity. It shows the
     * length of the last parsed result array.
     */
    public static TextView txtGroupCount;

    List<String> groupNames;
    int groupCount;
    /**
     * Progress dialog of the latest load. Each load replaces it, and onDestroy dismisses whichever
     * one is held.
     */
    Dialog dialog;
    /**
     * The category's unfiltered groups, replaced by each load. onItemSelected copies from it and
     * never changes it.
     */
    ArrayList<GroupBean> groupList;
    /**
     * Spinner entries in display order, so a spinner position indexes straight into this list.
     * Index 0 is the "All Language" entry that getLanguage adds first.
     */
    ArrayList<LanguageBean> languageList;
    ActionBar actionBar;

    ImageView imgclear;
    Spinner spinnerLanguage;
    /**
     * Intent extras read in onCreate. categoryName labels the action bar and keys the cache,
     * categoryId ends the request URL, and from picks the load path.
     */
    String categoryName,categoryId,from;
    FacebookAdsUtils fbUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_category);

        actionBar = getSupportActionBar();
        actionBar.show();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // These extras are read before initUI, which needs all three to choose and build the group
        // request.
        categoryName = getIntent().getStringExtra("category");
        categoryId = getIntent().getStringExtra("catId");
        from = getIntent().getStringExtra("from");
        actionBar.setTitle(categoryName);

        // fbUtils is created here because initAD, the home button and the back key all go through
        // it.
        fbUtils = new FacebookAdsUtils(SelectedCategory.this);
        initUI();
        // Runs after setContentView, since fbBanner looks up adViewContainer in this layout.
        initAD();
    }


    private void initAD() {
        fbUtils.fbBanner();
    }

    private void initUI()
    {
        selectListView = (ListView)findViewById(R.id.seletedListview);
        txtGroupCount =  (TextView)findViewById(R.id.txtGroupCount);
        edtSearch =  (EditText)findViewById(R.id.edtSearch);
        imgclear = (ImageView)findViewById(R.id.imgclear);
        spinnerLanguage = (Spinner)findViewById(R.id.spinnerLanguage);
        imgclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text fires onTextChanged, which passes an empty query to the current
                // adapter's filter.
                edtSearch.setText(null);
            }
        });

        languageList = new ArrayList<>();
        groupNames = new ArrayList<>();

        // With no active network neither load starts, so the list stays empty and the spinner
        // never gets a listener.
        if(CommanUtils.isOnline(this))
        {
           getLanguage();
           // from must be non-null here. The value "AddGroup" refetches from the server and
           // overwrites the cached response; any other value takes getGroup's cache-first path.
           if(from.equals("AddGroup"))
           {
               getGroupRefresh();
           }
            else
           {
               getGroup();
           }
        }
        else
        {
            CommanUtils.showToast(this,getResources().getString(R.string.network_fail));
        }

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lower-cased with the device locale before it goes to whichever
                // adapter is current; before a list is loaded there is none.
                String text = edtSearch.getText().toString().toLowerCase(Locale.getDefault());
                if (listViewAdapter != null) {
                    listViewAdapter.filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Shows a progress dialog and fills groupList for categoryName. It parses the stored response
     * when one exists and otherwise requests the category's groups from the server and caches the
     * reply.
     */
    private void getGroup()
    {
        dialog = new SpotsDialog(this);
        dialog.setTitle(getResources().getString(R.string.dialog_load));
        dialog.show();

        // Use the cached group list for this category if there is one, otherwise fetch it
        if(SharedPrefranceUtils.getKeyGroupJson(SelectedCategory.this,categoryName).equalsIgnoreCase("none"))
        {
            // The URL is MAIN_URL, then the getGroups.php?catId= path, then categoryId; for
            // example, catId 7 ends the URL in "?catId=7".
            StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL+CommanUtils.MAIN_GET_GROUPLIST+categoryId,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                groupList = new ArrayList<GroupBean>();

                                JSONObject jsonobj = new JSONObject(response);
                                JSONArray results = jsonobj.getJSONArray("result");
                                groupCount = results.length();
                                txtGroupCount.setText(String.valueOf(groupCount));
                                for (int i = 0; i < results.length(); i++)
                                {
                                    GroupBean bean = new GroupBean();
                                    JSONObject jsonobj1 = results.getJSONObject(i);
                                    // Entries whose category contains "More Apps" are left out of
                                    // groupList. A result of 10 entries with 2 such entries yields
                                    // 8 rows.
                                    if(!jsonobj1.getString("category").contains("More Apps"))
                                    {
                                        bean.id = jsonobj1.getString("id");
                                        bean.name = jsonobj1.getString("name");
                                        bean.link = jsonobj1.getString("link");
                                        bean.language = jsonobj1.getString("language");
                                        bean.category = jsonobj1.getString("category");
                                        groupList.add(bean);
                                    }
                                }
                                // The raw response is stored once it has parsed, and later visits
                                // to this category read it instead of calling the server.
                                SharedPrefranceUtils.setKeyGroupJson(SelectedCategory.this, response,categoryName);
                                listViewAdapter = new ListViewAdapter(SelectedCategory.this, groupList);
                                selectListView.setAdapter(listViewAdapter);
                                dialog.dismiss();
                                // The language filter is joined only once groupList is loaded.
                                spinnerLanguage.setOnItemSelectedListener(SelectedCategory.this);

                            }
                            catch (JSONException e)
                            {
                                // getString throws when one entry lacks a field, so a single bad
                                // entry aborts the whole list and closes the screen without
                                // caching.
                                e.printStackTrace();
                                dialog.dismiss();
                                CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.error_msg));
                                finish();
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Network or server errors also close the screen. Nothing is cached in that
                    // case, so the next visit fetches again.
                    dialog.dismiss();
                    CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.error_msg));
                    finish();
                }
            });

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
        else
        {
            // The cached string is parsed the same way as a fresh response. If parsing fails the
            // screen closes, but the stored string remains, so later visits take this branch
            // again.
            try
            {
                groupList = new ArrayList<GroupBean>();
                JSONObject jsonobj = new JSONObject(SharedPrefranceUtils.getKeyGroupJson(SelectedCategory.this,categoryName));
                JSONArray results = jsonobj.getJSONArray("result");
                groupCount = results.length();
                txtGroupCount.setText(String.valueOf(groupCount));
                for (int i = 0; i < results.length(); i++)
                {
                    GroupBean bean = new GroupBean();
                    JSONObject jsonobj1 = results.getJSONObject(i);
                    if(!jsonobj1.getString("category").contains("More Apps"))
                    {
                        bean.id = jsonobj1.getString("id");
                        bean.name = jsonobj1.getString("name");
                        bean.link = jsonobj1.getString("link");
                        bean.language = jsonobj1.getString("language");
                        bean.category = jsonobj1.getString("category");
                        groupList.add(bean);
                    }
                }
                listViewAdapter = new ListViewAdapter(SelectedCategory.this, groupList);
                selectListView.setAdapter(listViewAdapter);
                dialog.dismiss();
                // As on the network path, the spinner listener is attached only after groupList
                // exists.
                spinnerLanguage.setOnItemSelectedListener(SelectedCategory.this);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
                dialog.dismiss();
                CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.error_msg));
                finish();
            }
        }
    }

    /**
     * Fills languageList with "All Language" and then the server's languages, in the order the
     * spinner shows them.
     */
    private void getLanguage()
    {
        StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL+CommanUtils.MAIN_GET_LANGUAGE,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            LanguageBean bean1 = new LanguageBean();
                            bean1.name = "All Language";
                            languageList.add(bean1);
                            // "All Language" is added before parsing, so a malformed response
                            // leaves that one entry in languageList but sets no spinner adapter.
                            JSONArray results = new JSONObject(response).getJSONArray("result");
                            for (int i = 0; i < results.length(); i++)
                            {
                                LanguageBean bean = new LanguageBean();
                                bean.id = results.getJSONObject(i).getString("id");
                                bean.name = results.getJSONObject(i).getString("name");
                                languageList.add(bean);
                            }
                            // Names are copied in languageList order, so spinner position i
                            // matches languageList index i; onItemSelected relies on this.
                            List<String> spinnerArray = new ArrayList<>();
                            for (LanguageBean language : languageList)
                            {
                                spinnerArray.add(language.name);
                            }
                            ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(SelectedCategory.this, android.R.layout.simple_spinner_item, spinnerArray);
                            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerLanguage.setAdapter(languageAdapter);
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }, null);
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Rebuilds the list for spinner position i from groupList. "All Language" takes every group;
     * any other choice takes groups whose language equals the chosen name exactly, case included.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        ArrayList<GroupBean> listviewData = new ArrayList<>();

        // The "All Language" choice is recognised by its name, not by being at position 0.
        if(languageList.get(i).name.equals("All Language"))
        {
            for(GroupBean temp : groupList)
            {
                listviewData.add(temp);
            }
        }
        else
        {
            for (GroupBean temp : groupList)
            {
                if(temp.language.equals(languageList.get(i).name))
                {
                    listviewData.add(temp);
                }
            }
        }
        // For a specific language with no groups, only a toast appears and the previous adapter
        // stays. "All Language" is always applied, even when groupList is empty.
        if(listviewData.isEmpty() && !languageList.get(i).name.equals("All Language"))
        {
                CommanUtils.showToast(SelectedCategory.this,"No Group");
        }
        else
        {
            // Because listViewAdapter is replaced, later search text filters this language subset,
            // not the full groupList.
            listViewAdapter = new ListViewAdapter(SelectedCategory.this,listviewData);
            selectListView.setAdapter(listViewAdapter);
            listViewAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The banner is destroyed before finishing, as onBackPressed also does.
                fbUtils.destortAds();
                finish();
                return true;

            case R.id.action_settings:
                // Reloads from the server, rewrites the cache and shows the full refreshed
                // groupList.
                getGroupRefresh();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }


    }


    /**
     * Parses the same way as getGroup's network path but never reads the cache. On success it also
     * shows the refresh toast; on any failure it closes the screen.
     */
    private void getGroupRefresh()
    {
        dialog = new SpotsDialog(this);
        dialog.setTitle(getResources().getString(R.string.dialog_load));
        dialog.show();

            StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL+CommanUtils.MAIN_GET_GROUPLIST+categoryId,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response)
                        {
                            try
                            {
                                groupList = new ArrayList<GroupBean>();

                                JSONObject jsonobj = new JSONObject(response);
                                JSONArray results = jsonobj.getJSONArray("result");
                                groupCount = results.length();
                                txtGroupCount.setText(String.valueOf(groupCount));
                                for (int i = 0; i < results.length(); i++)
                                {
                                    GroupBean bean = new GroupBean();
                                    JSONObject jsonobj1 = results.getJSONObject(i);
                                    if(!jsonobj1.getString("category").contains("More Apps"))
                                    {
                                        bean.id = jsonobj1.getString("id");
                                        bean.name = jsonobj1.getString("name");
                                        bean.link = jsonobj1.getString("link");
                                        bean.language = jsonobj1.getString("language");
                                        bean.category = jsonobj1.getString("category");
                                        groupList.add(bean);
                                    }
                                }
                                // Overwrites this category's cached response, so later visits
                                // through getGroup read the refreshed data.
                                SharedPrefranceUtils.setKeyGroupJson(SelectedCategory.this, response,categoryName);
                                CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.refresh_msg));
                                listViewAdapter = new ListViewAdapter(SelectedCategory.this, groupList);
                                selectListView.setAdapter(listViewAdapter);
                                dialog.dismiss();
                                // The language filter is joined only once groupList is loaded.
                                spinnerLanguage.setOnItemSelectedListener(SelectedCategory.this);

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                dialog.dismiss();
                                CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.error_msg));
                                finish();
                            }
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    dialog.dismiss();
                    CommanUtils.showToast(SelectedCategory.this,getResources().getString(R.string.error_msg));
                    finish();
                }
            });

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen closes must not leave its dialog's window behind.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // fbBanner must have run in onCreate, since it creates the banner that destortAds
        // destroys.
        fbUtils.destortAds();
        super.onBackPressed();
    }
}
