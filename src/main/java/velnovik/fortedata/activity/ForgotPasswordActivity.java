/*
 * Lets a user request a password reset by email. A tap on the send button runs validate, which
 * checks the field and the connection, then shows a progress dialog and sends the request through
 * ApiHelper with this activity as the callback. onSuccess or onFailure then closes that dialog and
 * reports the result. The pd field is assigned only in validate, just before the request, and both
 * callbacks dismiss it, so they rely on a request having been started from this screen.
 */
package velnovik.fortedata.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.utils.ProgressDialogUtil;
import velnovik.fortedata.webservices.ApiHelper;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;
import velnovik.fortedata.webservices.model.forgotpassword.ForgotPasswordResponse;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener, ApiResponseHelper {

    Button btnSend;
    ImageView imgEmail;

    TextInputEditText edtEmail;


    ProgressDialog pd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initView();
    }

    private void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.forgetpwd));
        toolbar.setNavigationIcon(R.drawable.left_arrow);
        // The toolbar's back arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        /* definition */
        btnSend = findViewById(R.id.btn_send);
        edtEmail = findViewById(R.id.edt_email);
        imgEmail = findViewById(R.id.img_email);

        /* switch email icon on focus */
        hideKeyboard();
        edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    imgEmail.setBackgroundResource(R.drawable.email_blue_activate);
                } else {
                    imgEmail.setBackgroundResource(R.drawable.email_black_deactivate);
                }
            }
        });

        /* set listeners */
        btnSend.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.btn_send:

                validate();


                break;

        }
    }

    private void validate() {

        // Trimmed, so a field holding only spaces counts as empty and gets the enter-email prompt.
        String mEmail = edtEmail.getText().toString().trim();
        hideKeyboard();

        /* email validation*/
        if(!mEmail.equals(""))
        {

            /*================API call===============*/

            if (CoreApp.cd.isConnectingToInternet()) {

                // Reached only with a non-empty email and a connection; otherwise a dialog says
                // which check failed, and no request or progress dialog is made.
                pd = ProgressDialogUtil.getProgressDialogMsg(ForgotPasswordActivity.this, getResources().getString(R.string.password_online));
                pd.show();
                // The reply arrives later through onSuccess or onFailure on this activity.
                new ApiHelper().forgotPassword(mEmail, ForgotPasswordActivity.this);
            }
            else
                DialogUtil.showDialogMsg(ForgotPasswordActivity.this, "Internet Error", getResources().getString(R.string.password_reset_offline));

        }else
            DialogUtil.showDialogMsg(ForgotPasswordActivity.this, "Password", getResources().getString(R.string.enter_email));
    }

    @Override
    public void onSuccess(Response<JsonElement> response, String requestType) {



        // Logs the raw body at error level on every reply.
        Log.e("response", "response" + response.body());
        if (pd.isShowing()) {
            pd.dismiss();
        }

        // A reply with any other request type is ignored once the progress dialog is closed.
        if (requestType.equalsIgnoreCase("forgot_password")) {


            // Gson maps the JSON body onto ForgotPasswordResponse; its success flag picks the
            // branch, and its response text is shown in either case.
            final ForgotPasswordResponse forgot_pwd_response = new Gson().fromJson(response.body(), ForgotPasswordResponse.class);


            if (forgot_pwd_response.getSuccess()) {


                final AlertDialog.Builder bld = new AlertDialog.Builder(this,R.style.MyAlertDialogChangeStyle);
                bld.setMessage(forgot_pwd_response.getResponse());
                bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Ends this screen once the user acknowledges the reset message.
                        finish();
                    }
                });

                AlertDialog alertDialog = bld.create();
                // Must run before show, because window features can't be requested once the
                // dialog's content is set up.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.show();
                // The dialog creates its buttons only when shown, so the button is restyled here
                // rather than through the builder.
                Button buttonPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPositive.setBackground(getResources().getDrawable(R.drawable.btn_bgstraight_change));



            } else {
                DialogUtil.showDialogMsg(ForgotPasswordActivity.this, "Error", forgot_pwd_response.getResponse());
            }
        }

    }

    @Override
    public void onFailure(String message) {

        if (pd.isShowing()) {
            pd.dismiss();
        }
        // The failure message passed in is not shown; every failure gets the same generic retry
        // text.
        DialogUtil.showDialogMsg(ForgotPasswordActivity.this, "Server Error", getResources().getString(R.string.server_error_try_again));

    }


    /* touch gesture to hide keyboard */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Hides the soft keyboard on every touch, then passes the event on so normal touch
        // handling still happens.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);

    }

    /* method to close keyboard */
    private void hideKeyboard() {

        // With no focused view there is no window token to use, so nothing is done.
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        }
    }
}
