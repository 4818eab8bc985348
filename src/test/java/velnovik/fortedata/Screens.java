package velnovik.fortedata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import velnovik.fortedata.activity.HomeActivity;
import velnovik.fortedata.activity.LoginActivity;
import velnovik.fortedata.fragment.HomeFragment;
import velnovik.fortedata.utils.AppPreference;
import velnovik.fortedata.utils.ConnectionDetector;
import velnovik.fortedata.utils.Constants;
import velnovik.fortedata.utils.SyncUtil;

/**
 * Drives the app's screens as a user would, for the tests.
 */
public class Screens {

    /* each test is a new process of the app: the statics that a process starts with, and the providers the device starts */
    public static void newProcess() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceKeyStore.install();
        Robolectric.buildContentProvider(PicassoProvider.class).create("velnovik.fortedata.com.squareup.picasso");
        CoreApp.cd = new ConnectionDetector(app);
        CoreApp.appPreference = new AppPreference(app);
        Constants.langData = null;
        Constants.arrData = null;
        HomeActivity.homeActivity = null;
        HomeFragment.selCatId = 0;
        HomeFragment.startTime = 0;
        SyncUtil.syncSurvey.syncRunning = false;
    }

    /*
     * The device's media provider, the host's part when a camera intent carries a file URI: it
     * scans the file and hands back its URI.
     */
    public static void mediaScanner() {
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
    }

    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(manager).setDefaultNetworkActive(true);
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    /* logs in on the login screen and waits on the home screen for the survey listing (intents other screens started before are passed over) */
    public static HomeActivity login(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] home = new Intent[1];
        StubServer.await(() -> (home[0] = shadowOf(login).getNextStartedActivity()) != null && home[0].getComponent() != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        StubServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    /* the message of the dialog shown last, once it shows (not a progress dialog); its OK is then tapped */
    public static String dialogMessage() throws InterruptedException {
        StubServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            dialog.dismiss();
        }
        ShadowLooper.idleMainLooper();
        return message;
    }

    /* waits for a dialog with this message, then taps its OK */
    public static void awaitDialog(String message) throws InterruptedException {
        StubServer.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
                    && message.equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        });
        dialogMessage();
    }

    /* taps an item of the screen's options menu */
    public static void menu(Activity activity, int item) {
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(item));
        ShadowLooper.idleMainLooper();
    }

    /* the activity's list as the screen shows it, once the screen has been drawn */
    public static RecyclerView shownList(Activity activity) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return activity.findViewById(R.id.my_recycler_view);
    }

    /* opens the survey card at the position on Home, past its description */
    public static void openSurvey(HomeActivity home, int position) {
        shownList(home).getChildAt(position).findViewById(R.id.card_view).performClick();
        ShadowLooper.idleMainLooper();
        Dialog description = ShadowDialog.getLatestDialog();
        if (description != null && description.isShowing() && description.findViewById(R.id.check_desc) != null) {
            description.findViewById(R.id.save_button).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /* answers the one-page Household Visit survey (the first card) and submits it; the message it ends with */
    public static String answerHouseholdVisit(HomeActivity home, String name) throws InterruptedException {
        openSurvey(home, 0);
        RecyclerView rows = shownList(home);
        ((EditText) ((ViewGroup) rows.getChildAt(0).findViewById(R.id.lay_start)).getChildAt(0)).setText(name);
        ((ViewGroup) ((ViewGroup) rows.getChildAt(1).findViewById(R.id.lay_start)).getChildAt(1)).getChildAt(0).performClick();
        home.findViewById(R.id.btn_submit).performClick();
        return dialogMessage();
    }
}
