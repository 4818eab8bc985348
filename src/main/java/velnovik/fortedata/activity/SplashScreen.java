/*
 * Launch screen that decides where to go after a fixed four-second delay. With no saved token it
 * opens LoginActivity. With a token whose "time_refresh" timestamp is more than ten minutes away,
 * and with a connection, it logs in again using the stored email and password to get a fresh
 * token. In every other case it opens HomeActivity. The refresh reply also ends at HomeActivity
 * whether it succeeds or fails, so a failed refresh never sends the user back to login.
 */
package velnovik.fortedata.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.login.LoginResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import retrofit2.Response;

public class SplashScreen extends Activity implements ApiResponseHelper {

    ProgressDialog pd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        proceedToApp();

    }

    /* proceed next activity */
    private void proceedToApp() {

        // The handler is created on the main thread in onCreate, so navigateToNext runs on the UI
        // thread after 4000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToNext();
            }
        }, 4000L);
    }

    private void navigateToNext() {

        String token = CoreApp.appPreference.getPrefString(SplashScreen.this, "token");

        if (!token.equalsIgnoreCase("")) {
            /*=======check minutes comparison with token generation time======*/
            Long sPrefTime = CoreApp.appPreference.getPrefLong(SplashScreen.this, "time_refresh");
            long diffTime = 0;
            // The absolute difference is taken, so a stored time later than now still gives a
            // positive age in seconds.
            if (System.currentTimeMillis() > sPrefTime) {
                diffTime = (System.currentTimeMillis() - sPrefTime) / 1000;
            } else {
                diffTime = (sPrefTime - System.currentTimeMillis()) / 1000;
            }
            // Whole minutes, rounded down: 659 s gives 10 and no refresh, while 661 s gives 11 and
            // triggers a refresh.
            int mins = (int) (diffTime) / 60;

            Log.e("token_time", "token_time"+mins);


            if(mins>10)
            {

                // When offline, the old token is kept and HomeActivity opens without a refresh.
                if (CoreApp.cd.isConnectingToInternet()) {

                    try {
                        pd = ProgressDialogUtil.getProgressDialog(SplashScreen.this);
                        pd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    String app_version_name = "";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        // The version code as text, so 14 becomes "14", or empty if the lookup
                        // fails; this matches what LoginActivity sends.
                        app_version_name = app_version_name + pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    String app_name = "Forte";
                    if (getPackageName().equalsIgnoreCase("velnovik.fortedata.moa")) {
                        app_name = "MoA";
                    } else {
                        app_name = "Forte";
                    }

                    /*=========calling token refresh============*/
                    new ApiHelper().login(CoreApp.appPreference.getPrefString(SplashScreen.this, "email"),
                            CoreApp.appPreference.getPrefString(SplashScreen.this, "password"),
                            app_version_name, app_name,
                            SplashScreen.this);
                }
                else
                {
                    startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                    finish();
                }


            }
            else
            {
                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(SplashScreen.this, LoginActivity.class));
            finish();
        }
    }


    @Override
    public void onSuccess(Response<JsonElement> response, String requestType) {

        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The body is parsed as a login response only for the "login" request type; any other type
        // is ignored.
        if (requestType.equalsIgnoreCase("login")) {

            final LoginResponse login_response = new Gson().fromJson(response.body(), LoginResponse.class);

            if (login_response.getSuccess()) {

                LoginResponse.Profile profile = login_response.getProfile();

                // The stored email and password are written back unchanged, together with the new
                // token and profile.
                CoreApp.appPreference.savePrefData(SplashScreen.this, profile, login_response.getToken(),
                        CoreApp.appPreference.getPrefString(SplashScreen.this, "email"),
                        CoreApp.appPreference.getPrefString(SplashScreen.this, "password"));

                /* for saving the language data after login */
                LoginResponse.Lang langdata = login_response.getLang();
                String jsonStr = new Gson().toJson(langdata);
                Log.e("herestr", "herestr" + jsonStr);
                // Written under "lang_data", the key CoreApp reads on startup, and set in
                // Constants.langData for this session.
                CoreApp.appPreference.savePrefData(SplashScreen.this, "lang_data", jsonStr);
                Constants.langData = langdata;

                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                finish();


            } else {

                // A rejected refresh still opens HomeActivity with the previously stored token and
                // data.
                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                finish();


            }
        }

    }


    @Override
    public void onFailure(String message) {
        try {
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A network or server failure also continues to HomeActivity rather than holding the user
        // on this screen.
        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
        finish();

    }

    private void dismissDialog() {
        try {
            // pd stays null when no refresh was started or the dialog could not be created, hence
            // the null check.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
