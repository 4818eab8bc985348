/*
 * Settings screen with two switches, each saved to app preferences as soon as it is toggled:
 * "sync" stores "auto" or "manual", and "autoDesc" stores "0" when descriptions are on and "1"
 * when they are off. On creation it reads the stored values to set the switches and their
 * messages. Labels come from Constants.langData when that is loaded and from string resources
 * otherwise. syncState follows the sync switch, and the reset button saves the sync preference
 * again from it. The ApiResponseHelper callbacks dismiss the progress dialog, and a message dialog
 * resets the HomeActivity toolbar title.
 */
package velnovik.fortedata.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.DialogUtil;
import velnovik.fortedata.webservices.interfaces.ApiResponseHelper;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.google.gson.JsonElement;

import retrofit2.Response;

public class AppSettingFragment extends Fragment implements ApiResponseHelper, View.OnClickListener
{

    Button btnReset;
    ProgressDialog pd;

    LabeledSwitch switchAuto, switchAutoDesc;

    TextView textSyncMsg, textSync, textDesc, textDescMsg;

    /**
     * 1 means automatic sync and 0 means manual. It is set from the stored preference and again on
     * every toggle.
     */
    int syncState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_setting, container, false);

        // The toolbar title is set before the views are bound. The activity is cast to
        // HomeActivity, so the fragment must be hosted there.
        initTool();
        initView(view);

        return view;

    }

    private void initView(View view)
    {
        btnReset = view.findViewById(R.id.btn_reset);

        switchAuto = view.findViewById(R.id.switch_auto);
        textSyncMsg = view.findViewById(R.id.text_sync_msg);
        textDescMsg = view.findViewById(R.id.text_desc_msg);
        textSync = view.findViewById(R.id.text_sync);
        textDesc = view.findViewById(R.id.text_auto_desc);

        switchAutoDesc = view.findViewById(R.id.switch_auto_desc);

        hideKeyboard();

        if (Constants.langData != null) {
            textSync.setText(Constants.langData.getAuto_sync());
        }

        if (Constants.langData != null) {
            textDesc.setText(Constants.langData.getShow_description());
        }

        // The stored value is compared ignoring case, and any value other than "auto" is shown as
        // manual sync.
        if (CoreApp.appPreference.getPrefString(getActivity(), "sync").equalsIgnoreCase("auto"))
        {
            syncState = 1;
            switchAuto.setOn(true);
            if (Constants.langData != null) {
                textSyncMsg.setText(Constants.langData.getAuto_sync_on());
            } else {
                textSyncMsg.setText(getActivity().getResources().getString(R.string.auto_sync_msg));
            }
        }
        else
        {
            syncState = 0;
            switchAuto.setOn(false);
            if (Constants.langData != null) {
                textSyncMsg.setText(Constants.langData.getAuto_sync_off());
            } else {
                textSyncMsg.setText(getActivity().getResources().getString(R.string.manual_sync_msg));
            }
        }

        // The value is inverted: "1" turns the description switch off, and any other value turns
        // it on.
        if (CoreApp.appPreference.getPrefString(getActivity(), "autoDesc").equalsIgnoreCase("1"))
        {

            switchAutoDesc.setOn(false);
            if (Constants.langData != null) {
                textDescMsg.setText(Constants.langData.getShow_description_off());
            } else {
                textDescMsg.setText(getActivity().getResources().getString(R.string.auto_desc_off_msg));
            }
        }
        else
        {

            switchAutoDesc.setOn(true);
            if (Constants.langData != null) {
                textDescMsg.setText(Constants.langData.getShow_description_on());
            } else {
                textDescMsg.setText(getActivity().getResources().getString(R.string.auto_desc_on_msg));
            }
        }

        btnReset.setOnClickListener(this);

        // Each toggle saves the preference right away and updates the message, so no separate save
        // step is needed for the switch.
        switchAuto.setOnToggledListener(new OnToggledListener()
        {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn)
            {
                if (isOn)
                {
                    syncState = 1;

                    CoreApp.appPreference.savePrefData(getActivity(), "sync", "auto");

                    if (Constants.langData != null) {
                        textSyncMsg.setText(Constants.langData.getAuto_sync_on());
                    } else {
                        textSyncMsg.setText(getActivity().getResources().getString(R.string.auto_sync_msg));
                    }
                } else
                {
                    syncState = 0;

                    CoreApp.appPreference.savePrefData(getActivity(), "sync", "manual");

                    if (Constants.langData != null) {
                        textSyncMsg.setText(Constants.langData.getAuto_sync_off());
                    } else {
                        textSyncMsg.setText(getActivity().getResources().getString(R.string.manual_sync_msg));
                    }
                }
            }
        });

        // Writes "0" when turned on and "1" when turned off, the inverse of the switch state, to
        // match how the stored value is read above.
        switchAutoDesc.setOnToggledListener(new OnToggledListener()
        {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn)
            {
                if (isOn)
                {
                    CoreApp.appPreference.savePrefData(getActivity(), "autoDesc", "0");

                    if (Constants.langData != null) {
                        textDescMsg.setText(Constants.langData.getShow_description_on());
                    } else {
                        textDescMsg.setText(getActivity().getResources().getString(R.string.auto_desc_on_msg));
                    }
                } else
                {

                    CoreApp.appPreference.savePrefData(getActivity(), "autoDesc", "1");

                    if (Constants.langData != null) {
                        textDescMsg.setText(Constants.langData.getShow_description_off());
                    } else {
                        textDescMsg.setText(getActivity().getResources().getString(R.string.auto_desc_off_msg));
                    }
                }
            }
        });

    }

    private void initTool()
    {

        ((HomeActivity) getActivity()).changeToolbar(Constants.langData != null ? Constants.langData.getApp_settings() : getResources().getString(R.string.app_setting));
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_reset)
        {
            validate();
        }
    }

    /**
     * Hides the keyboard, then saves "auto" or "manual" from syncState, the same value the switch
     * listener last stored.
     */
    private void validate()
    {

        hideKeyboard();

        if (syncState == 1)
        {
            CoreApp.appPreference.savePrefData(getActivity(), "sync", "auto");
        } else
        {
            CoreApp.appPreference.savePrefData(getActivity(), "sync", "manual");
        }
    }

    /**
     * Logs the body and dismisses the progress dialog if it is showing.
     */
    @Override
    public void onSuccess(Response<JsonElement> response, String type)
    {
        Log.e("response", "response" + String.valueOf(response.body()));
        if (pd.isShowing())
        {
            pd.dismiss();
        }

        type.equalsIgnoreCase("app_setting");
    }

    @Override
    public void onFailure(String message)
    {
        if (pd.isShowing())
        {
            pd.dismiss();
        }
        // The title is a fixed English string, and the body is localized when language data is
        // loaded.
        DialogUtil.showDialogMsg(getActivity(), "Server Error", Constants.langData != null ? Constants.langData.getServer_error() : getResources().getString(R.string.server_error_try_again));


    }

    /**
     * Shows msg with an Ok button. Ok closes the dialog and sets the toolbar title through the
     * static HomeActivity.homeActivity to the all-surveys label.
     */
    public void showPwdMsg(final Context context, String title, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(msg);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.cancel();

                HomeActivity.homeActivity.changeToolbarTitle(Constants.langData != null ? Constants.langData.getAll_surveys() : context.getString(R.string.title_home));

            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }

    /**
     * Only acts when some view in the activity has focus, because the window token is taken from
     * that view.
     */
    private void hideKeyboard()
    {
        View view = getActivity().getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }
}
