/*
 * Shows a form for submitting a chat group invite link, checks the input, posts it to a server,
 * and on success opens the category listing. onCreate builds the request base URL and then calls
 * initUI, which wires the views and calls getLanguage; that method queues the language request and
 * then getCategory. Each of those responses puts a placeholder row first in its bean list and then
 * sets a spinner adapter. onItemSelected copies the chosen label and id into fields that the
 * submit handler and addGroup read. addGroup records the link in a local database and queues a
 * POST; it then shows the loaded interstitial, whose close listener navigates, or navigates
 * directly.
 */
package whatsapp.group.category;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import whatsapp.group.R;
import whatsapp.group.bean.CategoryBean;
import whatsapp.group.bean.LanguageBean;
import whatsapp.group.utils.AdMobUtils;
import whatsapp.group.utils.CommanUtils;
import whatsapp.group.utils.FacebookAdsUtils;
import whatsapp.group.utils.SqlLiteDbHelper;

/**
 * The activity is the selection listener for both spinners, and onItemSelected tells them apart by
 * view id.
 */
public class AddGroupActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    EditText groupName, groupLink;
    Spinner spinnerLanguage, spinnerCategory;
    Button submitButton;
    ArrayList<LanguageBean> languageList;
    ArrayList<CategoryBean> categoryList;
    ArrayList<String> categoryNameList;
    ArrayList<String> categoryIdList;
    /**
     * These hold the visible labels of the current selections. They stay null until a spinner
     * reports a selection, and the submit checks treat null the same as the placeholder label.
     */
    String spnlanguage, spncategory;
    /**
     * These are the id strings appended to the POST URL. Each is taken from the bean at the same
     * position as the selected spinner row.
     */
    String langId, catId;
    ActionBar actionBar;

    /**
     * The submit handler appends the escaped group name straight after this base with no
     * separator, followed by "&link=...".
     */
    public String REQUEST_URL;
    final String URL_PATTERN = "^(?:http(?:|s)):\\/\\/chat\\.whatsapp\\.com\\/(?:|invite\\/)(?:[A-Za-z0-9\\-_#]+)$";
    SqlLiteDbHelper dbHelper;
    Dialog dialog;
    int postion = 0;
    InterstitialAd mInterstitialAd;
    AdMobUtils admob;
    FacebookAdsUtils facebookAdsUtils;
    TextView tv_grouplink_step;
    /**
     * These are sent as the "category" and "catId" extras when navigating after a successful add.
     * Both are read from the parallel lists built in getCategory.
     */
    String categoryname, categoryid;
    // words not allowed in a group name
    static final String[] GROUP_NAME_BANNED_WORDS = new String[]{"masturbation", "sexual ", "porn",
            "sex", "child", "prostitute", "gay", "lesbian", "xxx", "nude", "kids", "sexy", "nudes", "porno",
            "escort", "playboy", "fuck", "fucking", "Threesome", "rape", "18+", "drug", "adult", "sexy",
            "pornography", "anal", "Scandal"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addgroup);
        // Keeps the soft keyboard closed when the form first gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.add_group));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        REQUEST_URL = CommanUtils.MAIN_URL + CommanUtils.MAIN_POST_ADDGROUP;
        // admob
        admob = new AdMobUtils(AddGroupActivity.this);
        // admob must already exist here, because initAD's first ad request and its close listener
        // both use it.
        initUI();
        initAD();
    }

    /**
     * This is a case-sensitive substring test against GROUP_NAME_BANNED_WORDS, so "Essex" is
     * rejected because it contains "sex", while "SEX" passes. It returns true at the first listed
     * word found, and false when none appears.
     */
    public static boolean containsAny(String str) {
        boolean bResult = false;
        for (String word : GROUP_NAME_BANNED_WORDS) {
            if (str.contains(word)) {
                bResult = true;
                break;
            }
        }
        return bResult;
    }

    // admob interstitial and facebook banner
    private void initAD() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.admob_init_id));
        facebookAdsUtils = new FacebookAdsUtils(this);
        facebookAdsUtils.fbBanner();
        // The close listener requests a fresh ad and then does the same navigation as addGroup's
        // no-ad branch. When an ad is shown, the screen therefore moves on only after the user
        // dismisses it.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                admob.requestNewInterstitial(mInterstitialAd);
                startActivity(new Intent(AddGroupActivity.this, SelectedCategory.class).putExtra("category", categoryname).putExtra("catId", categoryid).putExtra("from", "AddGroup"));
                finish();
            }
        });
        // This load starts at screen creation so the ad may be ready by the time a submit
        // succeeds. addGroup shows it only if isLoaded reports true.
        admob.requestNewInterstitial(mInterstitialAd);
    }

    private void initUI() {
        groupName = (EditText) findViewById(R.id.et_groupname);
        groupLink = (EditText) findViewById(R.id.et_grouplink);
        spinnerLanguage = (Spinner) findViewById(R.id.spn_language);
        spinnerCategory = (Spinner) findViewById(R.id.spn_category);
        submitButton = (Button) findViewById(R.id.btn_submit);
        tv_grouplink_step = (TextView) findViewById(R.id.tv_grouplink_step);
        tv_grouplink_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailogInfo();
            }
        });
        dbHelper = new SqlLiteDbHelper(AddGroupActivity.this);
        categoryList = new ArrayList<>();
        languageList = new ArrayList<>();
        spinnerLanguage.setOnItemSelectedListener(this);
        spinnerCategory.setOnItemSelectedListener(this);
        // When offline the screen finishes without sending any request, so neither spinner ever
        // gets an adapter.
        if (CommanUtils.isOnline(AddGroupActivity.this)) {
            getLanguage();
        } else {
            CommanUtils.showToast(AddGroupActivity.this, getResources().getString(R.string.network_fail));
            finish();
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String groupname = groupName.getText().toString();
                String grouplink = groupLink.getText().toString();
                // The URL is built before any check runs, but it is only used when every check
                // passes. The name and link are escaped, so "My Group" becomes
                // "My%20Group&link=...&language=...&category=...".
                String requestUrl = REQUEST_URL + (Uri.encode(groupname) + "&link=" + Uri.encode(grouplink) + "&language=" + langId + "&category=" + catId);
                // The checks run in this order and only the first failing one shows a toast.
                // Because the test is equals(""), a name made only of spaces gets past this check.
                if (groupname.equals("")) {
                    CommanUtils.showToast(AddGroupActivity.this, "Please Enter Group Name");
                } else if (containsAny(groupname)) {
                    CommanUtils.showToast(AddGroupActivity.this, "We don’t allow name contain or promote sexually explicit content please change group name.");
                } else if (grouplink.equals("")) {
                    CommanUtils.showToast(AddGroupActivity.this, "Please Enter Link");
                } else if (!grouplink.matches(URL_PATTERN)) {
                    CommanUtils.showToast(AddGroupActivity.this, "Please Enter Valid Link");
                } else if (spnlanguage == null || spnlanguage.equals("Select Language")) {
                    CommanUtils.showToast(AddGroupActivity.this, "Please Select Language");
                } else if (spncategory == null || spncategory.equals("Select Category")) {
                    CommanUtils.showToast(AddGroupActivity.this, "Please Select Category");
                } else {
                    // The spinner labels, not the ids, are passed on for local storage. The ids
                    // reach the server only inside requestUrl.
                    addGroup(groupname, grouplink, spnlanguage, spncategory, requestUrl);
                }
            }
        });
    }

    /**
     * language and category are written only to the local database. The server receives the ids
     * inside url, and the form values travel only in its query string.
     */
    public void addGroup(final String group_name, final String group_link, String language, String category, String url) {
        dbHelper.open();
        // The link is stored locally before the server request is sent, so a second submit of the
        // same link shows the already-added message; a failed request removes it again.
        if (dbHelper.isGroupAdd(group_link) == false) {
            dbHelper.insertData(group_name, group_link, language, category);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    CommanUtils.showToast(AddGroupActivity.this, getResources().getString(R.string.group_added));
                    // If an ad is loaded, navigation is left to onAdClosed. Otherwise the screen
                    // navigates and finishes at once.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivity(new Intent(AddGroupActivity.this, SelectedCategory.class).putExtra("category", categoryname).putExtra("catId", categoryid).putExtra("from", "AddGroup"));
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println(error.getMessage());
                    // The database has to be reopened because addGroup closed it after queueing.
                    // Deleting the row lets the user retry with the same link.
                    dbHelper.open();
                    dbHelper.deleteData(group_link);
                    dbHelper.close();
                    CommanUtils.showToast(AddGroupActivity.this, getResources().getString(R.string.error_msg));
                }
            });
            // A new Volley queue is created for each request rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(AddGroupActivity.this);
            requestQueue.add(stringRequest);
        } else {
            CommanUtils.showToast(AddGroupActivity.this, getResources().getString(R.string.already_added_group_text));
        }
        // The database is closed right after the request is queued. The error callback opens it
        // again.
        dbHelper.close();
    }

    private void getCategory() {
        StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL + CommanUtils.MAIN_GET_CATEGORY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            JSONArray results = obj.getJSONArray("result");
                            // The placeholder at index 0 has no id, so list positions line up with
                            // spinner positions. onItemSelected relies on that alignment.
                            CategoryBean bean1 = new CategoryBean();
                            bean1.name = "Select Category";
                            categoryList.add(bean1);
                            for (int i = 0; i < results.length(); i++) {
                                CategoryBean bean = new CategoryBean();
                                JSONObject jsonobj = results.getJSONObject(i);
                                // The entry whose id is "33" is left out of both the bean list and
                                // the spinner, so it cannot be picked.
                                if (!jsonobj.getString("id").equalsIgnoreCase("33")) {
                                    bean.id = jsonobj.getString("id");
                                    bean.name = jsonobj.getString("name");
                                    bean.description = jsonobj.getString("description");
                                    bean.image = jsonobj.getString("image");
                                    categoryList.add(bean);
                                }
                            }
                            // Both lists are built from categoryList in the same order. That makes
                            // categoryIdList's first entry the placeholder's null id.
                            categoryNameList = new ArrayList<>();
                            categoryIdList = new ArrayList<>();
                            for (CategoryBean category : categoryList) {
                                categoryNameList.add(category.name);
                                categoryIdList.add(category.id);
                            }
                            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(AddGroupActivity.this, android.R.layout.simple_spinner_item, categoryNameList);
                            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCategory.setAdapter(categoryAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommanUtils.showToast(AddGroupActivity.this, error.getMessage());
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(AddGroupActivity.this);
        requestQueue.add(stringRequest);
    }

    private void getLanguage() {
        // The loading dialog covers only the language request. Each outcome of that request
        // dismisses it.
        dialog = new SpotsDialog(this);
        dialog.setTitle(getResources().getString(R.string.dialog_load));
        dialog.show();
        StringRequest stringRequest = new StringRequest(CommanUtils.MAIN_URL + CommanUtils.MAIN_GET_LANGUAGE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The placeholder is added before parsing. If parsing fails, the list
                            // keeps it but no adapter is ever set.
                            LanguageBean bean1 = new LanguageBean();
                            bean1.name = "Select Language";
                            languageList.add(bean1);
                            JSONObject obj = new JSONObject(response);
                            JSONArray results = obj.getJSONArray("result");
                            for (int i = 0; i < results.length(); i++) {
                                LanguageBean bean = new LanguageBean();
                                JSONObject jsonobj = results.getJSONObject(i);
                                bean.id = jsonobj.getString("id");
                                bean.name = jsonobj.getString("name");
                                languageList.add(bean);
                            }
                            dialog.dismiss();
                            List<String> spinnerArray = new ArrayList<>();
                            for (LanguageBean language : languageList) {
                                spinnerArray.add(language.name);
                            }
                            ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(AddGroupActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
                            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerLanguage.setAdapter(languageAdapter);
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        CommanUtils.showToast(AddGroupActivity.this, error.getMessage());
                    }
                });
        RequestQueue requestQueue = Volley.newRequestQueue(AddGroupActivity.this);
        requestQueue.add(stringRequest);
        // The category request is queued straight after, without waiting. The two responses can
        // arrive in either order, and each fills only its own spinner.
        getCategory();
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen closes must not leave its dialog's window behind.
        if (dialog != null) {
            // Only the loading dialog is held in this field. The step dialog from dailogInfo is a
            // local and is not dismissed here.
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes both the adapter and the bean list. This works because each adapter
        // was built from its bean list in the same order, with the placeholder at 0.
        if (adapterView.getId() == R.id.spn_language) {
            spnlanguage = String.valueOf(spinnerLanguage.getItemAtPosition(i));
            // For the placeholder row the id is unset, so this stores the text "null". The submit
            // handler rejects the placeholder by its label before langId is sent.
            langId = "" + languageList.get(i).id;
        } else if (adapterView.getId() == R.id.spn_category) {
            spncategory = String.valueOf(spinnerCategory.getItemAtPosition(i));
            // For the placeholder row this is also the text "null", and the submit handler rejects
            // it by its label.
            catId = "" + categoryList.get(i).id;
            // These parallel lists exist only after getCategory's response, and the category
            // spinner has no adapter to report selections until then.
            categoryname = categoryNameList.get(i);
            categoryid = categoryIdList.get(i);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home/up arrow closes the screen. Other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void dailogInfo() {
        // This dialog is a local variable that hides the field of the same name, so each tap on
        // the step text builds a new dialog.
        final Dialog dialog = new Dialog(AddGroupActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_step);
        dialog.setCancelable(true);
        TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
        // txtNo only closes the dialog. Because setCancelable(true) is set, the back key also
        // closes it.
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
