/*
 * Shows the user's survey list on the home screen. It loads the list either from the server
 * through ApiHelper or from the last successful response, which is cached as JSON under the
 * preference key "offlinesurveys". When the response has categories, the category list is shown
 * first, and picking one filters allArrSurvey into arrSurvey by category id. The static startTime
 * and selCatId outlive this instance, so a recreated fragment keeps the last fetch time and the
 * chosen category. A java.util.Timer posts to a main-thread Handler every 30 seconds to redraw the
 * "Last fetched" label. onCreate must read the "refresh" argument before initView uses it to
 * choose the data source.
 */
package velnovik.fortedata.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.adapter.CategoryAdapter;
import velnovik.fortedata.adapter.CustomAdapter;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.interfaces.HomeNotify;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.interfaces.CategoryClick;
import velnovik.fortedata.webservices.model.survey.SurveyResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

/**
 * One instance serves as the API callback, the activity's notify target and the category click
 * listener, so network results and taps all land on this object.
 */
public class HomeFragment extends Fragment implements ApiResponseHelper, HomeNotify, CategoryClick {
    private TextView textRefreshTime, textSurveyCount, textOfflineNo;
    private RecyclerView recyclerView, categoryRecyclerView;
    private ArrayList<SurveyResponse.Survey> arrSurvey, allArrSurvey;
    private ArrayList<SurveyResponse.Category> arrCategory;
    private CustomAdapter adapter;
    private CategoryAdapter categoryAdapter;
    /**
     * Wall-clock milliseconds when the last online fetch began. It is static so it survives new
     * instances, and 0 means no fetch has started in this process.
     */
    public static long startTime;
    /**
     * Category chosen by the user, or 0 for none. With 0 the category list is shown instead of a
     * filtered survey list, and being static lets a new instance restore the same category.
     */
    public static int selCatId;
    /**
     * Non-null only while a label timer is scheduled; every start site checks it so only one timer
     * runs.
     */
    Timer timer = null;
    ProgressDialog pd;
    MySQLiteHelper mySQLiteHelper;
    /**
     * Copied from the "refresh" argument. The value "yes", in any case, makes initView fetch from
     * the server, and anything else reads the cache.
     */
    private String refresh="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySQLiteHelper = new MySQLiteHelper(getActivity());
        try {
            // Registers with the activity so it can call notifyHome. The catch absorbs the
            // exception thrown if the static activity reference is not set.
            HomeActivity.homeActivity.homeNotify = this;
        } catch (Exception e){
            e.printStackTrace();
        }
        Log.e("herecatval","herecatval"+selCatId);
        // getArguments must return a bundle here, since containsKey is called on it directly.
        Bundle b = getArguments();
        if (b.containsKey("refresh")){
            refresh = b.getString("refresh");
            Log.e("refreshtime","refreshtime"+startTime);
        } else {
            refresh = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        initView(view);
        return view;
    }

    /**
     * Finds views and attaches adapters over empty lists, then picks the data source. "yes" stamps
     * startTime and fetches online, and anything else reads the cache. refresh is cleared
     * afterwards, so a later initView on this instance, such as after the view is recreated, uses
     * the cache.
     */
    private void initView(View view) {
        textRefreshTime = view.findViewById(R.id.text_refresh_time);
        textSurveyCount = view.findViewById(R.id.text_servey_count);
        textOfflineNo = view.findViewById(R.id.text_offline_no);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        categoryRecyclerView = view.findViewById(R.id.my_recycler_view);
        categoryRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The lists start empty so the adapters hold non-null lists before any data arrives.
        arrSurvey = new ArrayList<SurveyResponse.Survey>();
        allArrSurvey = new ArrayList<SurveyResponse.Survey>();
        arrCategory = new ArrayList<SurveyResponse.Category>();
        adapter = new CustomAdapter(getActivity(), arrSurvey);
        recyclerView.setAdapter(adapter);
        categoryAdapter = new CategoryAdapter(getActivity(), arrCategory, this);
        categoryRecyclerView.setAdapter(categoryAdapter);
        Log.e("refresh","refresh"+refresh);
        if (refresh.equalsIgnoreCase("yes")) {
            // startTime is stamped before the request, so the label counts from when the fetch
            // began, not when it finished.
            startTime = System.currentTimeMillis();
            Log.e("refreshtime","refreshtime11 "+startTime);
            getSurveyList();
        } else {
            offlineListing();
        }
        refresh ="";
        // The offline count comes from the local database and is shown whichever data source was
        // used.
        showOfflineNo(getActivity());
    }

    /**
     * Uses the singular or plural wording by count. For example, 0 hides the label, 1 gives "You
     * have 1 offline response." and 3 gives "You have 3 offline responses.".
     */
    private void showOfflineNo(Context context){
        mySQLiteHelper = new MySQLiteHelper(context);
        int offline_total = mySQLiteHelper.getOfflineSurveyCount();
        if (offline_total == 0) {
            textOfflineNo.setVisibility(View.GONE);
        } else {
            textOfflineNo.setVisibility(View.VISIBLE);
            if (offline_total > 1){
                textOfflineNo.setText("You have " + offline_total + " offline responses.");
            } else {
                textOfflineNo.setText("You have " + offline_total + " offline response.");
            }
        }
    }

    /**
     * Without a connection it falls back to the cache. Online, it starts the label timer once,
     * with the first tick after 30 s and then every 30 s. It then shows a progress dialog and
     * sends the listing request with the stored token and the app's versionCode, and the result
     * comes back through onSuccess or onFailure.
     */
    private void getSurveyList() {
        // Stays empty if the package lookup fails, and the request is sent anyway.
        String version = "";
        if (CoreApp.cd.isConnectingToInternet()) {
            if (timer == null) {
                lastFetchedAgo();
                Log.e("heretime", "heretime1");
                timer = new Timer();
                timer.schedule(new RefreshTimerTask(), 30000, 30000);
            }
            // Uses the loaded language string when one exists, otherwise the bundled resource.
            pd = ProgressDialogUtil.getProgressDialogMsg(getActivity(),
                    (Constants.langData != null ? Constants.langData.getLoading() :
                            getActivity().getResources().getString(R.string.survey_load)));
            pd.show();
            try {
                PackageInfo pInfo = null;
                pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                version = "" + pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            ApiHelper apiHelper = new ApiHelper();
            apiHelper.surveyListing(CoreApp.appPreference.getPrefString(getActivity(), "token"), version, this);
        } else {
            offlineListing();
        }
    }

    /**
     * Parses the JSON that onSuccess last saved. An empty cache means no listing was ever stored,
     * so an internet error dialog is shown instead of a list.
     */
    private void offlineListing() {
        if (!CoreApp.appPreference.getPrefString(getContext(), "offlinesurveys").equals("")){
            // Without a fetch in this process there is no time to count from, as in onResume.
            if (startTime != 0 && timer == null) {
                lastFetchedAgo();
                Log.e("heretime", "heretime2");
                timer = new Timer();
                timer.schedule(new RefreshTimerTask(), 30000, 30000);
            }
            SurveyResponse surveyResponse = new Gson().fromJson(CoreApp.appPreference.getPrefString(getContext(), "offlinesurveys"), SurveyResponse.class);
            textSurveyCount.setText(surveyResponse.getResponse());
            // The activity receives the total survey count, not the count of a filtered category.
            HomeActivity.homeActivity.showSurveyCount(surveyResponse.getSurveys().size());
            arrCategory = (ArrayList<SurveyResponse.Category>) surveyResponse.getCategories();
            // There are three outcomes. Non-empty categories show the category list, or, with a
            // remembered selCatId, that category's title and filtered surveys. An empty list or
            // null shows every survey directly.
            if (arrCategory != null) {
                if (arrCategory.size() > 0) {
                    recyclerView.setVisibility(View.GONE);
                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    allArrSurvey = (ArrayList<SurveyResponse.Survey>) surveyResponse.getSurveys();
                    categoryAdapter = new CategoryAdapter(getActivity(), arrCategory, HomeFragment.this);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    if (selCatId != 0) {
                        for (int i = 0; i < arrCategory.size(); i++) {
                            if (selCatId == arrCategory.get(i).getCategory_id()) {
                                HomeActivity.homeActivity.toolbar.setTitle(arrCategory.get(i).getName());
                                break;
                            }
                        }
                        // setCatSurvey filters allArrSurvey, which is why allArrSurvey is assigned
                        // above before this call.
                        setCatSurvey();
                        return;
                    }
                } else {
                    categoryRecyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    arrSurvey = (ArrayList<SurveyResponse.Survey>) surveyResponse.getSurveys();
                    Constants.arrData = (ArrayList<SurveyResponse.Data>) surveyResponse.getData();
                    adapter = new CustomAdapter(getActivity(), arrSurvey);
                    recyclerView.setAdapter(adapter);
                }

            } else {
                categoryRecyclerView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                arrSurvey = (ArrayList<SurveyResponse.Survey>) surveyResponse.getSurveys();
                Constants.arrData = (ArrayList<SurveyResponse.Data>) surveyResponse.getData();
                adapter = new CustomAdapter(getActivity(), arrSurvey);
                recyclerView.setAdapter(adapter);
            }
        } else {
            DialogUtil.showDialogMsg(getActivity(), "Internet Error", getResources().getString(R.string.internet_error));
        }
    }

    @Override
    public void onSuccess(Response<JsonElement> response, String tag) {
        Log.e("response", "response" + response.body());
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag "survey" marks the survey listing call. Other tags are ignored.
        if (tag.equalsIgnoreCase("survey")) {
            SurveyResponse surveyResponse = new Gson().fromJson(response.body(), SurveyResponse.class);
            // With a false success flag, the server's response text is shown as an error, and the
            // cache and lists stay unchanged.
            if (surveyResponse.getSuccess()) {
                CoreApp.appPreference.savePrefData(getContext(), "offlinesurveys", response.body().toString());
                textSurveyCount.setText(surveyResponse.getResponse());
                HomeActivity.homeActivity.showSurveyCount(surveyResponse.getSurveys().size());
                arrCategory = (ArrayList<SurveyResponse.Category>) surveyResponse.getCategories();
                // arrData is assigned before the category check here, so it is filled whether or
                // not categories are present.
                Constants.arrData = (ArrayList<SurveyResponse.Data>) surveyResponse.getData();
                if (arrCategory != null && arrCategory.size() > 0) {
                    recyclerView.setVisibility(View.GONE);
                    categoryRecyclerView.setVisibility(View.VISIBLE);
                    allArrSurvey = (ArrayList<SurveyResponse.Survey>) surveyResponse.getSurveys();
                    categoryAdapter = new CategoryAdapter(getActivity(), arrCategory, HomeFragment.this);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    if (selCatId != 0) {
                        for (int i = 0; i < arrCategory.size(); i++) {
                            if (selCatId == arrCategory.get(i).getCategory_id()) {
                                HomeActivity.homeActivity.toolbar.setTitle(arrCategory.get(i).getName());
                                break;
                            }
                        }
                        setCatSurvey();
                        return;
                    }
                } else {
                    categoryRecyclerView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    arrSurvey = (ArrayList<SurveyResponse.Survey>) surveyResponse.getSurveys();
                    Constants.arrData = (ArrayList<SurveyResponse.Data>) surveyResponse.getData();
                    adapter = new CustomAdapter(getActivity(), arrSurvey);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                try {
                    // getActivity returns null once the fragment is detached, and the dialog is
                    // skipped in that case.
                    if (getActivity() != null) {
                        DialogUtil.showDialogMsg(getActivity(), "Error", surveyResponse.getResponse());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getActivity() != null) {
                DialogUtil.showDialogMsg(getActivity(), "Server Error",
                        (Constants.langData != null ? Constants.langData.getServer_error() :
                                getResources().getString(R.string.server_error_try_again)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyHome() {
        try {
            adapter.notifyDataSetChanged();
            int offline_total = mySQLiteHelper.getOfflineSurveyCount();
            if (offline_total == 0) {
                textOfflineNo.setVisibility(View.GONE);
            } else {
                textOfflineNo.setVisibility(View.VISIBLE);
                if (offline_total > 1){
                    textOfflineNo.setText("You have " + offline_total + " offline responses.");
                } else {
                    textOfflineNo.setText("You have " + offline_total + " offline response.");
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void categoryClick(int position) {
        selCatId = arrCategory.get(position).getCategory_id();
        Log.e("herecat","herecat"+selCatId);
        HomeActivity.homeActivity.toolbar.setTitle(arrCategory.get(position).getName());
        setCatSurvey();
    }

    /**
     * Rebuilds arrSurvey in place from allArrSurvey, keeping surveys whose category id equals
     * selCatId. For example, with selCatId 4 and surveys in categories 4, null, 7 and 4, only the
     * first and last are kept. A fresh adapter is then shown in place of the category list.
     */
    public void setCatSurvey() {
        if (arrSurvey.size() > 0) {
            arrSurvey.clear();
        }
        for (int i = 0; i < allArrSurvey.size(); i++) {
            // The null check must come first, because comparing the boxed id with an int unboxes
            // it and that throws on null.
            if (allArrSurvey.get(i).getCategory_id() != null && allArrSurvey.get(i).getCategory_id() == selCatId) {
                arrSurvey.add(allArrSurvey.get(i));
            }
        }
        categoryRecyclerView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new CustomAdapter(getActivity(), arrSurvey);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Goes back from a filtered list to the category list and resets selCatId to 0. Later cached
     * or online loads therefore show categories rather than restoring a category.
     */
    public void setCatData() {
        Log.e("hereval","hereval"+selCatId);
        selCatId = 0;
        recyclerView.setVisibility(View.GONE);
        categoryRecyclerView.setVisibility(View.VISIBLE);
        categoryAdapter = new CategoryAdapter(getActivity(), arrCategory, HomeFragment.this);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // a cancelled Timer cannot be rescheduled; let onResume create a new one
            timer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startTime != 0 && timer == null) {
            Log.e("heretime", "heretime");
            lastFetchedAgo();
            timer = new Timer();
            timer.schedule(new RefreshTimerTask(), 30000, 30000);
        }
    }

    /**
     * Shows whole minutes since startTime, rounded down. For example, 125,000 ms elapsed gives 125
     * seconds and 2 minutes, so the label reads "Last fetched 2 mins ago".
     */
    private void lastFetchedAgo() {
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;
        textRefreshTime.setText("Last fetched " + minutes + " mins ago");
    }

    /**
     * Runs on the Timer's own background thread, which must not touch views, so it only posts an
     * empty message to mHandler.
     */
    private class RefreshTimerTask extends TimerTask {
        @Override
        public void run() {
            Log.e("refresh timer start", "refresh timer start");
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. handleMessage changes a
     * view, so it relies on that thread being the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lastFetchedAgo();
        }
    };
}
