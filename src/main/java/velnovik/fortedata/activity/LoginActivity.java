/*
 * Sign-in screen. validate checks the email and then the password, requires a connection, and
 * shows a progress dialog. It then sends the credentials, the app's version code and an app name
 * chosen by package name through ApiHelper, with this activity as the callback. On a successful
 * reply, onSuccess stores the profile, token, credentials, a sync setting and the language data in
 * CoreApp.appPreference, sets Constants.langData and opens HomeActivity. A NetworkChangeReceiver
 * listens for connectivity broadcasts for the whole life of the activity.
 */
package velnovik.fortedata.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.receiver.NetworkChangeReceiver;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.login.LoginResponse;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseHelper {


    Button btnLogin;
    ImageView imgEmail, imgPwd;

    TextInputEditText edtEmail, edtPwd;
    TextView textFrgtPwd;

    ProgressDialog pd;

    /**
     * Filled by validate with the trimmed input and read again in onSuccess, so they must still
     * hold the submitted values when the reply is saved.
     */
    String mEmail = "", mPasswords = "";

    NetworkChangeReceiver networkChangeReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        /* register network change receiver for this activity */
        try {
            // Registration errors are swallowed, leaving the screen usable without the receiver;
            // onDestroy unregisters under the same kind of guard.
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {

        }

        initView();
    }

    private void initView() {
        /* definition */
        btnLogin = findViewById(R.id.btn_login);
        edtEmail = findViewById(R.id.edt_email);
        edtPwd = findViewById(R.id.edt_pwd);
        imgEmail = findViewById(R.id.img_email);
        imgPwd = findViewById(R.id.img_pwd);
        textFrgtPwd = findViewById(R.id.text_frgt_pwd);

        /* switch field icons on focus */
        hideKeyboard();
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imgEmail.setBackgroundResource(R.drawable.email_activated);
                } else {
                    imgEmail.setBackgroundResource(R.drawable.email_deactivated);
                }
            }
        });

        edtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imgPwd.setBackgroundResource(R.drawable.lock_activated);
                } else {
                    imgPwd.setBackgroundResource(R.drawable.lock_deactivated);
                }
            }
        });


        // Pressing Done on the password keyboard submits the same way the login button does;
        // returning true consumes that action, and other actions fall through to the default
        // handling.
        edtPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate();
                    return true;
                }
                return false;
            }
        });


        /* set listeners */
        btnLogin.setOnClickListener(LoginActivity.this);
        textFrgtPwd.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            /* for login button */
            case R.id.btn_login:
                validate();
                break;

            /* for forget password textview*/
            case R.id.text_frgt_pwd:
                hideKeyboard();
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
        }
    }

    private void validate() {

        // Both values are trimmed, so fields holding only spaces fail the checks below; the email
        // is checked first, so an empty email hides a missing password.
        mEmail = edtEmail.getText().toString().trim();
        mPasswords = edtPwd.getText().toString().trim();
        hideKeyboard();

        /* email validation*/
        if (!mEmail.equals("")) {

            /* password validation */
            if (!mPasswords.equals("")) {

                /*================API call===============*/
                if (CoreApp.cd.isConnectingToInternet()) {
                    // A failure to build or show the dialog is only logged; the request still goes
                    // out, and dismissDialog copes with pd being null.
                    try {
                        pd = ProgressDialogUtil.getProgressDialogMsg(LoginActivity.this,
                                getResources().getString(R.string.login_online));
                        pd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Sent as the version code in text form, so versionCode 14 gives "14"; if the
                    // package lookup fails, it stays empty.
                    String app_version_name = "";
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        app_version_name = app_version_name + pInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }


                    String app_name = "Forte";
                    // A build installed under that package name reports a different app name;
                    // every other package uses the default.
                    if (getPackageName().equalsIgnoreCase("velnovik.fortedata.moa")) {
                        app_name = "MoA";
                    } else {
                        app_name = "Forte";
                    }


                    // The reply comes back through onSuccess or onFailure on this activity.
                    new ApiHelper().login(mEmail, mPasswords, app_version_name, app_name, LoginActivity.this);
                } else
                    DialogUtil.showDialogMsg(LoginActivity.this, "Internet Error", getResources().getString(R.string.login_offline));


            } else
                DialogUtil.showDialogMsg(LoginActivity.this, "Password", getResources().getString(R.string.enter_pwd));
        } else
            DialogUtil.showDialogMsg(LoginActivity.this, "Email", getResources().getString(R.string.enter_email));

    }

    @Override
    public void onSuccess(Response<JsonElement> response, String requestType) {

        Log.e("response", "response received");

        try {
            // Closed first so the progress dialog never stays up, whichever branch follows.
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reply with any other request type is ignored after the dialog closes.
        if (requestType.equalsIgnoreCase("login")) {

            final LoginResponse login_response = new Gson().fromJson(response.body(), LoginResponse.class);

            if (login_response.getSuccess()) {

                LoginResponse.Profile profile = login_response.getProfile();

                CoreApp.appPreference.savePrefData(LoginActivity.this, profile, login_response.getToken(), mEmail, mPasswords);
                // Sync mode is set to "auto" on every successful login, replacing any earlier
                // value under that key.
                CoreApp.appPreference.savePrefData(LoginActivity.this, "sync", "auto");


                /* for saving the language data after login */
                LoginResponse.Lang langdata = login_response.getLang();
                String jsonStr = new Gson().toJson(langdata);
                Log.e("herestr", "herestr" + jsonStr);
                // Saved under "lang_data", the key CoreApp reads at startup, so the language data
                // survives a restart; Constants.langData is also set so the current session uses
                // it at once.
                CoreApp.appPreference.savePrefData(LoginActivity.this, "lang_data", jsonStr);
                Constants.langData = langdata;

                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                // Finishing removes the login screen from the back stack, so Back from
                // HomeActivity doesn't return here.
                finish();
            } else {

                DialogUtil.showDialogMsg(LoginActivity.this, "Error", login_response.getResponse());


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
        // The failure message passed in is dropped, and a fixed retry text is shown instead.
        DialogUtil.showDialogMsg(LoginActivity.this, "Server Error", getResources().getString(R.string.server_error_try_again));

    }

    /**
     * Checks pd for null because it stays unset when no request was started or the dialog could
     * not be built.
     */
    private void dismissDialog() {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* touch gesture to hide keyboard */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Hides the keyboard on any touch, then forwards the event so taps still reach their
        // views.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);

    }

    /* method to close keyboard */
    private void hideKeyboard() {

        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws when the receiver was never registered, for instance if
            // registration failed in onCreate; the empty catch absorbs that.
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {

        }

    }
}
