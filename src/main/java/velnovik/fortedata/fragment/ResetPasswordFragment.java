/*
 * Lets the signed-in user change their password. The three fields are trimmed and checked in
 * order, then sent with the stored token to the reset request while a progress dialog shows. On a
 * successful reset, the new password and returned token are saved to preferences, and a login
 * request is made with the stored email and new password. That second response comes back through
 * the same onSuccess callback and is told apart by its request name. The progress dialog field is
 * shared by validate and both callbacks: it is created before the first request and dismissed on
 * failure, on a rejected reset, or when the login response arrives.
 */
package velnovik.fortedata.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.login.LoginResponse;
import velnovik.fortedata.webservices.model.resetpassword.ResetPasswordResponse;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import retrofit2.Response;

/**
 * Implementing ApiResponseHelper lets ApiHelper deliver both the reset_password and login results
 * to this fragment, so onSuccess must branch on the request name.
 */
public class ResetPasswordFragment extends Fragment implements ApiResponseHelper, View.OnClickListener{
    TextInputEditText edtOldPwd, edtNewPwd, edtConfirmPwd;
    TextInputLayout edtOldPwdLay, edtNewPwdLay, edtConfirmPwdLay;
    ImageView imgOldPwd, imgNewPwd, imgConfirmPwd;

    Button btnReset;

    /**
     * Holds the trimmed values from the last validate call; newPwd is read again in onSuccess
     * after the reset succeeds.
     */
    String oldPwd = "", newPwd = "", confirmPwd = "";
    /**
     * Assigned only in validate when the device is online, just before the reset request is sent;
     * every callback path that finishes the flow dismisses it.
     */
    ProgressDialog pd;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        // Sets the toolbar title by casting the host to HomeActivity, so this fragment has to be
        // hosted by that activity.
        initTool();
        initView(view);
        return view;
    }

    private void initView(View view) {
        edtOldPwd = view.findViewById(R.id.edt_old_pwd);
        edtNewPwd = view.findViewById(R.id.edt_new_pwd);
        edtConfirmPwd = view.findViewById(R.id.edt_confirm_pwd);

        imgOldPwd = view.findViewById(R.id.img_old_pwd);
        imgNewPwd = view.findViewById(R.id.img_new_pwd);
        imgConfirmPwd = view.findViewById(R.id.img_confirm_pwd);

        btnReset = view.findViewById(R.id.btn_reset);

        edtOldPwdLay = view.findViewById(R.id.textInputOld);
        edtNewPwdLay = view.findViewById(R.id.textInputLayoutNew);
        edtConfirmPwdLay = view.findViewById(R.id.textInputLayoutConfirm);

        // Each hint comes from the loaded language data when it is present, otherwise from the
        // bundled string resources.
        edtOldPwdLay.setHint(Constants.langData != null ? Constants.langData.getCurrent_password() : getActivity().getResources().getString(R.string.old_pass));
        edtNewPwdLay.setHint(Constants.langData != null ? Constants.langData.getNew_password() : getActivity().getResources().getString(R.string.new_pass));
        edtConfirmPwdLay.setHint(Constants.langData != null ? Constants.langData.getConfirm_new_password() : getActivity().getResources().getString(R.string.confirm_new_pass));

        // Closes any soft keyboard left open by the previous screen; when no view has focus this
        // does nothing.
        hideKeyboard();

        // Each of the three fields swaps its lock icon between the active and inactive drawable as
        // focus enters or leaves.
        edtOldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    imgOldPwd.setBackgroundResource(R.drawable.lock_blue_activate);
                } else {
                    imgOldPwd.setBackgroundResource(R.drawable.lock_black_deactivate);
                }
            }
        });

        edtNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    imgNewPwd.setBackgroundResource(R.drawable.lock_blue_activate);
                } else {
                    imgNewPwd.setBackgroundResource(R.drawable.lock_black_deactivate);
                }
            }
        });

        edtConfirmPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    imgConfirmPwd.setBackgroundResource(R.drawable.lock_blue_activate);
                } else {
                    imgConfirmPwd.setBackgroundResource(R.drawable.lock_black_deactivate);
                }
            }
        });

        edtConfirmPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Done on the last field runs the same validation as the button.
                // Returning true consumes the action; any other action returns false, so default
                // editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    validate();
                    handled = true;
                }
                return handled;
            }
        });
        btnReset.setOnClickListener(this);
    }

    private void initTool() {
        String title = Constants.langData != null ? Constants.langData.getChange_password() : getResources().getString(R.string.change_pwd);
        ((HomeActivity) getActivity()).changeToolbar(title);
    }

    @Override
    public void onClick(View view) {
        // Only the reset button registers this listener, so its id is the only case.
        switch (view.getId()){
            case R.id.btn_reset :
                validate();
        }
    }

    /**
     * The checks stop at the first failure and show exactly one dialog. Example: old "abc", new
     * "x1", confirm "x2" passes the three empty checks, fails the match check, and sends nothing.
     * Because of trimming, a field holding only spaces counts as empty.
     */
    private void validate() {
        oldPwd = edtOldPwd.getText().toString().trim();
        newPwd = edtNewPwd.getText().toString().trim();
        confirmPwd = edtConfirmPwd.getText().toString().trim();

        hideKeyboard();

        if (oldPwd.equals("")) {
            DialogUtil.showDialogMsg(getActivity(), "Old Password", getResources().getString(R.string.current_pwd));
            return;
        }

        if (newPwd.equals("")) {
            DialogUtil.showDialogMsg(getActivity(), "New Password", getResources().getString(R.string.new_pwd));
            return;
        }

        if (confirmPwd.equals("")) {
            DialogUtil.showDialogMsg(getActivity(), "Confirm New Password", getResources().getString(R.string.confirm_pwd));
            return;
        }

        if (!newPwd.equals(confirmPwd)) {
            DialogUtil.showDialogMsg(getActivity(), "Confirm Not Match", getResources().getString(R.string.confirm_pwd_match));
            return;
        }

        // When offline, a message dialog is shown instead, and no progress dialog is created.
        if (CoreApp.cd.isConnectingToInternet()) {
            pd = ProgressDialogUtil.getProgressDialogMsg(getActivity(), getActivity().getResources().getString(R.string.password_online));
            pd.show();
            ApiHelper apiHelper = new ApiHelper();
            // The request uses the token saved in preferences; its result returns through
            // onSuccess or onFailure on this fragment.
            apiHelper.resetPassword(CoreApp.appPreference.getPrefString(getActivity(), "token"), oldPwd, newPwd, ResetPasswordFragment.this);
        } else {
            DialogUtil.showDialogMsg(getActivity(), "Internet Error", getResources().getString(R.string.password_offline));
        }
    }

    @Override
    public void onSuccess(Response<JsonElement> response, String requestName) {
        // The body carries the session token, so it is not written to the log
        Log.e("response", "response " + requestName);
        String version = "";
        if (requestName.equalsIgnoreCase("reset_password")) {
            Gson gson = new Gson();
            ResetPasswordResponse resetPasswordResponse = gson.fromJson(response.body(), ResetPasswordResponse.class);
            if (resetPasswordResponse.getSuccess()) {
                // The new password must be saved before the login call below, because that call
                // reads the password back from preferences.
                CoreApp.appPreference.savePrefData(getActivity(), "password", newPwd);

                // The token returned by the reset replaces the stored one.
                CoreApp.appPreference.savePrefData(getActivity(), "token", resetPasswordResponse.getToken());

                // The success message is shown while the progress dialog stays up until the login
                // response arrives.
                showPwdMsg(getActivity(), "Change Password",resetPasswordResponse.getResponse());

                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    // The version code is sent as text; if the package lookup fails, it stays an
                    // empty string.
                    version = pInfo.versionCode + "";
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                String appName = "";
                // The app name sent with the login depends on the package name, compared without
                // regard to case.
                if(getActivity().getPackageName().equalsIgnoreCase("velnovik.fortedata.moa")){
                    appName = "MoA";
                }else {
                    appName = "Forte";
                }

                // Log in again with the new password to refresh the stored profile
                ApiHelper apiHelper = new ApiHelper();
                apiHelper.login(CoreApp.appPreference.getPrefString(getActivity(), "email"), CoreApp.appPreference.getPrefString(getActivity(), "password"), version, appName, ResetPasswordFragment.this);

            } else {
                // A rejected reset ends the flow here, so the dialog is dismissed and the server's
                // message is shown.
                if(pd.isShowing()){
                    pd.dismiss();
                }
                DialogUtil.showDialogMsg(getActivity(), "Error", resetPasswordResponse.getResponse());
            }
        } else if (requestName.equalsIgnoreCase("login")) {
            // The login response ends the flow whatever its outcome, so the progress dialog is
            // dismissed first.
            if(pd.isShowing()){
                pd.dismiss();
            }
            Gson gson = new Gson();
            LoginResponse loginResponse = gson.fromJson(response.body(), LoginResponse.class);
            if (loginResponse.getSuccess()) {
                LoginResponse.Profile profile = loginResponse.getProfile();
                // Stores the returned profile and token together with the email and the new
                // password.
                CoreApp.appPreference.savePrefData(getActivity(), profile, loginResponse.getToken(), CoreApp.appPreference.getPrefString(getActivity(), "email"), CoreApp.appPreference.getPrefString(getActivity(), "password"));

                showPwdMsg(getActivity(), "Change Password","Password Changed Successfully");
            } else {
                // When re-login fails, savePrefLong is called with the time_refresh key, and the
                // user is asked to reopen the app.
                CoreApp.appPreference.savePrefLong(getActivity(), "time_refresh");
                DialogUtil.showDialogMsg(getActivity(), "Error", "Please open the app again");
            }
        }
    }

    @Override
    public void onFailure(String message) {
        // Handles failures of both the reset and the login request in the same way.
        if(pd.isShowing()){
            pd.dismiss();
        }
        DialogUtil.showDialogMsg(getActivity(), "Server Error", Constants.langData != null?Constants.langData.getServer_error(): getResources().getString(R.string.server_error_try_again));
    }


    /**
     * Builds a message dialog with one Ok button. Pressing it closes the dialog and sets the home
     * toolbar title through the static HomeActivity.homeActivity reference, using the language
     * data when present.
     */
    public void showPwdMsg(final Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(msg);
        builder.setPositiveButton(
                "Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys(): context.getString(R.string.title_home));

                    }
                });

         AlertDialog alert = builder.create();
            // The no-title feature is requested on the created dialog before show is called.
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
    }

    private void hideKeyboard() {
        // Reads the currently focused view's window token to hide the keyboard; with no focused
        // view there is no token, so the call is skipped.
        if(getActivity().getCurrentFocus()!=null){
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
