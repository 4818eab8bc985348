/*
 * HomeActivity is the main screen of the survey app: a navigation drawer with a profile header and
 * a menu, plus one fragment container (view_stub) where HomeFragment and the secondary screens are
 * swapped in. onCreate registers a connectivity receiver and builds the database and camera
 * helpers. It then calls initView, which wires the toolbar and drawer toggle, fills the header
 * from saved preferences and loads HomeFragment with refresh set to "yes". Drawer items lead to
 * logout, survey refresh, manual sync, the password and settings screens, or a help page. Name
 * edits and camera or gallery picks all end in ApiHelper.saveProfile, whose result returns through
 * onSuccess or onFailure keyed by tag. The shared progress dialog pd and the drawer mode switched
 * by enableViews are state that these paths have in common.
 */
package velnovik.fortedata.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.database.MySQLiteHelper;
import velnovik.fortedata.fragment.AppSettingFragment;
import velnovik.fortedata.fragment.HomeFragment;
import velnovik.fortedata.fragment.QuestionFragment;
import velnovik.fortedata.fragment.ResetPasswordFragment;
import velnovik.fortedata.fragment.SurveyDraftFragment;
import velnovik.fortedata.fragment.SurveyListFragment;
import velnovik.fortedata.interfaces.HomeNotify;
import velnovik.fortedata.receiver.NetworkChangeReceiver;
import velnovik.fortedata.utils.CameraUtil;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.GPSTracker;
import velnovik.fortedata.utils.GPSTrackerOption;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.utils.SyncUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.profile.UpdateProfileResponse;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Response;

/**
 * Implements both the drawer item listener and ApiResponseHelper, so the activity itself receives
 * menu taps and the sync and profile-save callbacks it starts.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ApiResponseHelper {

    /**
     * Assigned in onCreate, so it always points at the most recently created instance; nothing in
     * this class resets it.
     */
    public static HomeActivity homeActivity;
    /**
     * Only notified after a "sync_survey" success, and only while HomeFragment is in the
     * container; it is public and is not assigned anywhere in this class.
     */
    public HomeNotify homeNotify;
    public Toolbar toolbar;
    DrawerLayout drawer;
    /**
     * Holds this activity; it is handed to SyncUtil so sync results come back to onSuccess and
     * onFailure here.
     */
    ApiResponseHelper apiResponseHelper;
    MySQLiteHelper mySQLiteHelper;
    NavigationView navigationView;
    ActionBarDrawerToggle toggle;
    NetworkChangeReceiver networkChangeReceiver;
    CameraUtil cameraUtil;
    /**
     * One progress dialog shared by profile saves and manual sync; each request replaces it, and
     * the callbacks dismiss whichever dialog it currently refers to.
     */
    ProgressDialog pd;
    /**
     * Empty until a camera or gallery pick sets it; every saveProfile call sends it, so a later
     * name-only save resends the last picked path.
     */
    String imagePath = "";
    private TextView textOnOffline;
    private ImageView imgOnOffline;
    private TextView textCmpnyName;
    private TextView textNavGrey;
    private TextView textNavRed;
    private TextView textName;
    private TextView textTitle;
    private LinearLayout layNavRed;
    private ImageView imgProfile;
    private ImageView imgCmpny;
    private ImageView imgEdit;
    private ImageView imgSave;
    /**
     * Guards enableViews(true) so the back-arrow click listener is installed once per switch into
     * back mode.
     */
    private boolean mToolBarNavigationListenerIsRegistered = false;
    boolean editableProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Both self-references are set before any setup that may trigger callbacks.
        homeActivity = this;
        apiResponseHelper = this;

        // If registration throws, the failure is swallowed and the receiver object stays assigned
        // without being registered; unregisterNetworkChanges copes with that by catching
        // IllegalArgumentException.
        try {
            networkChangeReceiver = new NetworkChangeReceiver();
            registerNetworkBroadcast();
        } catch (Exception e) {
        }

        // Created before initView because the drawer-open callback (showRedCount) and the profile
        // image click depend on them.
        mySQLiteHelper = new MySQLiteHelper(this);
        cameraUtil = new CameraUtil(this);

        initView();
    }

    private void initView() {
        // The toolbar has to exist and be set as the support action bar before the toggle is built
        // from it and before enableViews calls getSupportActionBar.
        initToolbar();

        drawer = findViewById(R.id.drawer_layout);
        // Toggle subclass that recounts offline surveys from the database each time the drawer
        // opens, so the red badge is fresh whenever it becomes visible.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                showRedCount();
            }
        };
        drawer.addDrawerListener(toggle);
        // syncState draws the hamburger icon; enableViews(false) then leaves the drawer unlocked
        // in home mode.
        toggle.syncState();
        enableViews(false);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Needs navigationView to be assigned first, because it reads the menu and header views
        // from it.
        initDrawerView();

        Log.e("refreshmain", "refreshmain");
        // The first HomeFragment is given refresh "yes"; since HomeFragment is never put on the
        // back stack, replaceFragment uses the title string as the toolbar title.
        Bundle bundle = new Bundle();
        bundle.putString("refresh", "yes");
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        replaceFragment(homeFragment, Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Switches to back-arrow mode, locking the drawer closed, and shows the given title.
     */
    public void changeToolbar(String title) {
        toolbar.setTitle(title);
        enableViews(true);
    }

    /**
     * Each menu title is replaced only when langData is loaded; otherwise the titles from the menu
     * XML stay.
     */
    private void initLangData() {
        MenuItem refreshSurvey = navigationView.getMenu().findItem(R.id.nav_refresh_survey);
        if (Constants.langData != null)
            refreshSurvey.setTitle(Constants.langData.getRefresh_surveys());

        MenuItem syncResponse = navigationView.getMenu().findItem(R.id.nav_sync_response);
        if (Constants.langData != null)
            syncResponse.setTitle(Constants.langData.getSync_responses());

        MenuItem appSetting = navigationView.getMenu().findItem(R.id.nav_app_setting);
        if (Constants.langData != null)
            appSetting.setTitle(Constants.langData.getApp_settings());

        MenuItem changePwd = navigationView.getMenu().findItem(R.id.nav_change_pwd);
        if (Constants.langData != null)
            changePwd.setTitle(Constants.langData.getChange_password());

        MenuItem help = navigationView.getMenu().findItem(R.id.nav_help);
        if (Constants.langData != null)
            help.setTitle(Constants.langData.getHelp());

        MenuItem logout = navigationView.getMenu().findItem(R.id.nav_logout);
        if (Constants.langData != null)
            logout.setTitle(Constants.langData.getLogout());
    }

    private void initDrawerView() {
        // Fully rebuilds the header and badge views; it depends on navigationView and the helpers
        // created in onCreate.
        editableProfile = false;

        initLangData();

        // Items are found by position, so menu items 0 and 1 must remain the ones carrying the
        // grey and red badge layouts; reordering the menu would break the badge lookups below.
        navigationView.getMenu().getItem(0).setActionView(R.layout.menu_right_grey_view);
        navigationView.getMenu().getItem(1).setActionView(R.layout.menu_right_red_view);

        /**
         * nav header view
         */
        textName = navigationView.getHeaderView(0).findViewById(R.id.text_name);
        // Every header view comes from header index 0, so the layout must keep these ids in its
        // first header.
        textTitle = navigationView.getHeaderView(0).findViewById(R.id.text_title);
        textCmpnyName = navigationView.getHeaderView(0).findViewById(R.id.text_cmpny_name);
        textOnOffline = navigationView.getHeaderView(0).findViewById(R.id.text_on_offline);
        imgProfile = navigationView.getHeaderView(0).findViewById(R.id.img_profile);
        imgCmpny = navigationView.getHeaderView(0).findViewById(R.id.img_cmpny);
        imgOnOffline = navigationView.getHeaderView(0).findViewById(R.id.img_on_offline);
        imgEdit = navigationView.getHeaderView(0).findViewById(R.id.img_edt);
        imgSave = navigationView.getHeaderView(0).findViewById(R.id.img_save);

        /**
         * left slide menu item view
         */
        textNavGrey = navigationView.getMenu().getItem(0).getActionView().findViewById(R.id.text_refresh_survey);

        View actionView = navigationView.getMenu().getItem(1).getActionView();
        layNavRed = actionView.findViewById(R.id.lay_sync_response);
        textNavRed = actionView.findViewById(R.id.text_sync_response);

        // Header texts come from the saved "name", "company_name" and "type" preferences.
        textName.setText(CoreApp.appPreference.getPrefString(this, "name"));
        textCmpnyName.setText(CoreApp.appPreference.getPrefString(this, "company_name"));
        textTitle.setText(CoreApp.appPreference.getPrefString(this, "type"));
        try {
            // Glide shows the profile placeholder while loading and on error, circle-cropped; any
            // exception from the setup is only logged.
            Glide.with(this).load(CoreApp.appPreference.getPrefString(this, "avatar")).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(imgProfile);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The company logo is shown only when a non-empty "company_logo" preference exists;
        // otherwise the image is removed from the layout with GONE.
        if (!CoreApp.appPreference.getPrefString(this, "company_logo").equalsIgnoreCase("")) {
            try {
                imgCmpny.setVisibility(View.VISIBLE);
                Glide.with(this).load(CoreApp.appPreference.getPrefString(this, "company_logo")).placeholder(R.drawable.ic_launcher_background).error(R.drawable.ic_launcher_background).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(imgCmpny);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgCmpny.setVisibility(View.GONE);
        }

        // The edit icon opens the name dialog pre-filled with the trimmed header name.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateName(textName.getText().toString().trim());
            }
        });

        // Hides the save icon and restores the edit icon, then uploads the current header name and
        // imagePath if a connection is available.
        imgSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editableProfile = false;
                imgEdit.setVisibility(View.VISIBLE);
                imgSave.setVisibility(View.GONE);

                if (CoreApp.cd.isConnectingToInternet()) {
                    pd = ProgressDialogUtil.getProgressDialog(HomeActivity.this);
                    pd.show();

                    // The token comes from preferences, and this activity is passed as the
                    // response helper, so the result arrives in onSuccess or onFailure.
                    new ApiHelper().saveProfile(CoreApp.appPreference.getPrefString(HomeActivity.this, "token"), textName.getText().toString().trim(), imagePath, HomeActivity.this);
                } else {
                    DialogUtil.showDialogMsg(HomeActivity.this, "Internet Error", getResources().getString(R.string.internet_error));
                }
            }
        });

        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraUtil.showDialogImage(HomeActivity.this);
            }
        });
    }

    /**
     * Non-cancelable dialog: discard dismisses it, the close image cancels it, and save checks the
     * input before updating the header and uploading.
     */
    private void updateName(String name) {

        Dialog dialogDraft = new Dialog(this);
        dialogDraft.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogDraft.setCancelable(false);

        dialogDraft.setContentView(R.layout.save_name_dialog);

        Button discardbtn = dialogDraft.findViewById(R.id.discard_button);
        Button savebtn = dialogDraft.findViewById(R.id.save_button);
        EditText editNote = dialogDraft.findViewById(R.id.edit_note);
        ImageView imageView = dialogDraft.findViewById(R.id.img_cancel);

        editNote.setText(name);

        discardbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDraft.dismiss();
            }
        });

        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed first, so for example "   " is treated as empty, shows the
                // "Please enter name" message, and leaves the dialog open.
                if (!editNote.getText().toString().trim().equalsIgnoreCase("")) {
                    // The header changes before the server replies; the "name" preference is
                    // written only in onSuccess, so after a failure the header shows the new name
                    // while the preference keeps the old one.
                    textName.setText(editNote.getText().toString().trim());
                    dialogDraft.dismiss();
                    try {
                        if (CoreApp.cd.isConnectingToInternet()) {
                            pd = ProgressDialogUtil.getProgressDialog(HomeActivity.this);
                            pd.show();

                            new ApiHelper().saveProfile(CoreApp.appPreference.getPrefString(HomeActivity.this, "token"), textName.getText().toString().trim(), imagePath, HomeActivity.this);
                        } else {
                            DialogUtil.showDialogMsg(HomeActivity.this, "Internet Error", getResources().getString(R.string.internet_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    DialogUtil.showDialogMsg(HomeActivity.this, "Name", "Please enter name");
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDraft.cancel();
            }
        });

        dialogDraft.show();
    }

    /**
     * HomeFragment acts as the root and is never back-stacked; every other fragment is pushed with
     * fragTag as the back-stack name so it can be popped, while for HomeFragment fragTag becomes
     * the toolbar title.
     */
    public void replaceFragment(Fragment fragment, String fragTag) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, in that order.
        ft.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out, R.animator.slide_left_in, R.animator.slide_left_out);
        // The fragment's own toString() is used as its tag, so lookups here go by container id
        // rather than by tag.
        ft.replace(R.id.view_stub, fragment, fragment.toString());
        if (!(fragment instanceof HomeFragment)) {
            ft.addToBackStack(fragTag);
        } else {
            toolbar.setTitle(fragTag);
        }
        ft.commit();
    }

    /**
     * popBackStack only queues the pop, so the findFragmentById call below still returns the
     * fragment currently on screen; when that is not HomeFragment, a second pop is queued before a
     * fresh HomeFragment (refresh "no") replaces the container.
     */
    public void changeToolbarTitle(String title) {
        getSupportFragmentManager().popBackStack();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
        Log.e("hereper", "hereper" + fragment);
        if (fragment != null) {
            if (!(fragment instanceof HomeFragment))
                getSupportFragmentManager().popBackStack();
        }

        // Back to hamburger mode before the title is set, so the drawer is usable again on the
        // home screen.
        enableViews(false);
        toolbar.setTitle(title);

        Bundle bundle = new Bundle();
        bundle.putString("refresh", "no");
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        replaceFragment(homeFragment, Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch falls through to closing the drawer below.
        int id = item.getItemId();

        if (id == R.id.nav_logout) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this,
                    R.style.MyAlertDialogStyle);
            alert.setTitle(Constants.langData != null ? Constants.langData.getLogout() : getResources().getString(R.string.logout));
            alert.setMessage(Constants.langData != null ? Constants.langData.getAre_your_sure_logout() : getResources().getString(R.string.sure_logout));

            alert.setPositiveButton(Constants.langData != null ? Constants.langData.getYes() : getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    // Logout clears every saved preference, resets HomeFragment's static category
                    // selection to 0, and starts LoginActivity with NEW_TASK|CLEAR_TASK so the
                    // current task is cleared, then finishes this activity.
                    CoreApp.appPreference.clearPreference(HomeActivity.this);
                    try {
                        new HomeFragment();
                        HomeFragment.selCatId = 0;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent i = new Intent(HomeActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            });
            alert.setNegativeButton(Constants.langData != null ? Constants.langData.getNo() : getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.create().show();
        } else if (id == R.id.nav_refresh_survey) {
            // Refresh needs a connection; it loads a new HomeFragment with refresh "yes" in place
            // of the current one.
            if (CoreApp.cd.isConnectingToInternet()) {

                Bundle bundle = new Bundle();
                bundle.putString("refresh", "yes");
                HomeFragment homeFragment = new HomeFragment();
                homeFragment.setArguments(bundle);
                replaceFragment(homeFragment, Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
            } else {
                DialogUtil.showDialogMsg(this, "Internet Error", Constants.langData != null ? Constants.langData.getRefresh_online() : getResources().getString(R.string.survey_refresh_offline));
            }
        } else if (id == R.id.nav_sync_response) {

            // Manual sync runs only when the "sync" preference equals "manual" (case-insensitive);
            // in any other mode the tap just closes the drawer, and automatic sync runs from
            // showOnlineOfflineStatus instead.
            if (CoreApp.appPreference.getPrefString(this, "sync").equalsIgnoreCase("manual")) {
                if (CoreApp.cd.isConnectingToInternet()) {

                    // The sync dialog stays up until onSuccess with the "sync_survey" tag or
                    // onFailure dismisses it.
                    pd = ProgressDialogUtil.getProgressDialogMsg(this, getResources().getString(R.string.survey_sync));
                    pd.show();
                    SyncUtil.syncSurvey.getAllSurveyOffline(this, apiResponseHelper);

                } else {
                    DialogUtil.showDialogMsg(this, "Internet Error", getResources().getString(R.string.survey_sync_offline));
                }
            }
        } else if (id == R.id.nav_change_pwd) {
            replaceFragment(new ResetPasswordFragment(), Constants.langData != null ? Constants.langData.getChange_password() : getResources().getString(R.string.change_pwd));
        } else if (id == R.id.nav_app_setting) {
            replaceFragment(new AppSettingFragment(), Constants.langData != null ? Constants.langData.getApp_settings() : getResources().getString(R.string.app_setting));
        } else if (id == R.id.nav_help) {
            // Opens the help page in whatever app handles ACTION_VIEW for that URI.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://www.survey-help.example/help#app"));
            startActivity(i);
        }

        drawer.closeDrawer(GravityCompat.START);
        // Returning false tells NavigationView not to show the tapped item as selected.
        return false;
    }

    /**
     * Any status other than "Online" (compared case-insensitively) is shown as offline; for
     * example "online" shows the online label, and "none" shows the red offline dot.
     */
    public void showOnlineOfflineStatus(String status) {
        if (status.equalsIgnoreCase("Online")) {
            textOnOffline.setText(Constants.langData != null ? Constants.langData.getOnline() : status);
            imgOnOffline.setBackgroundResource(R.drawable.online);

            // In auto mode every online report starts a full offline-survey sync, without a
            // progress dialog.
            if (CoreApp.appPreference.getPrefString(this, "sync").equalsIgnoreCase("auto")) {
                SyncUtil.syncSurvey.getAllSurveyOffline(this, apiResponseHelper);
            }
        } else {
            textOnOffline.setText(Constants.langData != null ? Constants.langData.getOffline() : status);
            imgOnOffline.setBackgroundResource(R.drawable.btn_circle_red);
        }
    }

    /**
     * Sets the grey badge on menu item 0 to the given count, shown as plain text.
     */
    public void showSurveyCount(int count) {
        textNavGrey.setText("" + count);
    }

    /**
     * A count of 0 hides the red badge with INVISIBLE, which keeps its space in the row; the text
     * is updated in both cases.
     */
    public void showRedCount() {
        int count = mySQLiteHelper.getOfflineSurveyCount();
        if (count == 0) {
            layNavRed.setVisibility(View.INVISIBLE);
        } else {
            layNavRed.setVisibility(View.VISIBLE);
        }

        textNavRed.setText("" + count);
    }

    private void registerNetworkBroadcast() {
        /** registering receiver for monitor network connectivity */
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * unregister network broadcast listener
     */
    protected void unregisterNetworkChanges() {
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example after a failed registration in onCreate.
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Each cleanup step has its own try block, so a failure in one does not skip the other.
        super.onDestroy();
        try {
            unregisterNetworkChanges();
        } catch (Exception e) {
        }
        try {
            stopGpsUse();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a GPSTracker and a GPSTrackerOption with "stop" and calls stopUsingGPS on each; each
     * step's exceptions are ignored separately.
     */
    private void stopGpsUse() {
        try {
            GPSTracker tracker;
            tracker = new GPSTracker(this, "stop");
            tracker.stopUsingGPS();
        } catch (Exception e) {
        }

        try {
            GPSTrackerOption trackerOption = new GPSTrackerOption(this, "stop");
            trackerOption.stopUsingGPS();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        Log.e("hereback", "hereback");
        // An open drawer takes the back press first, so closing the drawer never leaves the
        // current screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
            Log.e("hereback", "hereback" + fragment);
            if (fragment != null) {
                // QuestionFragment hands the back press to showDiaDraft instead of leaving the
                // screen.
                if (fragment instanceof QuestionFragment) {
                    QuestionFragment questionFragment = new QuestionFragment();
                    questionFragment.showDiaDraft(this);
                } else if (fragment instanceof ResetPasswordFragment) {
                    // The four secondary screens all return to home through changeToolbarTitle; a
                    // fragment of any other type falls through with no action.
                    changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                } else if (fragment instanceof SurveyListFragment) {
                    changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                } else if (fragment instanceof SurveyDraftFragment) {
                    changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                } else if (fragment instanceof AppSettingFragment) {
                    changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                } else if (fragment instanceof HomeFragment) {
                    HomeFragment homeFragment = (HomeFragment) fragment;
                    Log.e("hereval1", "hereval1 " + HomeFragment.selCatId);
                    // With a category selected (selCatId not 0), back resets the title and
                    // category view and stays on home; only with no category does the default back
                    // run.
                    if (HomeFragment.selCatId != 0) {
                        toolbar.setTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                        homeFragment.setCatData();
                    } else {
                        super.onBackPressed();
                    }

                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QuestionFragment gets results first and the method returns, so profile image handling
        // runs only when another fragment is showing.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
        Log.e("herefragment", "herefragment" + fragment);
        if (fragment != null) {
            if (fragment instanceof QuestionFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        // Canceled or failed picks do nothing; each of the three request codes resolves a local
        // path differently, shows it circle-cropped, then uploads it with the current name.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CameraUtil.RESULT_LOAD_CAMERA_IMAGE) {
                // For a camera shot, the path is the temporary file name CameraUtil created for
                // the capture.
                imagePath = cameraUtil.getTempCamFileName();
                Log.e("imgpath", "imgpath" + imagePath);
                try {
                    Glide.with(this).load(imagePath).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(imgProfile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (CoreApp.cd.isConnectingToInternet()) {
                        pd = ProgressDialogUtil.getProgressDialog(this);
                        pd.show();

                        new ApiHelper().saveProfile(CoreApp.appPreference.getPrefString(HomeActivity.this, "token"), textName.getText().toString().trim(), imagePath, HomeActivity.this);
                    } else {
                        DialogUtil.showDialogMsg(this, "Internet Error", getResources().getString(R.string.internet_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == CameraUtil.LOAD_GALLERY_IMAGE) {

                // A gallery result without a data URI is ignored, leaving imagePath unchanged.
                if (data.getData() != null) {
                    Uri selectedImage = data.getData();
                    imagePath = cameraUtil.getRealPathFromURI(selectedImage, this);
                    Log.e("imgpath", "imgpath" + imagePath);
                    try {
                        Glide.with(this).load(imagePath).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(imgProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (CoreApp.cd.isConnectingToInternet()) {
                            pd = ProgressDialogUtil.getProgressDialog(this);
                            pd.show();

                            new ApiHelper().saveProfile(CoreApp.appPreference.getPrefString(HomeActivity.this, "token"), textName.getText().toString().trim(), imagePath, HomeActivity.this);
                        } else {
                            DialogUtil.showDialogMsg(this, "Internet Error", getResources().getString(R.string.internet_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (requestCode == CameraUtil.GALLERY_KITKAT_INTENT_CALLED) {

                if (data.getData() != null) {
                    Uri selectedImage = data.getData();
                    // The KitKat request code resolves its URI through getPathKitKat instead of
                    // getRealPathFromURI.
                    imagePath = cameraUtil.getPathKitKat(selectedImage, this);
                    Log.e("imgpath", "imgpath" + imagePath);
                    try {
                        Glide.with(this).load(imagePath).placeholder(R.drawable.profile_pic).error(R.drawable.profile_pic).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(imgProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (CoreApp.cd.isConnectingToInternet()) {
                            pd = ProgressDialogUtil.getProgressDialog(this);
                            pd.show();

                            new ApiHelper().saveProfile(CoreApp.appPreference.getPrefString(HomeActivity.this, "token"), textName.getText().toString().trim(), imagePath, HomeActivity.this);
                        } else {
                            DialogUtil.showDialogMsg(this, "Internet Error", getResources().getString(R.string.internet_error));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
        Log.e("hereper", "hereper" + fragment);
        // Unlike onActivityResult there is no early return, so permission results are forwarded to
        // QuestionFragment and still handled by the camera helper below.
        if (fragment != null) {
            if (fragment instanceof QuestionFragment) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        // 400: camera permission request, 401: gallery permission request
        switch (requestCode) {
            case 400:
                cameraUtil.showImgCameraGallery("camera", permissions, grantResults);
                break;
            case 401:
                cameraUtil.showImgCameraGallery("gallery", permissions, grantResults);
                break;
        }

    }

    /**
     * Toggles between back-arrow mode (true) and hamburger mode (false); getSupportActionBar is
     * non-null only because initToolbar has already run.
     */
    private void enableViews(boolean enable) {
        if (enable) {

            // lock drawer, hide hamburger icon, show back button
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (!mToolBarNavigationListenerIsRegistered) {
                // The back arrow repeats onBackPressed's routing for QuestionFragment and the four
                // secondary screens; HomeFragment has no branch because home uses hamburger mode.
                toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
                        if (fragment != null) {
                            if (fragment instanceof QuestionFragment) {
                                QuestionFragment questionFragment = new QuestionFragment();
                                questionFragment.showDiaDraft(HomeActivity.this);
                            } else if (fragment instanceof ResetPasswordFragment) {
                                changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                            } else if (fragment instanceof SurveyListFragment) {
                                changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                            } else if (fragment instanceof SurveyDraftFragment) {
                                changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                            } else if (fragment instanceof AppSettingFragment) {
                                changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : getResources().getString(R.string.title_home));
                            }
                        }
                    }
                });
                mToolBarNavigationListenerIsRegistered = true;
            }

        } else {

            // unlock drawer, show hamburger icon
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

            toggle.setDrawerIndicatorEnabled(true);
            // Clearing the listener and the flag together lets the next enableViews(true) install
            // a fresh listener.
            toggle.setToolbarNavigationClickListener(null);
            mToolBarNavigationListenerIsRegistered = false;
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while a view has focus, including touches on text
        // fields, then the event is dispatched as usual.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSuccess(Response<JsonElement> response, String tag) {
        // The tag picks the handler; tags other than these two are ignored.
        if (tag.equalsIgnoreCase("sync_survey")) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // After a sync, HomeFragment is told to update only if it is the visible fragment and
            // a listener has been set.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.view_stub);
            if (fragment != null) {
                if (fragment instanceof HomeFragment) {
                    if (homeNotify != null)
                        homeNotify.notifyHome();
                }
            }

        } else if (tag.equalsIgnoreCase("save_profile")) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Gson maps the body into UpdateProfileResponse; on success the "name" preference
            // takes the header text, and "avatar" is replaced only when a non-empty image URL
            // comes back.
            UpdateProfileResponse updateProfileResponse = new Gson().fromJson(response.body(), UpdateProfileResponse.class);
            if (updateProfileResponse.getSuccess()) {
                CoreApp.appPreference.savePrefData(this, "name", textName.getText().toString().trim());
                if (!updateProfileResponse.getImage().equalsIgnoreCase(""))
                    CoreApp.appPreference.savePrefData(this, "avatar", updateProfileResponse.getImage());
            }
        }
    }

    /**
     * Only dismisses the shared dialog; the message is not shown, and any header name edit is left
     * as typed.
     */
    @Override
    public void onFailure(String message) {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
