/*
 * Robolectric tests of the account flows, each run against a fresh stub server process. They cover
 * the splash screen's choice between a saved token and a new login, the login and forgot-password
 * checks, and the drawer's user details. They also cover changes to the password, profile name and
 * photo, the camera permission, the settings switches, back navigation, help and logout. Each test
 * starts from reset app statics and drives the real activities, reading results from dialogs,
 * started intents and stored preferences. Server replies arrive off the main thread, so the tests
 * wait with StubServer.await, which runs the main looper until a condition holds.
 */
package velnovik.fortedata.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import velnovik.fortedata.CoreApp;
import velnovik.fortedata.R;
import velnovik.fortedata.Screens;
import velnovik.fortedata.StubServer;
import velnovik.fortedata.fragment.AppSettingFragment;
import velnovik.fortedata.fragment.HomeFragment;
import velnovik.fortedata.fragment.ResetPasswordFragment;
import velnovik.fortedata.utils.CameraUtil;
import velnovik.fortedata.utils.Prefs;
import velnovik.fortedata.webservices.ApiHelper;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final StubServer server = new StubServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Resets the statics and providers a new app process would have, since tests in one JVM
        // would otherwise see statics set by earlier tests.
        Screens.newProcess();
    }


    /**
     * Reads through CoreApp.appPreference as the app does; assertions below compare with an empty
     * string for keys that were cleared or never set.
     */
    private String pref(String key) {
        return CoreApp.appPreference.getPrefString(app, key);
    }

    /**
     * Starts the splash screen and moves the main looper clock four seconds ahead so work it posts
     * with a delay runs. It then waits until another activity is started and returns that intent.
     */
    private Intent splashLeadsTo() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        final Intent[] next = new Intent[1];
        try {
            StubServer.await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return next[0];
    }

    @Test
    public void splashOpensHomeWithAFreshTokenAndLogsInAgainWithAnOldOne() {
        // Email and token are set in Prefs directly, but the password is saved through
        // appPreference, which does not keep it as plain text in Prefs (the drawer test checks
        // this).
        Prefs.setValue(app, "email", "ana@acme.test");
        CoreApp.appPreference.savePrefData(app, "password", "secret1");
        Prefs.setValue(app, "token", "saved-token");
        // A refresh time five minutes old (300000 ms) keeps the saved token, while eleven minutes
        // (660000 ms) below makes the splash log in again, so the cut-off lies between the two.
        Prefs.setValue(app, "time_refresh", "" + (System.currentTimeMillis() - 5 * 60000));
        assertEquals(HomeActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        assertEquals("saved-token", pref("token"));

        Prefs.setValue(app, "time_refresh", "" + (System.currentTimeMillis() - 11 * 60000));
        assertEquals(HomeActivity.class.getName(), splashLeadsTo().getComponent().getClassName());
        // A new token, the server's name and its language data show that a real login ran, not
        // just a redirect to home.
        assertNotEquals("saved-token", pref("token"));
        assertEquals("Ana Field", pref("name"));
        assertTrue(pref("lang_data").contains("Reload Surveys"));
    }

    @Test
    public void loginRefusesEmptyFieldsNoConnectionAndAWrongPassword() throws Exception {
        // The steps share one screen and its fields, so each check depends on the text left by the
        // one before: no email, then no password, then offline, then a wrong password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.edt_email);
        EditText password = login.findViewById(R.id.edt_pwd);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.enter_email), Screens.dialogMessage());
        email.setText("ana@acme.test");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.enter_pwd), Screens.dialogMessage());
        password.setText("wrong");
        Screens.setOnline(false);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.login_offline), Screens.dialogMessage());
        // The connectivity broadcast is delivered, and the looper run, while the device still
        // reports no network, before it goes online for the last attempt.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        Screens.setOnline(true);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("The email or password is not correct.", Screens.dialogMessage());
        assertEquals("", pref("token"));
    }

    @Test
    public void loginShowsTheUserAndTheServersTitlesInTheDrawer() throws Exception {
        // The header texts and the first menu title come from the server's account and language
        // data, not from string resources.
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        NavigationView navigation = home.findViewById(R.id.nav_view);
        assertEquals("Ana Field", ((TextView) navigation.getHeaderView(0).findViewById(R.id.text_name)).getText().toString());
        assertEquals("Surveyor", ((TextView) navigation.getHeaderView(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Acme", ((TextView) navigation.getHeaderView(0).findViewById(R.id.text_cmpny_name)).getText().toString());
        assertEquals("Reload Surveys", navigation.getMenu().getItem(0).getTitle().toString());
        assertEquals("auto", pref("sync"));
        assertEquals("secret1", pref("password"));
        // pref returns the password as typed, while the raw Prefs value under the same key does
        // not contain it.
        assertFalse(Prefs.getvalue(app, "password", "").contains("secret1"));
    }

    @Test
    public void forgotPasswordChecksTheEmailWithTheServer() throws Exception {
        // The empty field is refused with a string resource; the unknown address gets the server's
        // own message.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        EditText email = forgot.findViewById(R.id.edt_email);
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals(app.getString(R.string.enter_email), Screens.dialogMessage());
        email.setText("nobody@acme.test");
        forgot.findViewById(R.id.btn_send).performClick();
        assertEquals("No account is registered for nobody@acme.test.", Screens.dialogMessage());
        email.setText("ana@acme.test");
        forgot.findViewById(R.id.btn_send).performClick();
        // The success dialog is an androidx AlertDialog, which Screens.dialogMessage would only
        // dismiss because it taps OK for android.app.AlertDialog alone. The test therefore taps
        // the positive button itself to see the screen finish.
        StubServer.await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog sent = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Instructions to reset your password were sent to ana@acme.test.", ((TextView) sent.findViewById(android.R.id.message)).getText().toString());
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void changePasswordChecksTheFieldsThenTheServerKeepsOnlyTheNewOne() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_change_pwd));
        ShadowLooper.idleMainLooper();
        EditText old = home.findViewById(R.id.edt_old_pwd);
        EditText fresh = home.findViewById(R.id.edt_new_pwd);
        EditText confirm = home.findViewById(R.id.edt_confirm_pwd);
        // Each row holds the old, new and confirm text and the message expected; the first four
        // expect app string resources in field order, the last the server's reply.
        String[][] steps = {{"", "", "", app.getString(R.string.current_pwd)}, {"x", "", "", app.getString(R.string.new_pwd)},
                {"x", "new1", "", app.getString(R.string.confirm_pwd)}, {"x", "new1", "new2", app.getString(R.string.confirm_pwd_match)},
                {"wrong", "new1", "new1", "The current password is not correct."}};
        for (String[] step : steps) {
            old.setText(step[0]);
            fresh.setText(step[1]);
            confirm.setText(step[2]);
            home.findViewById(R.id.btn_reset).performClick();
            assertEquals(step[3], Screens.dialogMessage());
        }
        // The loop leaves new and confirm both set to new1, so only the current password needs
        // changing for the accepted attempt.
        String token = pref("token");
        old.setText("secret1");
        home.findViewById(R.id.btn_reset).performClick();
        Screens.awaitDialog("Password Changed Successfully");
        assertEquals("new1", pref("password"));
        assertNotEquals(token, pref("token"));

        // A login with the old password is then refused, so the server no longer accepts it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_email)).setText("ana@acme.test");
        ((EditText) login.findViewById(R.id.edt_pwd)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("The email or password is not correct.", Screens.dialogMessage());
    }

    @Test
    public void profileNameRefusesABlankNameAndIsSavedByTheServer() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        NavigationView navigation = home.findViewById(R.id.nav_view);
        navigation.getHeaderView(0).findViewById(R.id.img_edt).performClick();
        // A name of spaces only is refused, and the edit dialog stays open for another try.
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_note)).setText("  ");
        edit.findViewById(R.id.save_button).performClick();
        assertEquals("Please enter name", Screens.dialogMessage());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.edit_note)).setText("Ana Maria");
        edit.findViewById(R.id.save_button).performClick();
        // The reply comes back asynchronously, so the save is only known to be done once the
        // stored name changes.
        StubServer.await(() -> pref("name").equals("Ana Maria"));

        // After the statics are reset, logging in again against the same server process shows the
        // changed name in the header.
        Screens.newProcess();
        assertEquals("Ana Maria", ((TextView) ((NavigationView) Screens.login("ana@acme.test", "secret1").findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.text_name)).getText().toString());
    }

    @Test
    public void profilePhotoFromTheCameraAndTheGalleryIsUploaded() throws Exception {
        // Camera and storage permissions are granted up front, and the media stub answers for the
        // camera's file URI, so neither choice stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.mediaScanner();
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        NavigationView navigation = home.findViewById(R.id.nav_view);
        String[] avatars = new String[2];
        // Chooser item 0 is the camera and item 1 the gallery; each picture's first byte is its
        // choice, so the file the server serves back can be matched to its upload.
        for (int choice = 0; choice < 2; choice++) {
            navigation.getHeaderView(0).findViewById(R.id.img_profile).performClick();
            AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(chooser).clickOnItem(choice);
            ShadowLooper.idleMainLooper();
            Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
            File picture = File.createTempFile("picture", ".jpg");
            Files.write(picture.toPath(), new byte[]{(byte) choice, 7, 7});
            final String before = pref("avatar");
            // The camera writes to the file named in EXTRA_OUTPUT and returns no data, so the
            // picture is copied there first; the gallery instead returns the picked file's URI as
            // result data.
            if (choice == 0) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.getAction());
                File target = new File(((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
                Files.copy(picture.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(home).receiveResult(picker, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
                shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
            // The new avatar is a URL on the stub server, fetched here to check its first byte.
            StubServer.await(() -> !pref("avatar").equals(before));
            avatars[choice] = pref("avatar");
            try (InputStream served = new URL(avatars[choice]).openStream()) {
                assertEquals(choice, served.read());
            }
        }
        assertNotEquals(avatars[0], avatars[1]);
    }

    @Test
    public void theCameraIsOpenedOnlyOnceItsPermissionIsGranted() throws Exception {
        Screens.mediaScanner();
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_profile).performClick();
        // No permissions are granted in this test, so choosing the camera asks for them with
        // request code 400 instead of opening it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(400, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
            // the screens started so far, and the permission request
        }
        // -1 is PERMISSION_DENIED for each of the two permissions asked: a toast shows and nothing
        // is started.
        home.onRequestPermissionsResult(400, asked, new int[]{-1, -1});
        assertEquals("You need to allow these permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivityForResult());

        // Granting in the shadow application as well makes later permission checks pass; results
        // of 0, PERMISSION_GRANTED, then open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        home.onRequestPermissionsResult(400, asked, new int[]{0, 0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void appSettingsShowAndSaveBothSwitches() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_app_setting));
        ShadowLooper.idleMainLooper();
        // Both switches start ON, as read from their content descriptions; each tap saves at once,
        // auto sync becoming manual and autoDesc becoming 1.
        assertEquals("ON", home.findViewById(R.id.switch_auto).getContentDescription());
        assertEquals("ON", home.findViewById(R.id.switch_auto_desc).getContentDescription());
        home.findViewById(R.id.switch_auto).performClick();
        assertEquals("manual", pref("sync"));
        assertEquals("Auto sync is off: send offline responses from the menu.", ((TextView) home.findViewById(R.id.text_sync_msg)).getText().toString());
        home.findViewById(R.id.switch_auto_desc).performClick();
        assertEquals("1", pref("autoDesc"));
        // sync is set back to auto in Prefs so that the btn_reset tap is seen to write the
        // switch's off state again.
        Prefs.setValue(app, "sync", "auto");
        home.findViewById(R.id.btn_reset).performClick();
        assertEquals("manual", pref("sync"));

        // Going home and reopening the settings shows both switches OFF, as they were saved.
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof HomeFragment);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_app_setting));
        ShadowLooper.idleMainLooper();
        assertEquals("OFF", home.findViewById(R.id.switch_auto).getContentDescription());
        assertEquals("OFF", home.findViewById(R.id.switch_auto_desc).getContentDescription());
    }

    @Test
    public void backAndTheToolbarArrowReturnHome() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        NavigationView navigation = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_change_pwd));
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof ResetPasswordFragment);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof HomeFragment);

        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_app_setting));
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof AppSettingFragment);
        // The arrow is found as an ImageButton child of the toolbar rather than by id, and each
        // such child is clicked.
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            if (home.toolbar.getChildAt(i) instanceof ImageButton) {
                home.toolbar.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.view_stub) instanceof HomeFragment);
        assertEquals("All Surveys", home.toolbar.getTitle().toString());
    }

    @Test
    public void helpOpensTheHelpPageAndLogoutAsksThenClearsEverything() throws Exception {
        HomeActivity home = Screens.login("ana@acme.test", "secret1");
        NavigationView navigation = home.findViewById(R.id.nav_view);
        // Help only starts a view intent for the help page.
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_help));
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://www.survey-help.example/help#app", help.getDataString());

        // Logout asks first and clears the token and name only after OK.
        home.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_logout));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(pref("token").isEmpty());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", pref("token"));
        assertEquals("", pref("name"));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent removes the logged-in screens from the
        // task, so back cannot return to them.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
